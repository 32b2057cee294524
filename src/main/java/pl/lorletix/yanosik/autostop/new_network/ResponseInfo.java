package pl.lorletix.yanosik.autostop.new_network;

/**
 * A ticket NetworkService keeps for a request whose response is polled for.
 */
class ResponseInfo {
    MessageType messageType;
    long timestamp;
    /**
     * The request this ticket was opened for.
     */
    NetworkMessage request;
    /**
     * Set once the response has arrived; the next scan of the tickets drops it.
     */
    boolean isFinal;
}
