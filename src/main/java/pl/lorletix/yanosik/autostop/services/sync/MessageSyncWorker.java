/*
 * Fetches messages through a NetworkSyncClient and advances the stored last-fetch time. The
 * constructor registers itself as listener of a new NetworkSyncConnection; start binds, and
 * requestFetch sends the stored time. A response stores the time of the request as the new last
 * fetch, broadcasts when the list is non-empty and ends the sync; a failure only ends it.
 */
package pl.lorletix.yanosik.autostop.services.sync;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;
import pl.lorletix.yanosik.autostop.services.sync.connection.NetworkSyncClient;
import pl.lorletix.yanosik.autostop.services.sync.connection.NetworkSyncConnection;
import pl.lorletix.yanosik.autostop.services.sync.inform.MessageNotifier;

/**
 * ************************************************************************************************
 *
 * Synchronizes messages from the server
 */
public class MessageSyncWorker extends SyncWorker implements NetworkSyncClient.NetworkSyncListener {

	private long lastRequestTime;
	private NetworkSyncClient client;

	public MessageSyncWorker(MessageNotifier notifier, SyncListener listener) {
		super(notifier, listener);
		client = new NetworkSyncConnection();
		client.setListener(this);
	}

	@Override
	public boolean requestFetch() {
		// Kept so that a reply stores the time the request was made, not the time the reply
		// arrived.
		lastRequestTime = System.currentTimeMillis();
		return client.sendFetchRequest(getLastFetch());
	}

	@Override
	public void start() {
		super.start();
		client.connect();
	}

	@Override
	public void stop() {
		client.disconnect();
	}
	@Override
	public void onMessagesReceived(List<Message> message) {
		// Only a successful reply advances the timestamp; onFetchFailed leaves it unchanged, so
		// the next fetch repeats the same range.
		setLastFetch(lastRequestTime);
		if (hasMessages(message)) {
			notifier.notifyNewMessages();
		}
		listener.onSyncFinished();
	}

	@Override
	public void onFetchFailed() {
		listener.onSyncFinished();
	}
}
