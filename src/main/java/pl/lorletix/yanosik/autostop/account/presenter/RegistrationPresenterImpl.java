/*
 * Bridges the registration screen and a RegistrationSource: it registers itself as the source's
 * listener, passes register calls on only after the view's form check passes, and turns each
 * result status into either an error message on the view or a stored Activation. On success it
 * loads the stored Activation, overwrites fields from the returned UserProfile, saves it back to
 * preferences and dismisses the dialog. start and stop pass the lifecycle straight through to the
 * source.
 */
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
        this.view = view;
        this.profileService = profileService;
        // Hands this object to the source as its listener, so onIdentifiedResult,
        // onRegistrationResult and onFailure are the callbacks it reports results through.
        this.profileService.setListener(this);
    }

    /**
     * Callback fired when user identification result arrives.<br>
     * When identification is OK. Method try to store returned data to {@link Activation}
     * shared preferences.
     */
    @Override
    public void onIdentifiedResult(RegistrationStatus status, UserProfile profile, long userId) {
        // Only OK writes an Activation; each listed error status shows its message without
        // dismissing the dialog, and any status not listed falls to default and is ignored.
        switch (status) {
            case UNKNOWN_STATUS:
                view.showErrorResource(R.string.main_geocode_connection_error);
                break;
            case OK:
                // newInstance loads the stored values first, so any field not set below keeps what
                // preferences already held.
                activation = Activation.newInstance();
                activation.setUserId(userId);
                // The same user ID is also stored as text, so a userId of 42 becomes "42"; once
                // stored, a positive userId makes isAccountExist return true.
                activation.setCreandiId(String.valueOf(userId));
                activation.setEmail(profile.getEmail());
                activation.setNickname(profile.getLastName());
                activation.setSecret(profile.getPhone());
                activation.setName(profile.getNickname());
                activation.setSurname(profile.getFirstName());
                activation.setBirthday(profile.getCreatedAt());
                activation.setSex(SexType.fromMaleFlag(profile.isMale()));
                activation.setPhoneNumber(profile.getCity());

                new CloudMessagingManager(YanosikAutoStopApp.getAppContext()).pause();

                // store writes every field and commits it through StorageManager before the dialog
                // is dismissed.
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
    public void onRegistrationResult(StatusCode status, UserProfile profile) {
        switch (status) {
            case SUCCESS:
                // Unlike the OK path, userId is not set here, so the saved activation keeps
                // whatever userId newInstance loaded from preferences.
                activation = Activation.newInstance();
                activation.setBirthday(profile.getCreatedAt());
                activation.setDescription(profile.getAvatarUrl());
                activation.setCigarettes(profile.getAge());
                activation.setAnimals(profile.getPoints());
                activation.setName(profile.getNickname());
                activation.setSurname(profile.getFirstName());
                activation.setSex(SexType.fromMaleFlag(profile.isMale()));
                activation.setPhoneNumber(profile.getCity());
                activation.setEmail(profile.getEmail());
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
        // A failed call, as opposed to an error status, clears loading and shows a general profile
        // error.
        view.setLoading(false);
        view.showErrorResource(R.string.user_profile_failure);
    }

    @Override
    public void register(String email, String password, String name, String surname, String nickname,
                         long birthday, SexType sex, String phone) {
        view.setLoading(false);
        // The source is called only when the view reports the form valid; otherwise nothing is
        // sent.
        if (view.validateForm()) {
            activation = Activation.newInstance();
            profileService.register(email, password, name, surname, nickname, birthday, sex, phone);
        }
    }

    @Override
    public void registerFacebook(String email, String name, String surname, long birthday, SexType sex, String phone) {
        view.setLoading(false);
        if (view.validateForm()) {
            // The source takes name and surname before email, unlike the order of this method's
            // own parameters.
            profileService.registerFacebook(name, surname, email, birthday, sex, phone);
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
        // The presenter holds no lifecycle state of its own; start and stop only reach the source.
        profileService.start();
    }

    @Override
    public void stop() {
        profileService.stop();
    }
}
