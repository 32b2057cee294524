package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.services.network.codes.SexType;

/**
 * Presenter for the registration form.
 */
public interface RegistrationPresenter {

    void register(String phoneNumber, String email, String secret,
                  String description, String nickname, long facebookId, SexType sex, String userId);

    void registerFacebook(String phoneNumber, String secret, String description,
                          long facebookId, SexType sex, String email);

    void validateForm();

    void start();

    void stop();
}
