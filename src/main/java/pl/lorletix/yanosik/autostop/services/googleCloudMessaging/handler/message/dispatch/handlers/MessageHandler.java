/*
 * Base for handlers that turn one payload type K into a NotificationResult. NotificationDispatcher
 * calls build through the raw type, so K is not checked when the call is made.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.handlers;

import android.content.Context;

import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.dispatch.NotificationResult;

public abstract class MessageHandler<K> {
    public abstract NotificationResult build(K object, Context context);
}
