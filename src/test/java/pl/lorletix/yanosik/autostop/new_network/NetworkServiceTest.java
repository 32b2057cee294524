package pl.lorletix.yanosik.autostop.new_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.fetch.FetchResult;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult2;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ExtendedStatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.UserSessionResponse;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RegisterRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackCreateRequest;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;
import standin.backend.Backend;

/**
 * Requests sent as the app sends them travel to the backend stand-in and back to the bus and the
 * request handlers of NetworkService.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    private Backend backend;
    private final List<FetchResult> results = new ArrayList<>();
    private final List<ParsableMessage> replies = new ArrayList<>();
    private final List<NetworkMessage> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        YanosikAutoStopApp.getEventBus().register(this);
        AppHost.bind(NetworkService.class).addListener(new RequestHandler() {
            @Override
            public void handle(NetworkMessage request) {
                failed.add(request);
            }

            @Override
            public void onMessage(ParsableMessage response, NetworkMessage request) {
                replies.add(response);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Subscribe
    public void onFetchResult(FetchResult result) {
        results.add(result);
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() throws Exception {
        // as RegistrationRequester fills it: nick in lastName, password in phone
        UserProfile profile = new UserProfile();
        profile.setNickname("Jan");
        profile.setFirstName("Kowalski");
        profile.setLastName("janek");
        profile.setEmail("jan@example.pl");
        profile.setPhone("tajne123");
        TrackCreateRequest registration = new TrackCreateRequest();
        registration.setTrack(profile);
        ExtendedStatusResponse registered = (ExtendedStatusResponse) send(registration);
        assertEquals(RegistrationStatus.OK, registered.getStatus());
        assertTrue(registered.getUserId() > 0);

        UserSessionResponse refused = (UserSessionResponse) send(login("janek", "inne"));
        assertEquals(LoginResult2.LOGIN_PASSWORD_WRONG, refused.getLoginResult());

        UserSessionResponse session = (UserSessionResponse) send(login("jan@example.pl", "tajne123"));
        assertEquals(LoginResult2.OK, session.getLoginResult());
        assertEquals(registered.getUserId(), session.getUser().getUserId());
        assertEquals("janek", session.getUser().getNickname());
        assertEquals("Kowalski", session.getUser().getLastName());
        assertEquals(3, replies.size());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void requestToAServerThatIsNotThereFails() throws Exception {
        backend.stop();
        RegisterRequest request = login("janek", "tajne123");
        NetworkRequestSender.send(request);

        assertTrue(AppHost.runUntil(resultCount(1), 10000));
        assertEquals(FetchResult.FetchSource.FAIL, results.get(0).getSource());
        assertSame(request, results.get(0).getData());
        assertNull(results.get(0).getError());
        assertEquals(1, failed.size());
        assertTrue(replies.isEmpty());
    }

    /**
     * Sends the request through NetworkService and returns the reply the bus delivered with it.
     */
    private ParsableMessage send(NetworkMessage request) throws InterruptedException {
        int count = results.size();
        NetworkRequestSender.send(request);
        assertTrue(AppHost.runUntil(resultCount(count + 1), 10000));
        FetchResult result = results.get(count);
        assertEquals(FetchResult.FetchSource.RECEIVED, result.getSource());
        assertSame(request, result.getData());
        assertSame(result.getError(), replies.get(replies.size() - 1));
        return result.getError();
    }

    /**
     * LoginRequester's form: the login travels as e-mail, the password as nickname.
     */
    private static RegisterRequest login(String login, String password) {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(login);
        request.setNickname(password);
        return request;
    }

    private AppHost.Condition resultCount(final int count) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return results.size() >= count && replies.size() + failed.size() >= count;
            }
        };
    }
}
