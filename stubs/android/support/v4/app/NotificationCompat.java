/*
 * Replacement for the support library's NotificationCompat: each call is handed on to the
 * platform Notification.Builder. Only the members the app calls.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The support library checks the platform version before using each feature. Here every call goes
 * straight to Notification.Builder, so that class's own API-level limits apply.
 */
public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder platform;

        public Builder(Context context) {
            platform = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon, int level) {
            platform.setSmallIcon(icon, level);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            platform.setOngoing(ongoing);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setStyle(Style style) {
            platform.setStyle(style.platform);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }

    public abstract static class Style {

        Notification.Style platform;
    }

    public static class BigTextStyle extends Style {

        public BigTextStyle() {
            platform = new Notification.BigTextStyle();
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) platform).bigText(text);
            return this;
        }
    }
}
