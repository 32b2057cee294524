/*
 * Base for workers that fetch from a server. It keeps the notifier and listener for subclasses and
 * stores the last fetch timestamp in AppPrefs under LAST_GET_MESSAGE_FETCH. Subclasses call start
 * before requestFetch, so a fresh install never sends a zero timestamp.
 */
package pl.lorletix.yanosik.autostop.services.sync;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;
import pl.lorletix.yanosik.autostop.services.sync.inform.MessageNotifier;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;

/**
 * ************************************************************************************************
 *
 * Abstraction of synchronizing entities with server
 *
 */
public abstract class SyncWorker {

	public interface SyncListener {
		void onSyncFinished();
	}

	protected MessageNotifier notifier;
	protected SyncListener listener;

	public SyncWorker(MessageNotifier notifier, SyncListener listener) {
		this.notifier = notifier;
		this.listener = listener;
	}

	protected boolean hasMessages(List<Message> message) {
		// The list must not be null; an empty list counts as no messages.
		return message.size() > 0;
	}

	protected void setLastFetch(long value) {
		AppPrefs.putLong(PrefKey.LAST_GET_MESSAGE_FETCH, value);
	}

	protected long getLastFetch() {
		return AppPrefs.getLong(PrefKey.LAST_GET_MESSAGE_FETCH);
	}

	/**
	 * Setup synchroniser for synchronization with fetch time gap.
	 */
	public void start() {
		// Zero means no fetch has been stored yet, so the current time is stored and the first
		// request carries it instead of 0.
		if (getLastFetch() == 0L) {
			setLastFetch(System.currentTimeMillis());
		}
	}

	/**
	 * Refresh list of messages from server.
	 */
	public abstract boolean requestFetch();

	/**
	 * Free resources and stop worker
	 */
	public abstract void stop();
}
