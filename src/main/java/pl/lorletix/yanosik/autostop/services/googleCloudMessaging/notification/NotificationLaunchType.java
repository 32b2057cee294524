/*
 * Lists the screens a tapped notification can open, each tied to an Activity class.
 * NotificationLauncherReceiver reads the type from the intent extras as a Serializable and starts
 * the class returned by getActivityClass.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.notification;

import android.app.Activity;

import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;

public enum NotificationLaunchType {
    AUTOSTOP(YanosikAutoStopActivity.class);

    private Class<? extends Activity> activityClass;

    NotificationLaunchType(Class<? extends Activity> activity) {
        this.activityClass = activity;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }
}
