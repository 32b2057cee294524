package pl.lorletix.yanosik.autostop.services.sntp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.lorletix.yanosik.autostop.AppHost;
import standin.sntp.SntpServer;

/**
 * The clock sync the application starts, against a time server stand-in an hour ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class SntpServiceTest {

    @Test
    public void theOffsetIsTheTimeServersAndResetsWhenItDoesNotAnswer() throws Exception {
        SntpServer server = SntpServer.start(3600000L);
        server.point();
        assertTrue(AppHost.runUntil(offset(3600000L), 10000));

        server.stop();
        Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, SntpService.class));
        assertTrue(AppHost.runUntil(offset(0), 10000));
    }

    private static AppHost.Condition offset(final long millis) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return Math.abs(SntpOffset.currentMillis() - System.currentTimeMillis() - millis) < 1000;
            }
        };
    }
}
