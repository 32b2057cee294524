/*
 * Implements MessageNotifier by sending a broadcast with a fixed action from the application
 * context. Receivers registered for that action learn that new messages arrived; the intent
 * carries no extras.
 */
package pl.lorletix.yanosik.autostop.services.sync.inform;

import android.content.Intent;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;

/**
 * ************************************************************************************************
 *
 * {@link MessageNotifier} implemented from Android Broadcast framework.
 */
public class BroadcastMessageNotifier implements MessageNotifier {

	@Override
	public void notifyNewMessages() {
		YanosikAutoStopApp.getAppContext().sendBroadcast(
				new Intent("pl.lorletix.yanosik.autostop.services.sync.inform.NewMessagesBroadcastInformProvider"));
	}
}
