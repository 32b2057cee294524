/*
 * Contract for a registration presenter offering e-mail and Facebook sign-up, form validation, and
 * start/stop around its work; birthdays are passed as long values.
 */
package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.services.network.codes.SexType;

public interface RegistrationPresenter {

    void register(String email, String password, String name,
                  String surname, String nickname, long birthday, SexType sex, String phone);

    void registerFacebook(String email, String name, String surname,
                          long birthday, SexType sex, String phone);

    void validateForm();

    void start();

    void stop();
}
