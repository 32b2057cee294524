package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM pushes and hands each to GcmMessageHandler, keeping the device awake until the
 * handler calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent sends the same intent, with its extras, to the handler service.
        // startWakefulService holds a wake lock until completeWakefulIntent.
        startWakefulService(context, intent.setComponent(new ComponentName(context, GcmMessageHandler.class)));
    }
}
