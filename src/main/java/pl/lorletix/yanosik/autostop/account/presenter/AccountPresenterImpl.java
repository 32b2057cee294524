/*
 * Drives Facebook-based sign-up for a RegistrationView by chaining two remote sources through one
 * shared session field. register stores the given profile in session and sends a Facebook log-in
 * through LoginSource. loginListener then either saves the returned user, or, when the server
 * rejects the e-mail or Facebook id, calls registerWithRole with the stored session values, whose
 * answer reaches registerListener. Each successful branch replaces session with
 * Activation.newInstance(), fills it, stores it and calls view.showSuccess. The requesters in this
 * document receive answers only after start has registered them on the event bus.
 */
package pl.lorletix.yanosik.autostop.account.presenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.fragments.StartFragment;
import pl.lorletix.yanosik.autostop.account.remote.LoginSource;
import pl.lorletix.yanosik.autostop.account.remote.RegistrationSource;
import pl.lorletix.yanosik.autostop.account.view.RegistrationView;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.CloudMessagingManager;
import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;
import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;
import pl.lorletix.yanosik.autostop.util.Logger;

public class AccountPresenterImpl implements AccountPresenter {

    private RegistrationView view;
    private LoginSource loginSource;
    /**
     * Shared between register and both listeners; register fills it before the Facebook log-in so
     * the EMAIL_OR_FACEBOOK_WRONG branch can resend those values.
     */
    private Activation session = Activation.newInstance();
    private RegistrationSource registerSource;

    /**
     * Receives the answer to the Facebook log-in sent by register; LoginRequester holds a single
     * listener, so another presenter calling setListener on the same source replaces this one.
     */
    private LoginSource.LoginListener loginListener = new LoginSource.LoginListener() {
        @Override
        public void onLoginResult(LoginResult loginResult, AutoStopUser user) {

        }

        @Override
        public void onFacebookLoginResult(AccountResult accountResult, AutoStopUser user) {
            // Results not listed here leave the view unchanged, progress included, and a null
            // result throws NullPointerException from the switch.
            switch (accountResult) {
                case EMAIL_OR_FACEBOOK_WRONG:
                    // Unknown account: registers it from the values register stored in session;
                    // progress is not hidden here but waits for registerListener's answer.
                    registerSource.registerWithRole(session.getFacebookId(), session.getEmail(), session.getSecret(), session.getName(), session.getSurname(), session.getNickname(), session.getBirthday(), session.getSex(), session.getPhoneNumber());
                    break;
                case FAILURE:
                    view.hideProgress();
                    break;
                // Unlike OK, this branch keeps the Facebook id, skips name, surname, birthday and
                // sex, and flags the profile for update.
                case UPDATE_ROLE:
                    session = Activation.newInstance();
                    session.setUserId(user.getUserId());
                    session.setCreandiId(String.valueOf(user.getUserId()));
                    session.setFacebookId(user.getFacebookId());
                    session.setEmail(user.getEmail());
                    session.setNickname(user.getNickname());
                    session.setUpdateProfile(true);
                    session.setPhoneNumber(user.getPhoneNumber());

                    session.store();

                    view.showSuccess();
                    break;
                case NOT_FACEBOOK_USER:
                    view.hideProgress();
                    view.showNoConnection();
                    break;
                case OK:
                    session = Activation.newInstance();
                    session.setUserId(user.getUserId());
                    session.setCreandiId(String.valueOf(user.getUserId()));
                    session.setEmail(user.getEmail());
                    session.setNickname(user.getNickname());
                    session.setName(user.getName());
                    session.setSurname(user.getLastName());
                    session.setBirthday(user.getBirthDate());
                    session.setUpdateProfile(false);
                    session.setSex(user.getSex());
                    session.setPhoneNumber(user.getPhoneNumber());

                    session.store();

                    view.showSuccess();
                    break;

            }
        }

        @Override
        public void onFailure() {
            view.hideProgress();
            Logger.logDebug("onLoginFail");
        }


    };

    /**
     * Receives answers to registerWithRole through onIdentifiedResult and to registerFacebook
     * through onRegistrationResult; this class itself sends only registerWithRole.
     */
    private RegistrationSource.RegistrationListener registerListener = new RegistrationSource.RegistrationListener() {
        @Override
        public void onRegistrationResult(StatusCode statusCode, UserProfile userProfile) {
            // FAILURE and USER_NOT_FOUND show an error but leave the progress indicator up; other
            // codes do nothing.
            switch (statusCode) {
                case FAILURE:
                    view.showMessage("Błąd zapisu danych do serwera", Notifier.Severity.ERROR, Notifier.Duration.SHORT);
                    break;
                case SUCCESS:
                    // Next hop of RegistrationRequester's rebuilt profile: avatarUrl goes to
                    // description, age to cigarettes and points to animals, so a registerFacebook
                    // age of 0 ends as cigarettes 0; the phone, carried as city, ends as
                    // phoneNumber.
                    session = Activation.newInstance();

                    session.setBirthday(userProfile.getCreatedAt());
                    session.setDescription(userProfile.getAvatarUrl());
                    session.setCigarettes(userProfile.getAge());
                    session.setAnimals(userProfile.getPoints());
                    session.setName(userProfile.getNickname());
                    session.setSurname(userProfile.getFirstName());
                    session.setSex(SexType.fromMaleFlag(userProfile.isMale()));
                    session.setPhoneNumber(userProfile.getCity());
                    session.setEmail(userProfile.getEmail());
                    session.setUpdateProfile(false);

                    session.store();
                    view.showSuccess();
                    break;
                case USER_NOT_FOUND:
                    view.showMessage(R.string.main_geocode_connection_error, Notifier.Severity.ERROR, Notifier.Duration.SHORT);
                    break;
            }
        }

        @Override
        public void onIdentifiedResult(RegistrationStatus status, UserProfile profile, long userId) {

            switch (status) {
                case OK:
                    session = Activation.newInstance();

                    // After registerWithRole, nickname, firstName and lastName carry name, surname
                    // and nickname, so each returns to its own session field; after
                    // RegistrationRequester.register, getPhone holds the password, which lands in
                    // secret.
                    session.setUserId(userId);
                    session.setCreandiId(String.valueOf(userId));
                    session.setEmail(profile.getEmail());
                    session.setNickname(profile.getLastName());
                    session.setSecret(profile.getPhone());
                    session.setName(profile.getNickname());
                    session.setSurname(profile.getFirstName());
                    session.setBirthday(profile.getCreatedAt());
                    session.setUpdateProfile(true);
                    session.setSex(SexType.fromMaleFlag(profile.isMale()));
                    session.setPhoneNumber(profile.getCity());

                    session.store();

                    // Pauses cloud messaging through a fresh CloudMessagingManager bound to the
                    // application context; the other success branches in this class skip this
                    // step.
                    new CloudMessagingManager(YanosikAutoStopApp.getAppContext()).pause();
                    view.showSuccess();
                    break;
                case UNKNOWN_STATUS:
                    view.showMessage(R.string.main_geocode_connection_error, Notifier.Severity.ERROR, Notifier.Duration.SHORT);
                    break;
            }
        }

        @Override
        public void onFailure() {
            view.hideProgress();
            view.showMessage(R.string.main_geocode_connection_error, Notifier.Severity.ERROR, Notifier.Duration.SHORT);
        }
    };


    /**
     * Attaches both listeners at construction, so any result delivered after start has a listener
     * to reach.
     */
    public AccountPresenterImpl(RegistrationView accountView, LoginSource loginSource, RegistrationSource registrationSource) {
        this.view = accountView;
        this.loginSource = loginSource;
        this.registerSource = registrationSource;

        loginSource.setListener(loginListener);
        registerSource.setListener(registerListener);
    }


    /**
     * Registers both sources for results; call before register, or the requesters never see the
     * answers to its requests.
     */
    @Override
    public void start() {
        loginSource.start();
        registerSource.start();
    }

    @Override
    public void stop() {
        loginSource.stop();
        registerSource.stop();
    }

    /**
     * birthday must be MM/dd/yyyy text, and sex true maps through SexType.fromMaleFlag. The
     * session is stored before the request so the EMAIL_OR_FACEBOOK_WRONG branch can reuse it.
     */
    @Override
    public void register(String facebookId, String fbEmail, String firstName, String lastName,
                         boolean sex, String birthday, String phoneNumber) {
        session = Activation.newInstance();
        session.setFacebookId(facebookId);
        session.setEmail(fbEmail);
        session.setName(firstName);
        session.setSurname(lastName);
        session.setSex(SexType.fromMaleFlag(sex));
        session.setBirthday(parseBirthDate(birthday));
        session.setPhoneNumber(phoneNumber);

        session.store();

        // The facebook id and email go as the request's login and password.
        loginSource.register(facebookId, fbEmail);
    }

    /**
     * Only these three statuses react: ERROR and PARSE_ERROR show an info message, ignore error
     * and leave progress visible, while DENIED_PERMISSIONS shows the given error text and hides
     * progress.
     */
    @Override
    public void onFacebookError(StartFragment.OnFacebookLoginListener.LoginStatus status, String error) {
        if (status == StartFragment.OnFacebookLoginListener.LoginStatus.ERROR) {
            view.showMessage(R.string.login_fb_failed, Notifier.Severity.INFO, Notifier.Duration.SHORT);
        } else if (status == StartFragment.OnFacebookLoginListener.LoginStatus.PARSE_ERROR) {
            view.showMessage(R.string.login_fb_parse_error, Notifier.Severity.INFO, Notifier.Duration.SHORT);
        } else if (status == StartFragment.OnFacebookLoginListener.LoginStatus.DENIED_PERMISSIONS) {
            view.showError(error);
            view.hideProgress();
        }
    }

    /**
     * Parses MM/dd/yyyy text in the default time zone into epoch milliseconds at midnight of that
     * day. Text in another form, such as dash-separated, makes parse throw ParseException, which
     * is printed and yields 0L, the same value an exact epoch-zero date gives. SimpleDateFormat is
     * lenient by default, so a month of 13 rolls into the next year.
     */
    private long parseBirthDate(String birth) {
        Date birthDate;
        long birthTimestamp = 0L;
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        try {
            birthDate = format.parse(birth);

            birthTimestamp = birthDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthTimestamp;
    }
}
