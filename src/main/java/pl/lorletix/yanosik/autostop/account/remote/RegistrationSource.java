package pl.lorletix.yanosik.autostop.account.remote;

import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

/**
 * Source of registration calls; results come back through the RegistrationListener set with
 * setListener.
 */
public interface RegistrationSource {

    void start();

    /**
     * The facebookId value is sent as the request's birth date by the shown requester.
     */
    void registerFacebook(String phoneNumber, String secret, String description,
                          long facebookId, SexType sex, String email);

    void register(String phoneNumber, String email, String secret,
                  String description, String nickname, long facebookId, SexType sex, String userId);

    void registerWithRole(String phoneNumber, String email, String secret, String description,
                          String name, String surname, long facebookId, SexType sex, String nickname);

    void setListener(RegistrationSource.RegistrationListener listener);

    void stop();

    interface RegistrationListener {
        /**
         * Called only for the details-style registration; the profile is rebuilt from the request,
         * not from the server.
         */
        void onRegistrationResult(StatusCode statusCode, UserProfile userProfile);

        /**
         * Called for create and update registrations with the server-assigned user id.
         */
        void onIdentifiedResult(RegistrationStatus loginResult, UserProfile loginRequest, long userId);

        void onFailure();
    }
}
