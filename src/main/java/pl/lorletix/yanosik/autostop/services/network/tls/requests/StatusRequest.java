/*
 * Builds a request with no payload: the message holds only a heartbeat header, created anew on
 * each toProtobuf call, and the class keeps no fields of its own.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.StatusRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class StatusRequest extends NetworkMessage {
    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        StatusRequestProto.Builder protobuf = StatusRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        protobuf.setHeader(message.toProtobuf());
        return protobuf.build();
    }
}
