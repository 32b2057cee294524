/*
 * Polls the ticket-out server for responses to ticketed requests. It reuses ProtoCommunication's
 * framing, reading and cleanup, and changes only the address it connects to.
 */
package pl.lorletix.yanosik.autostop.new_network;

import java.net.InetSocketAddress;

import pl.lorletix.yanosik.autostop.verification.VerificationGate;

/**
 * Polls for ticketed responses: the same exchange as ProtoCommunication, with the ticket-out
 * server.
 */
public class TicketCommunication extends ProtoCommunication {

    public TicketCommunication(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType) {
        super(callback, message, retries, futureRequestType);
    }

    @Override
    protected InetSocketAddress getAddress() {
        // The address is read on each connection, so it follows any change in the server settings.
        ServerConfig config = VerificationGate.initNetwork();
        return new InetSocketAddress(config.getTicketOutUrl(), config.getTicketOutPort());
    }
}
