/*
 * Collects an email or nick for a password reminder, checks only that it is not empty and passes
 * it to the hosting activity, which must implement LoginFragment.OnLoginListener. A valid send
 * shows the blur overlay, which stays up until the host calls showResult. The OK button of the
 * result dialog then hides the overlay and replaces this screen with StartFragment on the back
 * stack. The listener is captured in onAttach, so it is set before the send button can be used.
 */
package pl.lorletix.yanosik.autostop.account.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.NotEmptyRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class ForgotPasswordFragment extends BaseFragment {

    public static final String TAG = "view-forgot-password-fragment";

    private EditText emailField;
    private LoginFragment.OnLoginListener listener;
    private Button sendButton;
    private View rootView;
    private RelativeLayout blurView;
    private RelativeLayout mainView;
    private ValidationController validator;
    private TextInputLayout emailLayout;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginFragment.OnLoginListener)
            listener = (LoginFragment.OnLoginListener) activity;
        else
            FragmentUtils.throwInvalidContainer(activity, this,
                    "You must implement OnLoginListener interface");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        blurView = (RelativeLayout) rootView.findViewById(R.id.forgot_password_blur_view);
        mainView = (RelativeLayout) rootView.findViewById(R.id.forgot_password_main_view);
        emailField = (EditText) rootView.findViewById(R.id.email);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_input_layout);
        sendButton = (Button) rootView.findViewById(R.id.send_button);
        sendButton.setOnClickListener(sendClickListener);
        mainView.setOnTouchListener(touchListener);
        // Validation checks emptiness only, so any non-empty text passes, e.g. a nick as well as
        // an email. The error text goes to emailLayout rather than to the EditText itself.
        validator = new ValidationController(new NotEmptyRule(getResources(), emailField, R.string.login_email_or_nick_empty),
                new TextInputErrorDisplay(emailLayout), new EditTextFocusHandler(emailField));
        setupToolbar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        ActivityNavigator.hideKeyboard(getActivity(), emailField);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.actionbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(getString(R.string.forgot_password_title));
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard(v);
            // Only a non-empty entry reaches the host. The overlay is shown before the call and is
            // removed only by the OK button of the dialog that showResult opens.
            if (validator.isValid()) {
                showBlurView();
                listener.onPasswordReminderRequested(emailField.getText().toString());
            }
        }
    };

    /**
     * Called by the host with the outcome: 0 shows the success message and 1 the failure message.
     * Any other value opens no dialog and leaves the blur overlay visible.
     */
    public void showResult(int result) {
        switch (result) {
            case 0:
                showDialog(R.string.forgot_password_success);
                break;
            case 1:
                showDialog(R.string.forgot_password_fail);
                break;
        }
    }

    private void showBlurView() {
        blurView.setVisibility(View.VISIBLE);
        BlurHelper.show(blurView);
    }

    /**
     * The dialog is not cancelable, so its OK handler is the step that clears the overlay and
     * moves on to StartFragment.
     */
    private void showDialog(int messageRes) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(messageRes).setTitle(R.string.forgot_password_title);
        builder.setPositiveButton(R.string.ok_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                blurView.setVisibility(View.GONE);
                FragmentUtils.replaceFragmentWithBackStack(getActivity().getSupportFragmentManager(), R.id.rootLayout, StartFragment.class, true);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
