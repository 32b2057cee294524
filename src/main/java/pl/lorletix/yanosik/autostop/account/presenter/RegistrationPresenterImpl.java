package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.remote.RegistrationSource;
import pl.lorletix.yanosik.autostop.account.remote.RegistrationSource.RegistrationListener;
import pl.lorletix.yanosik.autostop.account.view.LoadingView;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.CloudMessagingManager;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

/**
 * Presenter class for creating new account.<br>
 * Uses to bind user interface with registration service, which allows to
 * register new account. Also contains logic for storing new {@link Activation}
 * object, which will be used to sign in to create account.
 */

public class RegistrationPresenterImpl implements RegistrationListener, RegistrationPresenter {

    /**
     * View for info displaying
     */
    private LoadingView view;

    /**
     * Registration service
     */
    private RegistrationSource profileService;

    /**
     * Final activation object
     */
    private Activation activation;

    /**
     * Contructor
     * @param view - view for info displaying
     * @param profileService - registration service
     */
    public RegistrationPresenterImpl(LoadingView view, RegistrationSource profileService) {
        // Registers this presenter as the only listener of the service, so its results come back
        // through the callbacks below.
        this.view = view;
        this.profileService = profileService;
        this.profileService.setListener(this);
    }

    /**
     * Callback fired when user identification result arrives.<br>
     * When identification is OK. Method try to store returned data to {@link Activation}
     * shared preferences.
     */
    @Override
    public void onIdentifiedResult(RegistrationStatus status, UserProfile profileResponse, long clientId) {
        // Statuses not listed here fall to the default branch and are ignored, leaving the view
        // unchanged.
        switch (status) {
            case UNKNOWN_STATUS:
                view.showErrorResource(R.string.main_geocode_connection_error);
                break;
            case OK:
                // Starts from the values already stored in preferences, so any field not set below
                // keeps its stored value.
                activation = Activation.newInstance();
                activation.setUserId(clientId);
                // The same client id is also kept in text form under its own key.
                activation.setCreandiId(String.valueOf(clientId));
                activation.setEmail(profileResponse.getEmail());
                activation.setNickname(profileResponse.getLastName());
                activation.setSecret(profileResponse.getPhone());
                activation.setName(profileResponse.getNickname());
                activation.setSurname(profileResponse.getFirstName());
                activation.setBirthday(profileResponse.getCreatedAt());
                activation.setSex(SexType.fromMaleFlag(profileResponse.isMale()));
                activation.setPhoneNumber(profileResponse.getCity());

                // Messaging is paused before the new account data is written.
                new CloudMessagingManager(YanosikAutoStopApp.getAppContext()).pause();

                // The data is stored before the dialog closes, so whatever runs after the
                // dismissal reads the new account.
                activation.store();
                view.dismissDialog();
                break;
            case NICK_DIRTY:
                view.showErrorResource(R.string.register_nick_dirty);
                break;
            case NICK_BUSY:
                view.showErrorResource(R.string.register_nick_exists);
                break;
            case NICK_WRONG:
                view.showErrorResource(R.string.register_wrong_nick);
                break;
            case EMAIL_BUSY:
                view.showErrorResource(R.string.register_email_exists);
                break;
            case EMAIL_WRONG:
                view.showErrorResource(R.string.register_invalid_email);
                break;
            case PASSWORD_WRONG:
                view.showErrorResource(R.string.register_passwords_wrong);
                break;
            default:
                break;
        }
    }

    /**
     * Callback fired when user registration result arrives.<br>
     * When registration is OK. Method try to store returned data to {@link Activation}
     * shared preferences.
     */
    @Override
    public void onRegistrationResult(StatusCode status, UserProfile response) {
        // Only SUCCESS writes to storage. FAILURE and USER_NOT_FOUND show an error, and other
        // codes are ignored.
        switch (status) {
            case SUCCESS:
                // Loads the stored account first, so fields not set below, such as the user id,
                // keep their stored values.
                activation = Activation.newInstance();
                activation.setBirthday(response.getCreatedAt());
                activation.setDescription(response.getAvatarUrl());
                activation.setCigarettes(response.getAge());
                activation.setAnimals(response.getPoints());
                activation.setName(response.getNickname());
                activation.setSurname(response.getFirstName());
                activation.setSex(SexType.fromMaleFlag(response.isMale()));
                activation.setPhoneNumber(response.getCity());
                activation.setEmail(response.getEmail());
                // After a successful registration the stored profile is marked as not needing an
                // update.
                activation.setUpdateProfile(false);
                activation.store();
                view.dismissDialog();
                break;
            case FAILURE:
                view.showError("Błąd zapisu danych do serwera");
                break;
            case USER_NOT_FOUND:
                view.showErrorResource(R.string.main_geocode_connection_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure() {
        // Ends the loading state before the error is shown.
        view.setLoading(false);
        view.showErrorResource(R.string.user_profile_failure);
    }

    @Override
    public void register(String nick, String name, String surname, String email, String phone,
                         long birthday, SexType sex, String password) {
        view.setLoading(false);
        if (view.validateForm()) {
            // Resets the held activation to the stored one before the request is sent.
            activation = Activation.newInstance();
            profileService.register(nick, name, surname, email, phone, birthday, sex, password);
        }
    }

    @Override
    public void registerFacebook(String email, String nick, String name, long birthday, SexType sex, String surname) {
        view.setLoading(false);
        if (view.validateForm()) {
            // The arguments are passed in a different order from this method's own parameters.
            profileService.registerFacebook(nick, name, email, birthday, sex, surname);
        }
    }

    /**
     * Checks the form, which shows the errors of its fields.
     */
    @Override
    public void validateForm() {
        view.setLoading(false);
        if (view.validateForm()) {
            return;
        }
    }

    @Override
    public void start() {
        profileService.start();
    }

    @Override
    public void stop() {
        profileService.stop();
    }
}
