/*
 * Callbacks for a request's lifecycle: sent, failed, a parsed response paired with the request it
 * answers, or a ticket error.
 */
package pl.lorletix.yanosik.autostop.new_network;

import pl.lorletix.yanosik.autostop.new_network.listener.MessageListener;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketErrorResponse;

public interface ResponseHandler extends MessageListener {
    void onTicketError(TicketErrorResponse response);
    void onRequestSent(NetworkMessage request);
    void onRequestFailed(NetworkMessage request);
    void onResponseReceived(ParsableMessage response, NetworkMessage request);
}
