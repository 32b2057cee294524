/*
 * Abstraction over registration calls: three register variants send requests, and answers come
 * back asynchronously to the listener set with setListener.
 */
package pl.lorletix.yanosik.autostop.account.remote;

import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

public interface RegistrationSource {

    void start();

    void registerFacebook(String name, String surname, String email,
                          long birthday, SexType sex, String phone);

    void register(String email, String password, String name,
                  String surname, String nickname, long birthday, SexType sex, String phone);

    void registerWithRole(String facebookId, String email, String secret, String name,
                          String surname, String nickname, long birthday, SexType sex, String phone);

    void setListener(RegistrationSource.RegistrationListener listener);

    void stop();

    /**
     * In RegistrationRequester, onIdentifiedResult answers register and registerWithRole with the
     * server's user id, onRegistrationResult answers registerFacebook, and onFailure reports any
     * failed request.
     */
    interface RegistrationListener {
        void onRegistrationResult(StatusCode statusCode, UserProfile userProfile);

        void onIdentifiedResult(RegistrationStatus status, UserProfile profile, long userId);

        void onFailure();
    }
}
