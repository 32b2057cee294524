/*
 * Abstraction over the account network calls: login and register send requests, and results come
 * back asynchronously to the listener set with setListener.
 */
package pl.lorletix.yanosik.autostop.account.remote;

import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;

public interface LoginSource {
    void start();

    void login(String email, String password);

    void setListener(LoginSource.LoginListener listener);

    void stop();

    /**
     * Sends the Facebook log-in request for this Facebook id and e-mail.
     */
    void register(String facebookId, String email);

    /**
     * In LoginRequester, onLoginResult answers login, onFacebookLoginResult answers register, and
     * onFailure reports a failed request of either kind.
     */
    interface LoginListener {

        void onLoginResult(LoginResult loginResult, AutoStopUser user);

        void onFacebookLoginResult(AccountResult accountResult, AutoStopUser user);

        void onFailure();
    }
}
