/*
 * Pairs a built notification with the integer id it is meant to be posted under. Both values are
 * set once in the constructor and only read afterwards.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch;

import android.app.Notification;

public class NotificationResult {
    private int notificationId;
    private Notification notification;

    public NotificationResult(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
