/*
 * Logs a user in with name and password for a ProfileView and turns the server's answer into a
 * stored session. login checks the form, shows progress and sends the request through LoginSource.
 * The source then calls onLoginResult or onFailure on this object, which the constructor sets as
 * its listener. With LoginRequester, results arrive only between start and stop, since those calls
 * register it on the event bus.
 */
package pl.lorletix.yanosik.autostop.account.presenter;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.remote.LoginSource;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.CloudMessagingManager;
import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;
import pl.lorletix.yanosik.autostop.account.view.ProfileView;

public class LoginPresenterImpl implements LoginSource.LoginListener, LoginPresenter {

    private LoginSource loginSource;
    private ProfileView view;

    public LoginPresenterImpl(ProfileView view,
                              LoginSource loginSource) {
        this.view = view;
        this.loginSource = loginSource;
        loginSource.setListener(this);
    }

    /**
     * userName and password go to LoginSource.login unchanged; with LoginRequester they become a
     * RegisterRequest's email and nickname.
     */
    @Override
    public void login(String userName, String password) {
        // Ignored while a field is invalid, so no request is sent and no result follows.
        if (!view.validateForm()) {
            return;
        }
        // The FAILURE and LOGIN_PASSWORD_WRONG branches and onFailure hide progress again, while
        // the success branches call onProfileSaved instead.
        view.showProgress();
        loginSource.login(userName, password);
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
    public void onLoginResult(LoginResult loginResult, AutoStopUser user) {
        // Created for every result, though only the OK branch pauses it.
        final CloudMessagingManager manager = new CloudMessagingManager(YanosikAutoStopApp.getAppContext());
        // A null result throws NullPointerException from the switch; results not listed here leave
        // progress showing.
        switch (loginResult) {
            case OK:
                // Builds a complete session with avatar and group fields, marks it as not needing
                // a profile update, stores it, and pauses cloud messaging before telling the view.
                Activation session = Activation.newInstance();

                session.setCreandiId(String.valueOf(user.getUserId()));
                session.setUserId(user.getUserId());
                session.setName(user.getName());
                session.setSurname(user.getLastName());
                session.setNickname(user.getNickname());
                session.setDescription(user.getDescription());
                session.setEmail(user.getEmail());
                session.setSex(user.getSex());
                session.setPhoneNumber(user.getPhoneNumber());
                session.setBirthday(user.getBirthDate());
                // getAvatar and getGroup are dereferenced unchecked, so a user object without
                // them throws here.
                session.setAvatarUrl(user.getAvatar().getAvatarUrl());
                session.setCigarettes(user.getCigarettes());
                session.setAnimals(user.getAnimals());
                session.setUpdateProfile(false);
                session.setGroupId(user.getGroup().getGroupId());
                session.setGroupName(user.getGroup().getGroupName());
                session.setGroupSegment(user.getGroup().getGroupSegment());
                session.setGroupUnit(user.getGroup().getGroupUnit());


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
            // Same fields as OK, but the session is flagged for profile update and cloud messaging
            // is left running.
            case UPDATE_ROLE:

                Activation newSession = Activation.newInstance();

                newSession.setCreandiId(String.valueOf(user.getUserId()));
                newSession.setUserId(user.getUserId());
                newSession.setName(user.getName());
                newSession.setSurname(user.getLastName());
                newSession.setNickname(user.getNickname());
                newSession.setDescription(user.getDescription());
                newSession.setEmail(user.getEmail());
                newSession.setSex(user.getSex());
                newSession.setPhoneNumber(user.getPhoneNumber());
                newSession.setBirthday(user.getBirthDate());
                newSession.setAvatarUrl(user.getAvatar().getAvatarUrl());
                newSession.setCigarettes(user.getCigarettes());
                newSession.setAnimals(user.getAnimals());
                newSession.setUpdateProfile(true);
                newSession.setGroupId(user.getGroup().getGroupId());
                newSession.setGroupName(user.getGroup().getGroupName());
                newSession.setGroupSegment(user.getGroup().getGroupSegment());
                newSession.setGroupUnit(user.getGroup().getGroupUnit());

                newSession.store();

                view.onProfileSaved();
                break;
        }
    }

    @Override
    public void onFacebookLoginResult(AccountResult accountResult, AutoStopUser user) {

    }

    /**
     * Covers a request that failed to complete, as opposed to a FAILURE result from the server;
     * both show the same message.
     */
    @Override
    public void onFailure() {
        view.hideProgress();
        view.showMessage(R.string.user_profile_failure, Notifier.Severity.INFO,
                Notifier.Duration.SHORT);
    }
}
