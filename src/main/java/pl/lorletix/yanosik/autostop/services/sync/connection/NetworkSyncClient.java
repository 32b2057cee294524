/*
 * Contract for a connection that sends a fetch request carrying a timestamp and reports back
 * through NetworkSyncListener with either the received messages or a failure.
 */
package pl.lorletix.yanosik.autostop.services.sync.connection;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;

public interface NetworkSyncClient {


	interface NetworkSyncListener {

		void onMessagesReceived(List<Message> messages);

		void onFetchFailed();
	}

	void connect();

	void disconnect();

	/**
	 * The time passed is the last stored fetch time.
	 */
	boolean sendFetchRequest(long time);

	void setListener(NetworkSyncListener listener);
}
