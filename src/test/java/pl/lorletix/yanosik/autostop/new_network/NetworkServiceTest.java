/*
 * Sends requests through NetworkRequestSender after the backend has been stopped, and checks that
 * each failure reaches two observers: the FetchResult posted on the event bus, and the handle
 * callback of the RequestHandler added to NetworkService. setUp starts the backend, registers this
 * test on the bus and adds the listener, so the three lists fill only from those callbacks.
 * resultCount joins both channels, so a wait ends only once the bus result and a handler callback
 * have both arrived.
 */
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
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RegisterRequest;
import standin.backend.Backend;

/**
 * A request sent as the app sends it to a server that is not there: a failure on the bus (where
 * the account screens' requesters wait) and one for the request handlers of NetworkService, over
 * the socket and over the ticket transport the polls for ticketed replies take.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    /**
     * Started in setUp and stopped in tearDown; each test also stops it before sending, so no
     * server answers.
     */
    private Backend backend;
    private final List<FetchResult> results = new ArrayList<>();
    private final List<ParsableMessage> replies = new ArrayList<>();
    /**
     * Requests passed to the listener's handle callback, the path these tests expect a failure to
     * take; parsed answers go to replies through onMessage instead.
     */
    private final List<NetworkMessage> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Otto then delivers each FetchResult to onFetchResult; this must happen before any
        // request is sent, or the result is missed.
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
    public void requestToAServerThatIsNotThereFails() throws Exception {
        backend.stop();
        RegisterRequest request = login("janek", "tajne123");
        NetworkRequestSender.send(request);

        // Waits up to 10 s for one bus result and one handler callback, so the checks below can
        // read index 0.
        assertTrue(AppHost.runUntil(resultCount(1), 10000));
        assertEquals(FetchResult.FetchSource.FAIL, results.get(0).getSource());
        assertSame(request, results.get(0).getRequest());
        assertNull(results.get(0).getResponse());
        // One handle call and no reply: the failure goes to the handler exactly once and never as
        // a message.
        assertEquals(1, failed.size());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void aTicketPollToAServerThatIsNotThereFailsToo() throws Exception {
        backend.stop();
        TicketRequest poll = new TicketRequest();
        NetworkRequestSender.send(poll);

        assertTrue(AppHost.runUntil(resultCount(1), 10000));
        assertEquals(FetchResult.FetchSource.FAIL, results.get(0).getSource());
        // assertSame shows that the bus event carries the very request object that was sent.
        assertSame(poll, results.get(0).getRequest());
        assertEquals(1, failed.size());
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
                // Both totals must reach the target: with count 1, a bus result alone (results 1,
                // replies plus failed 0) keeps the wait going.
                return results.size() >= count && replies.size() + failed.size() >= count;
            }
        };
    }
}
