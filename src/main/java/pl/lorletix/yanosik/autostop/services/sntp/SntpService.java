package pl.lorletix.yanosik.autostop.services.sntp;

import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.services.BackgroundTask;
import pl.lorletix.yanosik.autostop.services.PooledService;
import pl.lorletix.yanosik.autostop.util.Logger;
import standin.sntp.SntpClient;

/**
 * ********************************************
 * Class for updating SNTP clock. Offset stored in SntpOffset class.
 */
public class SntpService extends PooledService {

    private BackgroundTask syncTask = new BackgroundTask() {

        @Override
        public void execute() {
            syncClock();
        }
    };
    private List<String> hosts = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        hosts.add("tempus2.gum.gov.pl");
        hosts.add("tempus1.gum.gov.pl");
        hosts.add("vega.cbk.poznan.pl");
        hosts.add("ntp.timeserver.example");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected BackgroundTask execute() {
        return syncTask;
    }

    /**
     * *******************************************************************************************
     * Load new offset from sntp hosts
     */
    protected void syncClock() {
        // Null when every host failed to resolve; applyOffset then leaves the offset untouched.
        SntpClient client = createClient();
        applyOffset(client);
        // broadcast that sync is done
        Intent tx = new Intent("pl.lorletix.yanosik.autostop.SNTP_TIME");
        YanosikAutoStopApp.getAppContext().sendBroadcast(tx);
    }

    /**
     * *******************************************************************************************
     * Obtains SNTP offset and applies it to SntpOffset class.
     * <p>
     * After three failed attempts resets SntpOffset to the real device time.
     */
    private void applyOffset(SntpClient client) {
        if (client != null) {
            // Every failure uses up an attempt; only IOException resets the offset after the last.
            int attempts = 3;
            while (attempts > 0) {
                try {
                    double localOffset = client.getLocalOffset();
                    Logger.logDebug(getServiceName() + " - localOffset: " + localOffset);
                    // The value is multiplied by 1000 and truncated to whole milliseconds, e.g.
                    // 0.2507 becomes 250.
                    SntpOffset.setOffset((long) (localOffset * 1000));
                    onOffsetApplied();
                    return;

                } catch (IOException e) {
                    attempts--;
                    if (attempts > 0) {
                        Logger.logError(getServiceName() + " - Offset - retrying");
                    } else {
                        // After the third IOException the stored offset is cleared, so
                        // currentMillis() falls back to plain device time.
                        SntpOffset.reset();
                        Logger.logException(e);
                    }
                } catch (Exception e) {
                    attempts--;
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * *******************************************************************************************
     * Any actions to take after success SNTP offset load
     */
    private void onOffsetApplied() {
        // nothing by default
    }

    /**
     * *******************************************************************************************
     * Create SNTP client for the configured time servers. Hosts are tried from the end
     * of the list, moving to the previous one when a host cannot be resolved.
     */
    private SntpClient createClient() {
        // Starts at the last host, so the last entry added in onCreate is tried first.
        int retries = hosts.size();
        while (true) {
            try {
                // An empty host list returns null at once without touching SntpOffset.
                return retries > 0 ? new SntpClient(hosts.get(retries - 1), 3000) : null;
            } catch (UnknownHostException e) {
                // Any failure moves on to the previous entry; only an unresolvable last one
                // resets the offset.
                retries--;
                if (retries > 0) {
                    Logger.logError(getServiceName() + " - Client - retrying");
                } else {
                    SntpOffset.reset();
                    Logger.logException(e);
                }

            } catch (Exception e) {
                retries--;
                Logger.logException(e);
            }
        }
    }
}
