/*
 * Turns a decoded push into a system notification. The parser maps the type and JSON to a model
 * object, the dispatcher builds a notification result from it, and NotificationManager posts it
 * under the result's id.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler;

import android.app.NotificationManager;
import android.content.Context;

import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.PushMessageParser;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.NotificationDispatcher;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.NotificationResult;

public class PushNotifier {

  private Context                    context;
  private NotificationManager notificationManager;

  public PushNotifier(Context context) {
    this.context = context;
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void handlePush(long type, String json) {
    Object object = PushMessageParser.parse(type, json);
    // An unknown type, or a model the dispatcher returns null for, ends here with nothing shown.
    if (object != null) {
      NotificationResult notification = NotificationDispatcher.dispatch(object, context);
      if (notification != null) {
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notification.getNotificationId(), notification.getNotification());
      }
    }
  }


}
