/*
 * Builds the system notification for a passenger booking event. The payload's status picks an
 * accept or reject title and description, both filled with the nick, route and track time. Tapping
 * the notification fires a broadcast to NotificationLauncherReceiver, which opens
 * YanosikAutoStopActivity with the track id. The result is null when the status has no text.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.NotificationResult;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.pojo.TlsNewPassengerModel;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.notification.NotificationLaunchType;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.notification.NotificationLauncherReceiver;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class PassengerNotificationHandler extends MessageHandler<TlsNewPassengerModel> {

    @Override
    public NotificationResult build(TlsNewPassengerModel object, Context context) {
        String title = null;
        String desc = null;
        // getStatus never returns null for a parsed payload, because unmatched codes become
        // UNKNOWN. UNKNOWN has no case here, so title stays null.
        switch (object.getStatus()) {
            // YANOSIK_CONFIRMED and TLS_BOOK use the accept strings. YANOSIK_REJECT,
            // YANOSIK_REMOVED and TLS_UNBOOK use the reject strings. Every case passes the same
            // five format arguments in the same order: capitalized nick, start place, end place,
            // then the date and the time taken from the one trackDate value.
            case YANOSIK_CONFIRMED:
                title = context.getString(R.string.autostop_notification_push_tls_book_accept_request_title);
                desc = context.getString(R.string.autostop_notification_push_tls_book_accept_request_desc,
                        FormatUtils.capitalize(object.getNick()),
                        object.getStartPlace(),
                        object.getEndPlace(),
                        FormatUtils.formatDate(object.getTrackDate()),
                        FormatUtils.formatTime(object.getTrackDate()));
                break;
            case YANOSIK_REJECT:
                title = context.getString(R.string.autostop_notification_push_tls_book_reject_title);
                desc = context.getString(R.string.autostop_notification_push_tls_book_reject_desc,
                        FormatUtils.capitalize(object.getNick()),
                        object.getStartPlace(),
                        object.getEndPlace(),
                        FormatUtils.formatDate(object.getTrackDate()),
                        FormatUtils.formatTime(object.getTrackDate()));
                break;
            case YANOSIK_REMOVED:
                title = context.getString(R.string.autostop_notification_push_tls_book_reject_title);
                desc = context.getString(R.string.autostop_notification_push_tls_book_reject_desc,
                        FormatUtils.capitalize(object.getNick()),
                        object.getStartPlace(),
                        object.getEndPlace(),
                        FormatUtils.formatDate(object.getTrackDate()),
                        FormatUtils.formatTime(object.getTrackDate()));
                break;
            case TLS_BOOK:
                title = context.getString(R.string.autostop_notification_push_tls_book_accept_request_title);
                desc = context.getString(R.string.autostop_notification_push_tls_book_accept_request_desc,
                        FormatUtils.capitalize(object.getNick()),
                        object.getStartPlace(),
                        object.getEndPlace(),
                        FormatUtils.formatDate(object.getTrackDate()),
                        FormatUtils.formatTime(object.getTrackDate()));
                break;
            case TLS_UNBOOK:
                title = context.getString(R.string.autostop_notification_push_tls_book_reject_title);
                desc = context.getString(R.string.autostop_notification_push_tls_book_reject_desc,
                        FormatUtils.capitalize(object.getNick()),
                        object.getStartPlace(),
                        object.getEndPlace(),
                        FormatUtils.formatDate(object.getTrackDate()),
                        FormatUtils.formatTime(object.getTrackDate()));
                break;
        }

        // A null title means the status matched no case, for example code 0 mapped to UNKNOWN. No
        // notification is built, and the dispatcher passes the null on.
        if (title == null) {
            return null;
        }

        // DEFAULT_ALL turns on the default sound, vibration and lights. The description is also
        // the collapsed text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher, 0)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(desc);

        // Auto-cancel dismisses the notification when tapped. BigTextStyle shows the full
        // description when expanded, where the single-line content text would cut it off.
        builder.setOngoing(false)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc));

        // The extra's key is the activity's class name and its value is the long track id. The
        // receiver copies all extras into the activity intent, so the activity can read the track
        // id under this key.
        Intent intent = NotificationLauncherReceiver.createIntent(NotificationLaunchType.AUTOSTOP);
        intent.putExtra(YanosikAutoStopActivity.class.getName(), object.getTrackId());

        // The request code is the track id cast to int, so different tracks get separate pending
        // intents. FLAG_UPDATE_CURRENT replaces the extras of an existing match. The cast keeps
        // only the low 32 bits: 4294967297L becomes 1 and collides with track 1.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(YanosikAutoStopApp.getAppContext(), (int) object.getTrackId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The notification id is the same truncated track id, so a later push for the same track,
        // posted under this id, replaces the earlier notification.
        return new NotificationResult((int) object.getTrackId(), builder.build());
    }
}
