package pl.lorletix.yanosik.autostop.new_network.ticket;

import com.google.c.q;

import pl.lorletix.proto.common.messages.HeartbeatProto;
import pl.lorletix.proto.common.messages.TicketRequestProto;
import pl.lorletix.yanosik.autostop.new_network.CommunicationType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

/**
 * Outgoing request for a ticket, sent over the TICKET transport rather than the default one.
 */
public class TicketRequest extends NetworkMessage {

    public TicketRequest() {
        setTransport(CommunicationType.TICKET);
    }

    @Override
    public q toProtobuf() {
        TicketRequestProto.Builder builder = TicketRequestProto.newBuilder();
        // The payload is only a freshly built heartbeat wrapped in the ticket request proto.
        builder.setHeartbeat((HeartbeatProto) new HeartbeatMessage().toProtobuf());
        return builder.j();
    }

}
