/*
 * Launches an activity from a notification tap in two steps. createIntent builds a broadcast whose
 * action is this class's name and adds a NotificationLaunchType extra. onReceive checks that
 * action, reads the type back, and starts the type's activity in a new task, forwarding every
 * extra, such as the track id.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationLauncherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(NotificationLauncherReceiver.class.getName())) {
            NotificationLaunchType notificationLaunchType = (NotificationLaunchType) intent.getExtras().getSerializable(
                    "pl.lorletix.yanosik.mobi.android.ui.startup.notification.NotificationLaunchTypepl.lorletix.yanosik.autostop");
            if (notificationLaunchType == null) {
                // Without a launch type there is no activity class to start, so the receiver
                // throws instead of silently doing nothing.
                throw new IllegalArgumentException("You should pass " + NotificationLaunchType.class.getSimpleName() + " to the extras.");
            }
            Intent activityIntent = new Intent(context, notificationLaunchType.getActivityClass());
            // NEW_TASK is needed because startActivity is called from a receiver context, not an
            // Activity.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.putExtras(intent.getExtras());
            context.startActivity(activityIntent);
        }
    }

    public static Intent createIntent(NotificationLaunchType launchType) {
        Intent intent = new Intent(NotificationLauncherReceiver.class.getName());
        // This key must match the one read in onReceive character for character, or the type comes
        // back null and onReceive throws.
        intent.putExtra("pl.lorletix.yanosik.mobi.android.ui.startup.notification.NotificationLaunchTypepl.lorletix.yanosik.autostop", launchType);
        return intent;
    }
}
