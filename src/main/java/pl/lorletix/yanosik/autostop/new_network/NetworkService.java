/*
 * Android service that runs outgoing network messages on worker pools and passes the replies to
 * registered request handlers and to the app event bus. onStartCommand unpacks a serialized
 * message with its try count, request type and retry delay from the intent extras and hands it to
 * send or sendDelayed, which build a sender through MessageSenderFactory with this service as its
 * callback. A pending counter goes up for each accepted message and down on replies and failures,
 * and reply and failure callbacks stop the service once it reaches zero. Ticket replies with a
 * response class go into a list that a background thread polls by sending TicketRequest messages
 * while ticketing is on, expiring entries older than ten seconds.
 */
package pl.lorletix.yanosik.autostop.new_network;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.fetch.FetchResult;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketErrorResponse;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketMessage;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketRequest;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

public class NetworkService extends Service implements ResponseHandler {

    /**
     * Pause in milliseconds between ticket polls. It is static, so every instance shares it;
     * onTicketError doubles it and onRequestSent resets it to 1000.
     */
    private static int ticketingTime = 1000;
    private static int maxTicketingTime = 5000;
    public static boolean enabled = false;
    /**
     * Runs the sends from sendDelayed; it is final and handleSendFailure does not replace it.
     */
    private final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(2);
    /**
     * SOCKET messages run on this pool and every other transport on otherExecutor;
     * handleSendFailure swaps in new pools when nothing is pending.
     */
    private ExecutorService socketExecutor;
    private ExecutorService otherExecutor;
    private Thread ticketThread;
    /**
     * Messages accepted but not yet answered or failed. The TicketRequest polls from the ticket
     * thread are counted here too.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Guarded by locking on the list itself; callbacks iterate over a copy, so handlers can be
     * added or removed while a dispatch is running.
     */
    private List<RequestHandler> listeners = new ArrayList<>();
    /**
     * Ticket responses waiting for their final reply. onRequestSent marks an entry final and
     * removeExpiredTickets drops it.
     */
    private final List<ResponseInfo> tickets = new ArrayList<>();
    /**
     * Switches the ticket thread between polling and plain sleeping.
     */
    private boolean ticketing = false;
    private Bus eventBus;
    /**
     * Seconds the ticket thread waits before its next poll, taken from the code of the latest
     * ticket response and set back to zero after a full wait.
     */
    private int initialDelaySec = 0;
    private final IBinder binder = new LocalBinder();

    /**
     * Returned from onBind, so a bound client can reach this service instance to send messages or
     * register listeners.
     */
    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        socketExecutor = Executors.newFixedThreadPool(2);
        otherExecutor = Executors.newFixedThreadPool(2);

        // The thread starts idle and only polls once a ticket response sets ticketing.
        startTicketThread();

        eventBus = YanosikAutoStopApp.getEventBus();
        eventBus.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();

            // Each extra is read with a default (1 try, request type 0, no delay), and a failed
            // read falls back to that default.
            int requestTry = 1;
            try {
                requestTry = bundle.getInt("request_try", 1);
            } catch (Exception e) {
                Logger.logException(e);
            }

            int futureRequestType;
            try {
                futureRequestType = bundle.getInt("tr_fut", 0);
            } catch (Exception e) {
                Logger.logException(e);
                futureRequestType = 0;
            }

            long retryDelay = 0;
            try {
                retryDelay = bundle.getLong("request_tr_retry", 0);
            } catch (Exception e) {
                Logger.logException(e);
            }

            // Anything under "request" that is not a NetworkMessage is ignored, and the command
            // still returns normally.
            Serializable requestRaw = bundle.getSerializable("request");
            if (null != requestRaw) {
                if (requestRaw instanceof NetworkMessage) {
                    // A positive retry delay sends the message through the scheduler; otherwise it
                    // goes out at once.
                    NetworkMessage message = (NetworkMessage)requestRaw;

                    // send message
                    if (retryDelay > 0) {
                        sendDelayed(message, requestTry, futureRequestType, retryDelay);
                    } else {
                        send(message, requestTry, futureRequestType);
                    }
                }
            }
        }

        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    private void shutdownExecutors() {
        try {
            // Every sleep in the ticket loop breaks out on InterruptedException, so the interrupt
            // ends the thread at its current or next sleep.
            if (ticketThread != null && ticketThread.isAlive()) {
                ticketing = false;
                ticketThread.interrupt();
                ticketThread = null;
            }
            // shutdownNow interrupts running senders and drops the ones still queued.
            socketExecutor.shutdownNow();
            otherExecutor.shutdownNow();
            scheduler.shutdownNow();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * send message without delay
     */
    public void send(NetworkMessage message, int retryNumber, int requestType) {
        sendMessage(message, retryNumber, requestType, 0);
    }

    /**
     * send message right away with a single try; the retry number and delay arguments are not used
     */
    public void sendMessage(NetworkMessage message, int retryNumber, int requestType, long delayMs) {
        // A null message is ignored and leaves the pending count alone.
        if (message != null) {
            // The count goes up before the sender is built, so every failure path below must take
            // it back through handleSendFailure.
            pendingCount.incrementAndGet();

            if(message.getTransport() == CommunicationType.SOCKET){
                try {
                    // Always built with one try and no delay, whatever was passed in. A null
                    // result means the network is not initialised, and the message then fails.
                    MessageSender conn = MessageSenderFactory.create(this, message, 1, requestType, 0);

                    if (conn != null) {
                        socketExecutor.execute(conn);
                    } else {
                        handleSendFailure(message);
                    }
                } catch (RejectedExecutionException e) {
                    // A rejection, for example after the pools were shut down, is handled the same
                    // way as a missing sender.
                    handleSendFailure(message);
                    Logger.logException(e);
                } catch (Exception e) {
                    handleSendFailure(message);
                    Logger.logException(e);
                }

            } else {
                try {
                    MessageSender conn = MessageSenderFactory.create(this, message, 1, requestType, 0);

                    if (conn != null) {
                        otherExecutor.execute(conn);
                    } else {
                        handleSendFailure(message);
                    }
                } catch (RejectedExecutionException e) {
                    handleSendFailure(message);
                    Logger.logException(e);
                } catch (Exception e) {
                    handleSendFailure(message);
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * schedule message to be sent after the given delay; the delay is passed on to the sender
     * only when more than one try is requested
     */
    public void sendDelayed(NetworkMessage message, int retryNumber, int requestType, long delayMs) {
        if (message != null) {
            Logger.logDebug("- send delayed(" + delayMs + "): " + message.getClass().getSimpleName() + " | " + requestType);
            pendingCount.incrementAndGet();

            try {
                MessageSender conn;

                // Example: retryNumber 3 and delayMs 2000 give the sender a 2000 ms retry delay,
                // while retryNumber 1 gives it 0; in both cases the schedule below still waits
                // 2000 ms.
                if (retryNumber > 1 && delayMs > 0) {
                    conn = MessageSenderFactory.create(this, message, retryNumber, requestType, delayMs);
                } else {
                    conn = MessageSenderFactory.create(this, message, retryNumber, requestType, 0);
                }

                if (conn != null) {
                    scheduler.schedule(conn, delayMs, TimeUnit.MILLISECONDS);
                } else {
                    handleSendFailure(message);
                }
            } catch (RejectedExecutionException e) {
                handleSendFailure(message);
                Logger.logException(e);
            } catch (Exception e) {
                handleSendFailure(message);
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.logDebug("NetworkService - onDestroy");

        shutdownExecutors();

        try {
            eventBus.unregister(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onMessage(final ParsableMessage message, final NetworkMessage request) {

        // Each handler call is posted through Threads.post with a snapshot of the list, then a
        // RECEIVED FetchResult goes to the bus.
        List<RequestHandler> listenerListCopy;
        synchronized (listeners) {
            listenerListCopy = new ArrayList<>(listeners);
        }

        for (final RequestHandler listener : listenerListCopy) {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message, request);
                }
            });
        }

        eventBus.post(new FetchResult(FetchResult.FetchSource.RECEIVED, request, message));
        // Only a drop to exactly zero stops the service here, so a count already below zero keeps
        // it running.
        if (pendingCount.decrementAndGet() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onResponseReceived(final ParsableMessage message, NetworkMessage request) {
        // The reply must be a TicketMessage; any other type throws ClassCastException here.
        TicketMessage ticketMessage = ((TicketMessage) message);
        // The code is reused as the number of seconds the ticket thread waits before its next
        // poll, replacing any wait not yet taken.
        initialDelaySec = ticketMessage.getCode();
        MessageType messageType = ticketMessage.getType();

        if (messageType.getResponseClass() != null) {
            // Only retryable requests whose type has a response class are tracked, and each call
            // adds a new entry, even for a type already in the list.
            if (request != null && request.isRetryable()) {
                Logger.logDebug("NetworkService - added ticket to list: " + messageType.getResponseClass().getSimpleName());

                ResponseInfo ticket = new ResponseInfo();
                ticket.messageType = messageType;
                ticket.timestamp = System.currentTimeMillis();
                ticket.request = request;
                synchronized (tickets) {
                    tickets.add(ticket);
                }

                if (!ticketing) {
                    Logger.logDebug("NetworkService - isTicketing set true");
                    ticketing = true;
                }
            }
        }

        // The ticket reply is then passed on like any other message, which also lowers the pending
        // count.
        onMessage(message, request);
    }

    @Override
    public void onRequestSent(NetworkMessage request) {
        // Marks as final the first ticket whose response class equals this request's class and
        // resets the poll pause to 1000 ms; the pending count is not changed here.
        MessageType messageType = MessageType.fromRequestClass(request.getClass());
        ticketingTime = 1000;
        removeTicket(messageType);
    }

    @Override
    public void onRequestFailed(NetworkMessage request) {
        // Unlike onMessage, this calls the handlers directly on the calling thread.
        MessageType messageType = MessageType.fromRequestClass(request.getClass());
        Logger.logDebug("NetworkService - onMessageFail: " + messageType.name());
        MessageTypeHelper.logMessageType(messageType);

        List<RequestHandler> listenerListCopy;
        synchronized (listeners) {
            listenerListCopy = new ArrayList<>(listeners);
        }

        for (RequestHandler listener : listenerListCopy) {
            listener.handle(request);
        }

        eventBus.post(new FetchResult(FetchResult.FetchSource.FAIL, request, null));
        // Here any count at or below zero stops the service.
        pendingCount.decrementAndGet();

        if (pendingCount.get() <= 0) {
            stopSelf();
        }
    }

    @Override
    public void onTicketError(TicketErrorResponse ticketErrorResponse) {
        Logger.logDebug("NetworkService - onMessageTicketError: " + MessageType.fromCode(ticketErrorResponse.getMessageCode()) +
                " error: " + ticketErrorResponse.getErrorType() + " message: " + ticketErrorResponse.getErrorMessage());

        // Example: starting from 1000 ms, errors raise the pause to 2000, 4000 and then 8000 ms,
        // where it stays because 8000 is not below 5000.
        if (ticketingTime < maxTicketingTime) {
            ticketingTime = ticketingTime + ticketingTime;
            Logger.logDebug("NetworkService - onMessageTicketError: TicketingTimeIncreased" + ticketingTime);
        }

        List<RequestHandler> listenerListCopy;
        synchronized (listeners) {
            listenerListCopy = new ArrayList<>(listeners);
        }

        // An error on the GET_TICKET_RESPONSES poll itself keeps every ticket and turns polling
        // back on; any other code fails the original request like onRequestFailed, posting to the
        // bus first and then calling the handlers.
        if ((MessageType.fromCode(ticketErrorResponse.getMessageCode())).equals(MessageType.GET_TICKET_RESPONSES)) {
            reactivateTickets();
        } else {
            eventBus.post(new FetchResult(FetchResult.FetchSource.FAIL, ticketErrorResponse.getRequest(), null));

            for (RequestHandler listener : listenerListCopy) {
                listener.handle(ticketErrorResponse.getRequest());
            }

            pendingCount.decrementAndGet();

            if (pendingCount.get() <= 0) {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addListener(RequestHandler listener) {
        synchronized (listeners) {
            // A handler already in the list is not added a second time.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public boolean removeListener(RequestHandler listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    /**
     * Called by the ticket thread after each poll, while it holds the tickets lock.
     */
    private void removeExpiredTickets() {
        synchronized (tickets) {
            try {
                Iterator<ResponseInfo> iterator = tickets.iterator();

                int currentTicketsSize = tickets.size();
                while (iterator.hasNext()) {
                    ResponseInfo ticket = iterator.next();

                    // A final ticket has its response and is dropped; the scan goes on to the
                    // tickets after it.
                    if (ticket.isFinal) {
                        iterator.remove();
                        continue;
                    }

                    // Example: a ticket stamped at 0 ms is kept at 10000 ms and expired at 10001
                    // ms; it is reported through onTicketError with its type's code, which fails
                    // the request unless that code is GET_TICKET_RESPONSES.
                    if (System.currentTimeMillis() - ticket.timestamp > 10000L) {
                        Logger.logDebug("NetworkService - deprecated ticket removed: " + ticket.messageType.name());

                        TicketErrorResponse ticketErrorResponse = new TicketErrorResponse();
                        ticketErrorResponse.setMessageCode(ticket.messageType.getCode());
                        ticketErrorResponse.setRequest(ticket.request);
                        onTicketError(ticketErrorResponse);

                        iterator.remove();
                    }
                }

                int removedElements = currentTicketsSize - tickets.size();
                // The condition comes down to an empty list, so polling stops whenever no tickets
                // remain, whether or not this pass removed any.
                if (((tickets.size() == 0) && (removedElements > 0)) || tickets.size() == 0) {
                    if (ticketing) {
                        Logger.logDebug("NetworkService - ticketing stopped (all requests outdated)");
                        ticketing = false;
                    }
                }
            } catch (ConcurrentModificationException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Clears the final mark on every ticket so the next scan keeps them, and switches polling back
     * on.
     */
    private void reactivateTickets() {
        try {
            Iterator<ResponseInfo> iterator = tickets.iterator();

            while (iterator.hasNext()) {
                ResponseInfo ticket = iterator.next();

                ticket.isFinal = false;
            }

            ticketing = true;
        } catch (Exception e) {
             Logger.logException(e);
        }
    }

    /**
     * Only the first matching ticket is marked; removeExpiredTickets takes it out of the list on
     * its next scan.
     */
    private void removeTicket(MessageType messageType) {
        try {
            Iterator<ResponseInfo> iterator = tickets.iterator();

            while (iterator.hasNext()) {
                ResponseInfo ticket = iterator.next();

                if (ticket.messageType.getResponseClass().equals(messageType.getRequestClass())) {
                    Logger.logDebug("NetworkService - message " + messageType + " removed from ticketing");

                    ticket.isFinal = true;
                    break;
                }
            }

        } catch (Exception e) {
             Logger.logException(e);
        }
    }

    /**
     * Takes back the count added by sendMessage or sendDelayed and tells each handler, but posts
     * no FetchResult and does not stop the service.
     */
    private void handleSendFailure(NetworkMessage message) {
        pendingCount.decrementAndGet();

        List<RequestHandler> listenerListCopy;
        synchronized (listeners) {
            listenerListCopy = new ArrayList<>(listeners);
        }

        for (RequestHandler listener : listenerListCopy) {
            listener.handle(message);
        }

        // Once nothing is pending the count is clamped at zero and fresh pools replace the old
        // ones, which are shut down. The ticket thread is restarted only if shutdownExecutors has
        // cleared it.
        if (pendingCount.get() <= 0) {
            pendingCount.set(0);

            // shutdown lets tasks already queued on the old pools finish, while new sends go to
            // the fresh pools.
            socketExecutor.shutdown();
            otherExecutor.shutdown();
            socketExecutor = Executors.newFixedThreadPool(2);
            otherExecutor = Executors.newFixedThreadPool(2);

            if (ticketThread == null) {
                startTicketThread();
            }
        }
    }

    /**
     * The loop ends only when the thread is interrupted. While ticketing is on, each pass may
     * first wait initialDelaySec, then sends a TicketRequest through send, scans for expired
     * tickets and sleeps ticketingTime; while it is off, the thread only sleeps.
     */
    private void startTicketThread() {
        ticketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (ticketing) {
                        if (initialDelaySec != 0) {
                            Logger.logDebug("NetworkService - sleep before ticketing: " + initialDelaySec + " sec");

                            try {
                                // Example: a ticket code of 3 gives a 3000 ms wait, and the delay
                                // is cleared only after the sleep completes.
                                Thread.sleep(initialDelaySec * 1000);
                                initialDelaySec = 0;
                            } catch (InterruptedException e) {
                                break;
                            }
                        }

                        Logger.logDebug("NetworkService - checking tickets " + System.currentTimeMillis() + " tickets list size: " + tickets.size());
                        TicketRequest ticketRequest = new TicketRequest();
                        NetworkService.this.send(ticketRequest, 1, 0);
                        removeExpiredTickets();

                        try {
                            Thread.sleep(ticketingTime);
                        } catch (InterruptedException e) {
                            ticketing = false;
                            break;
                        }
                    } else {
                        try {
                            Thread.sleep(ticketingTime);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        });

        ticketThread.start();
    }
}
