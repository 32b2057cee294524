/*
 * Binds to NetworkService and sends a TrackIdRequest that carries the fetch time. A request made
 * before binding completes is held in pendingRequest and sent from onServiceConnected. Replies
 * arrive through the RequestHandler registered on the service: a MessageListResponse goes to
 * onMessagesReceived, and a TrackIdRequest passed to handle goes to onFetchFailed. setListener
 * must be called before any reply arrives, because the handler calls listener without a null
 * check.
 */
package pl.lorletix.yanosik.autostop.services.sync.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkService;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.RequestHandler;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackIdRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.MessageListResponse;

public class NetworkSyncConnection implements NetworkSyncClient {
	private NetworkService service;
	private TrackIdRequest pendingRequest;
	private NetworkSyncListener listener;

	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Empty.
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is cast to NetworkService.LocalBinder, so this works only with the
			// in-process binder that NetworkService returns.
			service = ((NetworkService.LocalBinder) binder).getService();
			// The handler is registered before the pending request is sent, so the reply to that
			// request can reach it.
			service.addListener(callback);
			if (pendingRequest != null) {
				service.send(pendingRequest, 2, 0);
			}
		}
	};
	
	private RequestHandler callback = new RequestHandler() {
		
		@Override
		public void onMessage(ParsableMessage message, NetworkMessage networkMessage) {
			// Any other message type is ignored and does not end the sync.
			if (message instanceof MessageListResponse) {
				MessageListResponse response = (MessageListResponse) message;
				listener.onMessagesReceived(response.getMessages());
			} 
		}

		@Override
		public void handle(NetworkMessage networkMessage) {
			// A TrackIdRequest coming back through handle is reported as a failed fetch.
			if (networkMessage instanceof TrackIdRequest) {
				listener.onFetchFailed();
			}
		}
	};

	@Override
	public void connect() {
		Intent intent = new Intent(YanosikAutoStopApp.getAppContext(),
				NetworkService.class);
		YanosikAutoStopApp.getAppContext().bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void disconnect() {
		if (service != null) {
			// service stays null until onServiceConnected runs, so the handler is removed only if
			// binding finished; unbinding is done either way.
			service.removeListener(callback);
		}		
		YanosikAutoStopApp.getAppContext().unbindService(connection);
	}
	
	@Override
	public boolean sendFetchRequest(long time) {
		TrackIdRequest request = new TrackIdRequest();
		request.setTrackId(time);

		if (service != null) {
			service.send(request, 2, 0);
		} else {
			// With no bound service yet, the request waits here and is sent once
			// onServiceConnected runs.
			pendingRequest = request;
		}

		// Both branches return false, so the result does not tell whether the request went out.
		return false;
	}

	@Override
	public void setListener(NetworkSyncListener listener) {
		this.listener = listener;
	}
}
