/*
 * Screen for setting a new password. It creates a TripServiceFragment presenter bound to this
 * fragment and forwards pause, resume and destroy to it. Save checks that both fields match; if
 * they do, it hides the keyboard and passes the new password to presenter.savePassword. The
 * outcome returns to onPasswordChanged as a code. An eye icon switches both fields between masked
 * and plain text together.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.ui.trip.TripServiceFragment;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PasswordMatchRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;
import pl.lorletix.yanosik.autostop.util.DialogUtils;

public class ResetPasswordFragment extends BaseFragment implements Refreshable {
    public static final String TAG = "ResetPasswordFragment-fragment";

    private EditText newPasswordField;
    private EditText repeatedPasswordField;
    private ImageView showPasswordIcon;
    /**
     * Created in onCreateView, so the lifecycle forwards below expect the view to have been
     * created first.
     */
    private TripServiceFragment presenter;
    private List<ValidationController> validators = new ArrayList<>();
    private TextInputLayout passwordLayout;
    private TextInputLayout repeatedPasswordLayout;
    private RelativeLayout blurView;
    private Button saveButton;
    /**
     * Starts false to match the masking that setupListeners applies to both fields.
     */
    private boolean passwordVisible = false;
    private RelativeLayout mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        presenter = new TripServiceFragment(getContext(), this);
        setupToolbar(view);
        bindViews(view);
        setupListeners();
        // The info dialog opens each time the view is created, including on return from the back
        // stack.
        DialogUtils.showMessageDialog(getContext(), R.string.custom_reset_password_info);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.actionbar);
        // The cast requires the host activity to be an AppCompatActivity.
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        // Titled before it becomes the action bar, so the activity's own title does not replace it.
        toolbar.setTitle(getString(R.string.custom_reset_password_fragment_title));
        activity.setSupportActionBar(toolbar);
        // The back arrow is set after setSupportActionBar.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }

    private void bindViews(View view) {
        saveButton = (Button) view.findViewById(R.id.save_button);
        newPasswordField = (EditText) view.findViewById(R.id.new_password);
        blurView = (RelativeLayout) view.findViewById(R.id.blurView);
        showPasswordIcon = (ImageView) view.findViewById(R.id.show_password_icon);
        repeatedPasswordField = (EditText) view.findViewById(R.id.new_password_repeated);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.password_input_layout);
        mainView = (RelativeLayout) view.findViewById(R.id.reset_password_fragment_main_view);
        repeatedPasswordLayout = (TextInputLayout) view.findViewById(R.id.password_repeated_input_layout);
    }

    private void setupListeners() {
        saveButton.setOnClickListener(saveClickListener);
        showPasswordIcon.setOnClickListener(toggleVisibilityListener);
        mainView.setOnTouchListener(touchListener);
        // Both fields start masked, which keeps them in step with passwordVisible = false.
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        repeatedPasswordField.setTransformationMethod(new PasswordTransformationMethod());
    }

    private boolean validateInputs() {
        boolean valid = true;
        // The match rule reads both fields, shows its error on the repeated-password layout and is
        // triggered by focus changes on either field.
        validators.add(new ValidationController(new PasswordMatchRule(getResources(), newPasswordField, repeatedPasswordField),
                new TextInputErrorDisplay(repeatedPasswordLayout),
                new EditTextFocusHandler(newPasswordField, repeatedPasswordField)));

        for (ValidationController validator : validators) {
            // The non-short-circuit &= runs every validator, so each one shows its own error even
            // after an earlier one has failed.
            valid &= validator.isValid();
        }

        return valid;
    }

    @Override
    public void refresh() {

    }

    public void onPasswordChanged(int code) {
        // Code 0 means success and -1 failure; any other code shows nothing.
        switch (code) {
            case 0:
                // The activity finishes with RESULT_OK only when this dialog is cancelled, so the
                // caller learns of the change then and not before.
                DialogUtils.showCancelableMessageDialog(getContext(), R.string.custom_password_has_been_changed, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
                break;
            case -1:
                DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
                break;
        }
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is sent while validation fails; the error stays on the repeated-password
            // field.
            if (validateInputs()) {
                hideKeyboard(view);
                presenter.savePassword(newPasswordField.getText().toString());
            }
        }
    };

    private View.OnClickListener toggleVisibilityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting a null transformation shows plain text and a new
            // PasswordTransformationMethod masks it again; both fields change together and keep
            // their text.
            if (passwordVisible) {
                passwordVisible = false;
                newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                repeatedPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                passwordVisible = true;
                newPasswordField.setTransformationMethod(null);
                repeatedPasswordField.setTransformationMethod(null);
            }
        }
    };
}
