/*
 * Login screen that reads a login (email or nick) and a password, hands them to a LoginPresenter
 * and acts as that presenter's ProfileView. The presenter is built once in onCreate around a
 * LoginRequester on the app event bus, and it is started and stopped with the fragment's onStart
 * and onStop. Through the view interface the presenter can validate the form and toggle the blur
 * progress overlay. On onProfileSaved it finishes the hosting activity with RESULT_OK. The
 * recovery link swaps this screen for ForgotPasswordFragment, which calls the host's
 * OnLoginListener, so the host must implement it.
 */
package pl.lorletix.yanosik.autostop.account.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.presenter.LoginPresenter;
import pl.lorletix.yanosik.autostop.account.presenter.LoginPresenterImpl;
import pl.lorletix.yanosik.autostop.account.remote.LoginRequester;
import pl.lorletix.yanosik.autostop.account.view.ProfileView;
import pl.lorletix.yanosik.autostop.util.Threads;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.NotEmptyRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class LoginFragment extends BaseFragment implements TextView.OnEditorActionListener, ProfileView {

    public static final String TAG = "view-login-fragment";
    private EditText passwordField;
    private View rootView;
    private Button loginButton;
    private EditText loginEmail;
    private RelativeLayout blurView;
    private RelativeLayout mainView;
    private TextView recoveryLink;
    private ImageView showPasswordIcon;
    private boolean passwordVisible = false;
    private LoginPresenter presenter;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    /**
     * validateForm runs these controllers in insertion order: the login field first, then the
     * password.
     */
    private List<ValidationController> validators = new ArrayList<>();


    /**
     * Implemented by the hosting activity; ForgotPasswordFragment calls it with the entered email
     * or nick.
     */
    public interface OnLoginListener {
        void onPasswordReminderRequested(String email);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginFragment.OnLoginListener))
            FragmentUtils.throwInvalidContainer(activity, this,
                    "You must implement OnLoginListener interface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so any view built later by onCreateView works with the same
        // presenter. The presenter is active only between onStart and onStop.
        presenter = new LoginPresenterImpl(this,
                new LoginRequester(YanosikAutoStopApp.getEventBus()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(rootView);
        setupListeners();
        setupToolbar();
        // Validators are created in onCreateView for the new views; the pair of the old views
        // (back from ForgotPasswordFragment) goes.
        validators.clear();
        validators.add(new ValidationController(new NotEmptyRule(getResources(), loginEmail, R.string.login_email_or_nick_empty),
                new TextInputErrorDisplay(emailLayout), new EditTextFocusHandler(loginEmail)));
        validators.add(new ValidationController(new NotEmptyRule(getResources(), passwordField, R.string.register_passwords_empty),
                new TextInputErrorDisplay(passwordLayout), new EditTextFocusHandler(passwordField)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard tied to the login field whenever the screen is paused.
        ActivityNavigator.hideKeyboard(getActivity(), loginEmail);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    private void bindViews(View v) {
        loginEmail = (EditText) v.findViewById(R.id.login_email);
        loginButton = (Button) v.findViewById(R.id.login_button);
        blurView = (RelativeLayout) v.findViewById(R.id.blurView);
        passwordField = (EditText) v.findViewById(R.id.login_password);
        recoveryLink = (TextView) v.findViewById(R.id.recovery_password);
        showPasswordIcon = (ImageView) v.findViewById(R.id.show_password_icon);
        mainView = (RelativeLayout) v.findViewById(R.id.login_fragment_main_view);
        emailLayout = (TextInputLayout) v.findViewById(R.id.login_email_input_layout);
        passwordLayout = (TextInputLayout) v.findViewById(R.id.login_password_input_layout);
    }

    private void setupListeners() {
        passwordField.setOnEditorActionListener(this);
        loginButton.setOnClickListener(loginClickListener);
        showPasswordIcon.setOnClickListener(passwordToggleListener);
        mainView.setOnTouchListener(touchListener);
        recoveryLink.setOnClickListener(recoveryClickListener);
        // Starts with the password masked, matching the initial false value of passwordVisible.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.actionbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(getString(R.string.login_title));
    }

    @Override
    public String getTitle() {
        return getString(R.string.login_title);
    }

    /**
     * Done on the password keyboard, the only field given this listener, acts like tapping the
     * login button. Returning true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginButton.performClick();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean validateForm() {
        // Uses &= rather than && so every controller's validate runs even after one has failed.
        // With both fields empty, both are checked and the result is false.
        boolean result = true;
        for (ValidationController v : validators) {
            result &= v.validate();
        }
        return result;
    }

    @Override
    public void onProfileSaved() {
        // Reports success to whatever started the host activity for a result, then closes that
        // activity.
        getActivity().setResult(Activity.RESULT_OK);
        ActivityNavigator.finish(getActivity());
    }

    @Override
    public void hideProgress() {
        // Unlike showProgress, which changes the overlay directly, the hide is deferred through
        // Threads.post.
        Threads.post(new Runnable() {
            @Override
            public void run() {
                blurView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showProgress() {
        blurView.setVisibility(View.VISIBLE);
        BlurHelper.showWithMessage(blurView, R.string.login_progress_info);
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard(v);
            // This handler does no validation; the raw text of both fields goes straight to the
            // presenter.
            presenter.login(loginEmail.getText().toString(), passwordField.getText().toString());
        }
    };

    private View.OnClickListener recoveryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces this fragment in rootLayout with ForgotPasswordFragment, with the
            // transaction requested on the back stack.
            FragmentUtils.replaceFragmentWithBackStack(getActivity().getSupportFragmentManager(), R.id.rootLayout, ForgotPasswordFragment.class, true);
        }
    };

    private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // passwordVisible mirrors the field: a null transformation shows plain text, and a new
            // PasswordTransformationMethod masks it again.
            if (passwordVisible) {
                passwordVisible = false;
                passwordField.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                passwordVisible = true;
                passwordField.setTransformationMethod(null);
            }
        }
    };
}
