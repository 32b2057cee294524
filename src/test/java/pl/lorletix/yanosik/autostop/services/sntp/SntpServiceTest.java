/*
 * Checks the clock offset that SntpOffset applies, steering where the sync asks through SntpServer
 * and the SntpClient system properties. The first test expects the offset of a server set one hour
 * ahead, then a zero offset once SntpService is started again with that server stopped. The second
 * points the client at a UDP socket that never replies. It checks that SntpService is still
 * running after one second, and that it stops within 15 s once another service starts. offset and
 * sntpStopped are conditions polled by AppHost.runUntil.
 */
package pl.lorletix.yanosik.autostop.services.sntp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.InetAddress;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.services.UltimateCommunicationService;
import standin.sntp.SntpClient;
import standin.sntp.SntpServer;

/**
 * The clock sync the application starts, against a time server stand-in an hour ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class SntpServiceTest {

    @Test
    public void theOffsetIsTheTimeServersAndResetsWhenItDoesNotAnswer() throws Exception {
        // 3600000 ms is one hour.
        SntpServer server = SntpServer.start(3600000L);
        server.point();
        assertTrue(AppHost.runUntil(offset(3600000L), 10000));

        server.stop();
        Context context = RuntimeEnvironment.getApplication();
        // Starting the service again makes it sync with the stopped server, after which the offset
        // must fall back to 0.
        context.startService(new Intent(context, SntpService.class));
        assertTrue(AppHost.runUntil(offset(0), 10000));
    }

    /**
     * Another pooled service starts while the sync waits out a time server that does not answer.
     */
    @Test
    public void theSyncStopsItsServiceThoughAnotherServiceStartsMeanwhile() throws Exception {
        // Bound to loopback on a free port and never read, so requests sent to it get no answer.
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty(SntpClient.HOST_PROPERTY, silent.getLocalAddress().getHostAddress());
        System.setProperty(SntpClient.PORT_PROPERTY, String.valueOf(silent.getLocalPort()));
        // Expected false: after one second the service is still running while it waits.
        assertFalse(AppHost.runUntil(sntpStopped(), 1000));

        Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, UltimateCommunicationService.class));
        // Starting another service must not keep the sync service alive; it must stop within 15 s.
        assertTrue(AppHost.runUntil(sntpStopped(), 15000));
        silent.close();
    }

    private static AppHost.Condition sntpStopped() {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return !AppHost.isRunning(SntpService.class);
            }
        };
    }

    private static AppHost.Condition offset(final long millis) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // The offset must be within one second of the target: with millis 3600000,
                // currentMillis must be between 3599000 and 3601000 ms ahead of the system clock.
                return Math.abs(SntpOffset.currentMillis() - System.currentTimeMillis() - millis) < 1000;
            }
        };
    }
}
