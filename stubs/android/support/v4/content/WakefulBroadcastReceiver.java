/*
 * Replacement for the support library's WakefulBroadcastReceiver: starts a service while holding
 * a platform PowerManager wake lock, which completeWakefulIntent releases once the service has
 * handled the intent. Only the members the app calls.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName service = context.startService(intent);
            if (service != null) {
                PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + service.flattenToShortString());
                lock.setReferenceCounted(false);
                // released at the latest after a minute
                lock.acquire(60 * 1000);
                wakeLocks.put(id, lock);
            }
            return service;
        }
    }

    /**
     * Releases the wake lock taken for the intent; false when it was not started here.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            if (lock != null) {
                lock.release();
                wakeLocks.remove(id);
            }
            return true;
        }
    }
}
