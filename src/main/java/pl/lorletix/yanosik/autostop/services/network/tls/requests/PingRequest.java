/*
 * Builds a request with no payload: the message holds only a heartbeat header, created fresh on
 * every toProtobuf call, and the class keeps no fields of its own.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.PingRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class PingRequest extends NetworkMessage {

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        PingRequestProto.Builder protobuf = PingRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        return protobuf.build();
    }
}
