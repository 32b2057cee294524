/*
 * Builds the sender for one network message from the transport the message names, or returns null
 * when VerificationGate.initNetwork returns null, which callers treat as a failed send. Only
 * SOCKET_KAFKA senders get their host and port set here, both taken from the network object.
 */
package pl.lorletix.yanosik.autostop.new_network;

import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.verification.VerificationGate;

public class MessageSenderFactory {

    public static MessageSender create(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType, long retryDelay) {
        if (VerificationGate.initNetwork() == null) {
            return null;
        }

        MessageSender sender;

        Logger.logDebug("Communication " + message.getTransport());

        if (message.getTransport() == CommunicationType.TICKET) {
            // This branch passes no retry delay and sets no host or port.
            sender = new TicketCommunication(callback, message, retries, futureRequestType);
        } else if (message.getTransport() == CommunicationType.SOCKET_KAFKA) {
            // The form that takes retryDelay is used here even when retryDelay is zero.
            sender = new ProtoCommunication(callback, message, retries, futureRequestType, retryDelay);

            sender.setHost(VerificationGate.initNetwork().getTicketInUrl());

            // SOCKET_KAFKA messages carry the ticket-in host. The port depends on whether the
            // message type has a group and subtype.
            if ((MessageType.fromRequestClass(message.getClass())).hasGroupAndSubtype()) {
                sender.setPort(VerificationGate.initNetwork().getTicketOutPort());
            } else {
                sender.setPort(VerificationGate.initNetwork().getTicketInPort());
            }
        } else {
            // Any other transport gets no host or port from this method; the form that takes a
            // delay is chosen only when retryDelay is positive.
            if (retryDelay > 0) {
                sender = new ProtoCommunication(callback, message, retries, futureRequestType, retryDelay);
            } else {
                sender = new ProtoCommunication(callback, message, retries, futureRequestType);
            }
        }

        return sender;
    }
}
