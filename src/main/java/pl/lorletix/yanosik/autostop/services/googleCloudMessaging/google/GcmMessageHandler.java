/*
 * Handles each incoming push intent on the IntentService worker thread. It reads the numeric
 * notificationType and the URL-encoded pushMessage extras, decodes the message as UTF-8 and passes
 * both to PushNotifier.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.google;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.PushNotifier;
import pl.lorletix.yanosik.autostop.util.Logger;

public class GcmMessageHandler extends IntentService {

  private Handler              handler;
  private PushNotifier notificationHandler;

  public GcmMessageHandler() {
    super("GcmMessageHandler");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    handler = new Handler();
    notificationHandler = new PushNotifier(getApplicationContext());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    Logger.logInfo("GCM -Received : (" + GoogleCloudMessaging.getInstance(this).getMessageType(intent) + ")  " + extras.toString());

    String messageType = extras.getString("notificationType");
    String message = extras.getString("pushMessage");
    Long type;

    try {
      // Long.valueOf throws NumberFormatException for a missing or non-numeric type, so such
      // pushes are only logged.
      type = Long.valueOf(messageType);
      // A push with a valid type but no message is dropped without a log entry.
      if (message != null) {
        message = URLDecoder.decode(message, "UTF-8");
        notificationHandler.handlePush(type, message);
      }
    } catch (NumberFormatException e) { //parsing error
      Logger.logException(e);
    } catch (final UnsupportedEncodingException e) {
      Logger.logException(e);
    }

    // Also reached after either caught failure, so the wakeful intent is completed for every push
    // that raises no other exception.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
