/*
 * Runs the account screens in rootLayout and binds AccountService for the whole life of the
 * activity. The service's reply to a password reminder reaches ForgotPasswordFragment through
 * reminderCallback. PhoneVerificationFragment hands its data back here; this activity pops that
 * screen and passes the data to StartFragment to register.
 */
package pl.lorletix.yanosik.autostop.account.activites;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import pl.lorletix.yanosik.autostop.ProfileUpdateLauncher;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.account.fragments.ForgotPasswordFragment;
import pl.lorletix.yanosik.autostop.account.fragments.LoginFragment;
import pl.lorletix.yanosik.autostop.account.fragments.PhoneVerificationFragment;
import pl.lorletix.yanosik.autostop.account.fragments.RegisterFragment;
import pl.lorletix.yanosik.autostop.account.fragments.StartFragment;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.new_network.NetworkRequestSender;
import pl.lorletix.yanosik.autostop.services.account.AccountCallback;
import pl.lorletix.yanosik.autostop.services.account.AccountService;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.NicknameRequest;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.RegistrationType;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

/**
 * The account screen that VerificationGate opens when there is no account: StartFragment and the
 * screens it opens in rootLayout. With the extra registration_type UPDATE_ROLE
 * (ProfileUpdateLauncher) it shows the register form that completes the stored profile instead.
 * The password reminder travels through AccountService.
 */
public class StartActivity extends BaseActivity implements LoginFragment.OnLoginListener,
        PhoneVerificationFragment.OnPhoneVerificationListener {

    /**
     * Null until the binding connects and again after a disconnect, so code that reads it must
     * check for null.
     */
    private AccountService accountService;

    /**
     * Of the callbacks, only onCode acts: it passes the reminder's result code to the
     * ForgotPasswordFragment that is currently attached.
     */
    private AccountCallback reminderCallback = new AccountCallback() {
        @Override
        public void onCode(int code) {
            FragmentUtils.findFragment(getSupportFragmentManager(), ForgotPasswordFragment.class).showResult(code);
        }

        @Override
        public void onResult(StatusCode code) {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onTimeout() {
        }
    };

    /**
     * On connect, the listener is added to the service; the matching removal happens in onDestroy.
     */
    private ServiceConnection accountConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountService = ((AccountService.AccountBinder) service).getService();
            accountService.addListener(reminderCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            accountService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binding runs before the saved-state check, so a recreated activity is bound too.
        bindService(new Intent(this, AccountService.class), accountConnection, Context.BIND_AUTO_CREATE);
        // A recreated activity gets its fragments back from the fragment manager, so adding one
        // here would show it twice.
        if (savedInstanceState != null) {
            return;
        }
        // An intent without the extra reads the default -1 here.
        if (getIntent().getIntExtra(ProfileUpdateLauncher.REGISTRATION_TYPE_EXTRA, -1) == RegistrationType.UPDATE_ROLE.getValue()) {
            // Fills the form from the stored session so the user only completes what is missing.
            Activation session = Activation.newInstance();
            AutoStopUser user = new AutoStopUser();
            user.setNickname(session.getNickname());
            user.setName(session.getName());
            user.setLastName(session.getSurname());
            user.setEmail(session.getEmail());
            user.setBirthDate(session.getBirthday());
            user.setSex(session.getSex());
            user.setPhoneNumber(session.getPhoneNumber());
            // Added without a back stack entry, so pressing back on the form closes the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.rootLayout,
                    RegisterFragment.newInstance(RegistrationType.UPDATE_ROLE, user), RegisterFragment.TAG).commit();
        } else {
            FragmentUtils.addFragment(getSupportFragmentManager(), R.id.rootLayout, StartFragment.class);
        }
    }

    @Override
    protected void onDestroy() {
        // If the service never connected, there is no listener to remove; the activity still
        // unbinds.
        if (accountService != null) {
            accountService.removeListener(reminderCallback);
        }
        unbindService(accountConnection);
        super.onDestroy();
    }

    /**
     * The toolbar's back arrow of the account screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ForgotPasswordFragment's password reminder for an e-mail or nick.
     */
    @Override
    public void onPasswordReminderRequested(String email) {
        // The e-mail or nick goes in as the request's nickname.
        NicknameRequest request = new NicknameRequest();
        request.setNickname(email);
        NetworkRequestSender.send(request);
    }

    @Override
    public void onPhoneVerified(Bundle data) {
        // PhoneVerificationFragment was added over StartFragment with a back stack entry. Popping
        // it leaves StartFragment on top, and StartFragment receives the data.
        getSupportFragmentManager().popBackStack();
        FragmentUtils.findFragment(getSupportFragmentManager(), StartFragment.class).register(data);
    }
}
