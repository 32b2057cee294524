/*
 * Base for outgoing requests. It is Serializable, so NetworkRequestSender can put the whole object
 * into an Intent extra, and each subclass must supply toProtobuf. Transport starts as SOCKET and
 * both try counters at zero. retryable starts true and has no setter in this class.
 */
package pl.lorletix.yanosik.autostop.new_network;

import com.google.protobuf.MessageLite;

import java.io.Serializable;

public abstract class NetworkMessage implements Serializable {
    private CommunicationType transport = CommunicationType.SOCKET;
    private int tryCount = 0;
    private int tryFutureCount = 0;
    private boolean retryable = true;

    public CommunicationType getTransport() {
        return transport;
    }

    public void setTransport(CommunicationType communicationType) {
        this.transport = communicationType;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getTryFutureCount() {
        return tryFutureCount;
    }

    public void setTryFutureCount(int tryFutureCount) {
        this.tryFutureCount = tryFutureCount;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * This base version returns null for any argument unless a subclass overrides it.
     */
    public MessageLite buildMessage(NetworkMessage request) {
        return null;
    }

    public abstract MessageLite toProtobuf();
}
