/*
 * Connects the network layer to account listeners. On creation the service binds to
 * NetworkService, and once that binding connects it registers its own handler and sends any queued
 * outgoing messages. Each incoming RangeResponse or StatusResponse becomes calls on every
 * registered AccountCallback. Each call is wrapped in a runnable handed to Threads.post instead of
 * being made inside the network handler. Listeners live in one list guarded by its own lock, and
 * onDestroy undoes the handler registration and the binding made in onCreate and on connection.
 */
package pl.lorletix.yanosik.autostop.services.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkService;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.RequestHandler;
import pl.lorletix.yanosik.autostop.services.BackgroundTask;
import pl.lorletix.yanosik.autostop.services.PooledService;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RouteRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.RangeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ResultCodeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.StatusResponse;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

public class AccountService extends PooledService {
    /**
     * Guarded by synchronizing on the list itself. addListener, removeListener and both dispatch
     * loops take that lock, and the contains check keeps each listener in the list at most once,
     * compared by equals.
     */
    private List<AccountCallback> listeners = new ArrayList<>();
    private IBinder binder = new AccountBinder();
    private NetworkService networkService;
    /**
     * Outgoing messages waiting for the network binding. The queue is created in onCreate and
     * drained in order on connection. It can be null after onDestroy, so both uses check for null
     * first.
     */
    private Queue<NetworkMessage> pendingMessages;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to NetworkService.LocalBinder, so this works only for a
            // NetworkService running in the same process.
            AccountService.this.networkService = ((NetworkService.LocalBinder) service).getService();
            networkService.addListener(messageListener);
            if (pendingMessages != null && pendingMessages.size() > 0) {
                NetworkMessage message = null;
                // poll removes each message as it is sent, so the queue ends empty and no queued
                // message is sent twice. The LinkedList keeps first-in, first-out order.
                while ((message = pendingMessages.poll()) != null) {
                    networkService.send(message, 2, 0);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private RequestHandler messageListener = new RequestHandler() {
        @Override
        public void onMessage(final ParsableMessage message, NetworkMessage netMessage) {
            Logger.logDebug("### onMessageReceived");
                if (message instanceof RangeResponse) {
                    // The range is held in a final local so each posted runnable can still read it
                    // after this method returns.
                    final RangeResponse range = (RangeResponse) message;
                    // The lock covers only the loop that posts the runnables, and the callbacks
                    // run later, outside it. A listener added after this point misses this
                    // message, and one removed after posting still gets it.
                    synchronized (listeners) {
                        for (final AccountCallback callback : listeners) {
                            Threads.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The range end value chooses the callback: TYPE_ADD means
                                    // failure, TYPE_MODIFY success, TYPE_DELETE timeout, and any
                                    // other value cancel.
                                    if (range.getEnd() == RouteRequest.TYPE_ADD) {
                                        callback.onFailure();
                                    } else if (range.getEnd() == RouteRequest.TYPE_MODIFY) {
                                        callback.onSuccess();
                                    } else if (range.getEnd() == RouteRequest.TYPE_DELETE) {
                                        callback.onTimeout();
                                    } else {
                                        callback.onCancel();
                                    }
                                    // These two lines only log; the start value of the range is
                                    // not passed to any callback.
                                    Logger.logDebug("edit result" + range.getStart());
                                    Logger.logDebug("edit type" + range.getEnd());
                                }
                            });
                        }
                    }
                }
                if (message instanceof StatusResponse) {
                    final StatusResponse statusResponse = (StatusResponse) message;
                    synchronized (listeners) {
                        for (final AccountCallback listener : listeners) {
                            Threads.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each listener receives the response's integer value through
                                    // onCode.
                                    listener.onCode(statusResponse.getValue());
                                }
                            });
                        }
                    }
                }
                if (message instanceof ResultCodeResponse) {
                    ResultCodeResponse statusResponse = (ResultCodeResponse) message;
                    // the result code is read but not passed on to listeners
                    statusResponse.getResultCode().ordinal();
                }
        }

        @Override
        public void handle(NetworkMessage message) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // BIND_AUTO_CREATE starts NetworkService if it is not running. The connection callback
        // comes later, so networkService stays null until it arrives.
        bindService(new Intent(this, NetworkService.class), connection, Context.BIND_AUTO_CREATE);
        pendingMessages = new LinkedList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // networkService is null when the binding never connected, and then there is no handler to
        // remove.
        if (networkService != null) {
            networkService.removeListener(messageListener);
        }
        // unbindService throws IllegalArgumentException for a connection that is not registered.
        // Here that exception is logged, so destruction still finishes.
        try {
            unbindService(connection);
        } catch (IllegalArgumentException ex) {
            Logger.logException(ex);
        }
        // Queued messages that were never sent are dropped here.
        if (pendingMessages != null && pendingMessages.size() > 0) {
            pendingMessages.clear();
            pendingMessages = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Adding a listener that is already registered has no effect. Callbacks are posted in the
     * order the listeners were added.
     */
    public void addListener(AccountCallback listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Returns true only if the listener was registered; removing an unknown listener changes
     * nothing and returns false.
     */
    public boolean removeListener(AccountCallback listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    @Override
    protected BackgroundTask execute() {
        return null;
    }

    /**
     * Lets clients in the same process that bind to this service get the instance directly and
     * register listeners on it.
     */
    public class AccountBinder extends Binder {
        public AccountService getService() {
            return AccountService.this;
        }
    }
}
