package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.remote.LoginSource;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.CloudMessagingManager;
import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult2;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;
import pl.lorletix.yanosik.autostop.account.view.ProfileView;

/**
 * Handles the login screen and also acts as the LoginSource listener; only onLoginResult is used.
 */
public class LoginPresenterImpl implements LoginSource.LoginListener, LoginPresenter {

    private LoginSource loginSource;
    private ProfileView view;

    public LoginPresenterImpl(ProfileView view,
                              LoginSource loginSource) {
        this.view = view;
        this.loginSource = loginSource;
        // This replaces any listener set earlier on the same source, since a source holds one
        // listener.
        loginSource.setListener(this);
    }

    @Override
    public void login(String userName, String phoneNumber) {
        // Ignored while a field is invalid, so no request is sent and no result follows.
        if (!view.validateForm()) {
            return;
        }
        view.showProgress();
        loginSource.login(userName, phoneNumber);
    }

    @Override
    public void start() {
        loginSource.start();
    }

    @Override
    public void stop() {
        loginSource.stop();
    }

    @Override
    public void onLoginResult(LoginResult2 loginResult, AutoStopUser loginRequest) {
        // Created for every result but paused only in the OK branch.
        final CloudMessagingManager manager = new CloudMessagingManager(YanosikAutoStopApp.getAppContext());
        switch (loginResult) {
            case OK:
                Activation session = Activation.newInstance();

                session.setCreandiId(String.valueOf(loginRequest.getUserId()));
                session.setUserId(loginRequest.getUserId());
                session.setName(loginRequest.getName());
                session.setSurname(loginRequest.getLastName());
                session.setNickname(loginRequest.getNickname());
                session.setDescription(loginRequest.getDescription());
                session.setEmail(loginRequest.getEmail());
                session.setSex(loginRequest.getSex());
                session.setPhoneNumber(loginRequest.getPhoneNumber());
                session.setBirthday(loginRequest.getTimestamp());
                // getStats and getPreferences are dereferenced unchecked, so a user object without
                // them throws here.
                session.setAvatarUrl(loginRequest.getStats().getAvatarUrl());
                session.setCigarettes(loginRequest.getLevel());
                session.setAnimals(loginRequest.getPoints());
                session.setUpdateProfile(false);
                session.setGroupId(loginRequest.getPreferences().getGroupId());
                session.setGroupName(loginRequest.getPreferences().getGroupName());
                session.setGroupSegment(loginRequest.getPreferences().getGroupSegment());
                session.setGroupUnit(loginRequest.getPreferences().getGroupUnit());


                session.store();

                manager.pause();
                view.onProfileSaved();
                break;
            case FAILURE:
                view.hideProgress();
                view.showMessage(R.string.user_profile_failure, Notifier.Severity.INFO,
                        Notifier.Duration.SHORT);
                break;
            case LOGIN_PASSWORD_WRONG:

                view.hideProgress();
                view.showMessage(R.string.login_failed, Notifier.Severity.INFO, Notifier.Duration.SHORT);
                break;
            // Same fields as OK except updateProfile is true, and the messaging manager is not
            // paused.
            case UPDATE_ROLE:

                Activation newSession = Activation.newInstance();

                newSession.setCreandiId(String.valueOf(loginRequest.getUserId()));
                newSession.setUserId(loginRequest.getUserId());
                newSession.setName(loginRequest.getName());
                newSession.setSurname(loginRequest.getLastName());
                newSession.setNickname(loginRequest.getNickname());
                newSession.setDescription(loginRequest.getDescription());
                newSession.setEmail(loginRequest.getEmail());
                newSession.setSex(loginRequest.getSex());
                newSession.setPhoneNumber(loginRequest.getPhoneNumber());
                newSession.setBirthday(loginRequest.getTimestamp());
                newSession.setAvatarUrl(loginRequest.getStats().getAvatarUrl());
                newSession.setCigarettes(loginRequest.getLevel());
                newSession.setAnimals(loginRequest.getPoints());
                newSession.setUpdateProfile(true);
                newSession.setGroupId(loginRequest.getPreferences().getGroupId());
                newSession.setGroupName(loginRequest.getPreferences().getGroupName());
                newSession.setGroupSegment(loginRequest.getPreferences().getGroupSegment());
                newSession.setGroupUnit(loginRequest.getPreferences().getGroupUnit());

                newSession.store();

                view.onProfileSaved();
                break;
        }
    }

    @Override
    public void onFacebookLoginResult(AccountResult accountResult, AutoStopUser loginRequest) {

    }

    @Override
    public void onFailure() {
        view.hideProgress();
        view.showMessage(R.string.user_profile_failure, Notifier.Severity.INFO,
                Notifier.Duration.SHORT);
    }
}
