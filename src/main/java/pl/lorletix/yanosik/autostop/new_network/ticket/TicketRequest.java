/*
 * Outgoing ticket request. The constructor marks its transport as TICKET, and toProtobuf builds a
 * TicketRequestProto that wraps a heartbeat.
 */
package pl.lorletix.yanosik.autostop.new_network.ticket;

import com.google.protobuf.MessageLite;

import pl.lorletix.proto.common.messages.TicketRequestProto;
import pl.lorletix.yanosik.autostop.new_network.CommunicationType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class TicketRequest extends NetworkMessage {

    public TicketRequest() {
        setTransport(CommunicationType.TICKET);
    }

    @Override
    public MessageLite toProtobuf() {
        TicketRequestProto.Builder builder = TicketRequestProto.newBuilder();
        // A new HeartbeatMessage is made on each call, so every serialisation carries a heartbeat
        // of its own.
        builder.setHeartbeat(new HeartbeatMessage().toProtobuf());
        return builder.build();
    }

}
