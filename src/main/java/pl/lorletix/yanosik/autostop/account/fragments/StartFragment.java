/*
 * Entry screen for accounts. It builds an AccountPresenterImpl that uses login and registration
 * requesters on the app event bus, and runs it only between onStart and onStop. Login and register
 * replace this screen with their own, keeping a back stack entry. A Facebook sign-in instead adds
 * PhoneVerificationFragment over this screen, so the presenter stays running. The host then calls
 * register with the completed profile. The view callbacks show progress on the blur overlay and
 * errors as a dialog or a message. On success they set RESULT_OK and close the activity.
 */
package pl.lorletix.yanosik.autostop.account.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.presenter.AccountPresenter;
import pl.lorletix.yanosik.autostop.account.presenter.AccountPresenterImpl;
import pl.lorletix.yanosik.autostop.account.remote.LoginRequester;
import pl.lorletix.yanosik.autostop.account.remote.RegistrationRequester;
import pl.lorletix.yanosik.autostop.account.view.RegistrationView;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import standin.facebook.FacebookSignIn;

/**
 * First account screen: log in, register, or log in with Facebook. A Facebook profile goes through
 * PhoneVerificationFragment (as its arguments) and comes back by the host to register, which hands
 * it to AccountPresenterImpl: a known account logs in, a new one is registered.
 */
public class StartFragment extends BaseFragment implements RegistrationView {

    // FragmentUtils reads it by reflection as the tag it adds the screen under.
    public static final String TAG = "view-start-fragment";
    /**
     * Created in onCreate; started and stopped with the fragment's visible lifetime.
     */
    private AccountPresenter presenter;
    /**
     * Overlay that covers the screen while a registration or login request runs.
     */
    private RelativeLayout blurView;

    /**
     * Declares no methods, only the enum of Facebook login outcomes.
     */
    public interface OnFacebookLoginListener {
        enum LoginStatus {
            ERROR, PARSE_ERROR, DENIED_PERMISSIONS
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requesters share the app bus, which delivers every event on the main thread, so the
        // view callbacks can update the UI.
        presenter = new AccountPresenterImpl(this, new LoginRequester(YanosikAutoStopApp.getEventBus()),
                new RegistrationRequester(YanosikAutoStopApp.getEventBus()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        blurView = (RelativeLayout) rootView.findViewById(R.id.start_blur_view);
        rootView.findViewById(R.id.start_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack entry lets back return to this screen.
                FragmentUtils.replaceFragmentWithBackStack(getActivity().getSupportFragmentManager(), R.id.rootLayout, LoginFragment.class, true);
            }
        });
        rootView.findViewById(R.id.start_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.replaceFragmentWithBackStack(getActivity().getSupportFragmentManager(), R.id.rootLayout, RegisterFragment.class, true);
            }
        });
        rootView.findViewById(R.id.start_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a successful sign-in has a callback here; nothing else reacts to the
                // button.
                FacebookSignIn.logIn(new FacebookSignIn.Callback() {
                    @Override
                    public void onSignedIn(Bundle profile) {
                        // added over this screen, so the presenter stays started for the reply
                        FragmentUtils.addFragmentWithArgs(getActivity().getSupportFragmentManager(), R.id.rootLayout, PhoneVerificationFragment.class, profile, true);
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without start, the presenter would not handle the replies to register.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * The Facebook profile with the nick and phone number PhoneVerificationFragment added.
     */
    public void register(Bundle data) {
        // The nick chosen during phone verification is stored in the session before the request.
        // The UPDATE_ROLE form later reads it from there.
        Activation session = Activation.newInstance();
        session.setNickname(data.getString("fb-nick"));
        session.store();
        // The overlay shows before the request goes out; the presenter's hideProgress removes it.
        showProgress();
        // The profile's text gender becomes the presenter's single isMale flag through SexType.
        presenter.register(data.getString("id"), data.getString("email"), data.getString("first_name"),
                data.getString("last_name"), SexType.fromGender(data.getString("gender")).isMale(),
                data.getString("birthday"), data.getString("extra_phone_number"));
    }

    @Override
    public void showError(String e) {
        DialogUtils.showMessageDialog(getActivity(), e);
    }

    @Override
    public void showProgress() {
        // The overlay must be visible before BlurHelper puts the message on it.
        blurView.setVisibility(View.VISIBLE);
        BlurHelper.showWithMessage(blurView, R.string.login_progress_info);
    }

    @Override
    public void hideProgress() {
        blurView.setVisibility(View.GONE);
    }

    @Override
    public void showNoConnection() {
        showMessage(R.string.main_geocode_connection_error, Notifier.Severity.ERROR, Notifier.Duration.SHORT);
    }

    @Override
    public void showSuccess() {
        // With RESULT_OK, the main screen's result for its account request does not finish it, and
        // the main screen stays open.
        getActivity().setResult(Activity.RESULT_OK);
        ActivityNavigator.finish(getActivity());
    }
}
