/*
 * Contract for the account screen's presenter: start and stop bracket its work, register submits
 * Facebook profile data, and onFacebookError reports Facebook log-in failures.
 */
package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.account.fragments.StartFragment;

public interface AccountPresenter {

    void start();

    void register(String facebookId, String fbEmail, String firstName, String lastName, boolean sex,
                  String birthday, String phoneNumber);

    void onFacebookError(StartFragment.OnFacebookLoginListener.LoginStatus status, String error);

    void stop();
}
