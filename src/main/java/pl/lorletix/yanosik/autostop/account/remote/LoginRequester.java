/*
 * Sends account requests through NetworkRequestSender and routes their answers, delivered as
 * FetchResult events on an Otto bus, to one LoginListener. login sends a RegisterRequest whose
 * answer goes to onLoginResult, and register sends a LoginRequest whose answer goes to
 * onFacebookLoginResult. Results are seen only between start and stop, while the object is
 * registered on the bus.
 */
package pl.lorletix.yanosik.autostop.account.remote;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import pl.lorletix.yanosik.autostop.fetch.FetchResult;
import pl.lorletix.yanosik.autostop.new_network.NetworkRequestSender;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.LoginRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RegisterRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.UserLoginResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.UserSessionResponse;

public class LoginRequester implements LoginSource {

    /**
     * Single listener that setListener replaces; it must be set before any event arrives, because
     * onNewNetworkEvent dereferences it without a check.
     */
    private LoginListener listener;

    private Bus eventBus;

    public LoginRequester(Bus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void login(String userName, String userPass) {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(userName);
        // The password travels in the request's nickname field.
        request.setNickname(userPass);

        NetworkRequestSender.send(request);
    }

    @Override
    public void register(String facebookId, String email) {
        LoginRequest request = new LoginRequest();
        request.setLogin(facebookId);
        request.setPassword(email);

        NetworkRequestSender.send(request);
    }

    @Override
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Registers this object's @Subscribe method with Otto; without it no FetchResult reaches
        // onNewNetworkEvent.
        eventBus.register(this);
    }

    @Override
    public void stop() {
        eventBus.unregister(this);
    }

    /**
     * Every FetchResult on the bus comes here, so requests are filtered by type and events for
     * other request types are ignored; a FAIL source reports onFailure without looking at any
     * response.
     */
    @Subscribe
    public void onNewNetworkEvent(FetchResult event) {
        if (event.getRequest() instanceof RegisterRequest) {
            switch (event.getSource()) {
                case RECEIVED:
                    // Any other response type is silently ignored.
                    if (event.getResponse() instanceof UserSessionResponse) {
                        UserSessionResponse response = (UserSessionResponse) event.getResponse();
                        listener.onLoginResult(response.getLoginResult(), response.getUser());
                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
        if (event.getRequest() instanceof LoginRequest) {
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getResponse() instanceof UserLoginResponse) {
                        UserLoginResponse response = (UserLoginResponse) event.getResponse();
                        listener.onFacebookLoginResult(response.getAccountResult(), response.getUser());
                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
    }
}
