/*
 * Runs one message sync for each service instance. onCreate builds a MessageSyncWorker with a
 * broadcast notifier and this service as listener, starts it (which binds to the network service)
 * and requests a fetch. When the worker reports onSyncFinished, on success or failure, the service
 * stops itself, and onDestroy then stops the worker, which unbinds. scheduleSync and cancelSync
 * build an equal PendingIntent, so the alarm one sets is the one the other cancels.
 */
package pl.lorletix.yanosik.autostop.services.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import pl.lorletix.yanosik.autostop.services.sync.inform.BroadcastMessageNotifier;

/**
 * ************************************************************************************************
 * <p/>
 * Synchronizes messages from the server
 */
public class AutostopSyncService extends Service implements SyncWorker.SyncListener {

    private SyncWorker worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new MessageSyncWorker(new BroadcastMessageNotifier(), this);
        // start must come before requestFetch: it seeds a zero last-fetch time, which requestFetch
        // then reads and sends.
        worker.start();
        worker.requestFetch();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All the work is started in onCreate, so later start commands on a running instance do
        // nothing; NOT_STICKY keeps the system from recreating the service after it is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        worker.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void stopSyncService(Context context) {
        context.stopService(new Intent(context, AutostopSyncService.class));
    }

    @Override
    public void onSyncFinished() {
        // Called by the worker on both the success and failure paths, so every sync ends with the
        // service stopping and onDestroy running.
        stopSelf();
    }

    /**
     * ********************************************************************************************
     * Schedule AutostopSyncService service for next run.
     *
     * @param delay delay in ms to next AutostopSyncService service
     */
    public static void scheduleSync(Context context, long delay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 15324, the same component intent and flags 0 must match cancelSync, or
        // cancel would not find this alarm.
        PendingIntent pi = PendingIntent.getService(context, 15324, new Intent(context, AutostopSyncService.class), 0);
        // RTC_WAKEUP fires at a wall-clock time and wakes the device; with delay 60000 it fires
        // one minute from now, replacing any earlier alarm for the same PendingIntent.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
    }

    /**
     * ********************************************************************************************
     * Cancel scheduled AutostopSyncService service start
     */
    public static void cancelSync(Context context) {
        PendingIntent pi = PendingIntent.getService(context, 15324, new Intent(context, AutostopSyncService.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
