package pl.lorletix.yanosik.autostop.new_network;

/**
 * A ticket NetworkService keeps for a request whose response is polled for.
 */
class ResponseInfo {
    MessageType messageType;
    long timestamp;
    NetworkMessage request;
    /**
     * Set once the response has arrived; polling stops at the first final ticket.
     */
    boolean isFinal;
}
