package pl.lorletix.yanosik.autostop.account.remote;

import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult2;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;

/**
 * Source of login and account-register calls; results come back through the LoginListener set with
 * setListener.
 */
public interface LoginSource {
    void start();

    void login(String email, String password);

    void setListener(LoginSource.LoginListener listener);

    void stop();

    /**
     * Implementations send a login-type request from these two strings; no phone number is sent on
     * by the shown requester.
     */
    void register(String loginString, String phoneNumber);

    interface LoginListener {

        void onLoginResult(LoginResult2 loginResult, AutoStopUser user);

        void onFacebookLoginResult(AccountResult accountResult, AutoStopUser user);

        void onFailure();
    }
}
