/*
 * Base for a runnable that sends one network message and reports the outcome to a response
 * handler. Running it writes the message, then calls sendPayload whether or not the write worked,
 * and asks the subclass to deliver its result to the callback only after a write without error. A
 * failed write refreshes the server number held by the object VerificationGate.initNetwork
 * returns, plus the ticket-in number for SOCKET_KAFKA or the ticket-out number for TICKET
 * transports. A write or delivery failure leads to one onRequestFailed call from this class. Host
 * and port can be set through setHost and setPort before the run and are read by subclasses.
 */
package pl.lorletix.yanosik.autostop.new_network;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.verification.VerificationGate;

public abstract class MessageSender implements Runnable {
    private ResponseHandler callback;
    private NetworkMessage message;
    private String host;
    private int port;
    private int retries = 1;
    private int delay = 0;
    private long retryDelay = 0;
    private int futureRequestType = 0;

    /**
     * Keeps the handler that run reports to and the message to send; host and port stay unset
     * until setHost and setPort are called.
     */
    public MessageSender(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType) {
        this.callback = callback;
        this.message = message;
        this.retries = retries;
        this.futureRequestType = futureRequestType;
    }

    public MessageSender(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType, long retryDelay) {
        this(callback, message, retries, futureRequestType);
        this.retryDelay = retryDelay;
    }

    @Override
    public void run() {
        sendWithRetries();
    }

    public ResponseHandler getCallback() {
        return callback;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    protected String getHost() {
        return host;
    }

    protected int getPort() {
        return port;
    }

    /**
     * Makes one send attempt, with the write and the delivery guarded separately, so a failure in
     * either is logged and reported rather than thrown into the executor thread.
     */
    private void sendWithRetries() {
        boolean error = false;

        Logger.logDebug("Communication sendMessage " + message.getClass().getSimpleName());
        try {
            writeMessage(message);
        } catch (IOException e) {
            error = true;
            Logger.logException(e);
        } catch (Exception e) {
            error = true;
            Logger.logException(e);
        } catch (Error e) {
            error = true;
            // An Error is caught as well and logged as an IOException built from its text, so the
            // failure path below still runs.
            Logger.logException(new IOException("ProtoCommunication - Error " + e.toString()));
        } finally {
            // Being in finally, sendPayload is called after a failed write too; its own
            // IOException is only logged and does not mark the send as failed.
            try {
                sendPayload();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        // VerificationGate.initNetwork is called again for each check; the general server number
        // is refreshed on every failed write, and the transport-specific numbers below only for
        // their own transport.
        if (error && VerificationGate.initNetwork() != null) {
            VerificationGate.initNetwork().refreshServerNumber();
        }

        if (error && VerificationGate.initNetwork() != null
                && message.getTransport() == CommunicationType.SOCKET_KAFKA) {
            VerificationGate.initNetwork().refreshTicketInServerNumber();
        }

        if (error && VerificationGate.initNetwork() != null
                && message.getTransport() == CommunicationType.TICKET) {
            VerificationGate.initNetwork().refreshTicketOutServerNumber();
        }

        boolean deliversError = false;
        // A failed write skips delivery and goes straight to the failure report.
        if (!error) {
            try {
                deliverResult(callback);
            } catch (InvalidProtocolBufferException e) {
                Logger.logException(e);
                deliversError = true;
            } catch (NullPointerException e) {
                Logger.logException(e);
                deliversError = true;
            } catch (Exception e) {
                Logger.logException(e);
                deliversError = true;
            }
        }

        // Write and delivery failures both end here, so the callback hears of a failure once per
        // run.
        if (error || deliversError) {
            Logger.logError("ProtoCommunication - FAIL: " + MessageType.fromRequestClass(message.getClass()));
            getCallback().onRequestFailed(getMessage());
        }
    }

    protected NetworkMessage getMessage() {
        return message;
    }

    protected abstract void cleanup();

    /**
     * Called after writeMessage, whether or not the write succeeded.
     */
    protected abstract void sendPayload() throws IOException;
    protected abstract void deliverResult(ResponseHandler callback) throws IOException;
    protected abstract void writeMessage(NetworkMessage message) throws IOException;
}
