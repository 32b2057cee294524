/*
 * Routes a deserialized push payload to the handler registered for its exact runtime class and
 * returns that handler's NotificationResult. It returns null when no handler is registered for the
 * class. The map is filled once in the static initializer and then made read-only.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.handlers.MessageHandler;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.handlers.PassengerNotificationHandler;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.pojo.TlsNewPassengerModel;

public class NotificationDispatcher {
    // Maps a push payload class to the handler that builds its notification.
    private static Map<Class, MessageHandler> handlers = new HashMap<Class, MessageHandler>();

    static {
        handlers.put(TlsNewPassengerModel.class, new PassengerNotificationHandler());

        // Wrapping the map after the puts makes any later put throw UnsupportedOperationException,
        // so new handlers must be registered above this line.
        handlers = Collections.unmodifiableMap(handlers);
    }

    public static NotificationResult dispatch(Object object, Context context) {
        // The lookup matches the exact class only, so a subclass of a registered payload finds no
        // handler. A null object throws NullPointerException here.
        MessageHandler messageHandler = handlers.get(object.getClass());
        if (messageHandler != null) {
            return messageHandler.build(object, context);
        }
        return null;
    }
}
