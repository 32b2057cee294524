/*
 * Sends one numeric id behind a freshly built heartbeat header. The id goes out as 0 unless setId
 * is called.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.IdRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class IdRequest extends NetworkMessage {
    private long id;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        IdRequestProto.Builder protobuf = IdRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        // The id is a primitive long, so there is no unset state: 0 is written into the message
        // like any other id.
        protobuf.setId(id);

        return protobuf.build();
    }

    public void setId(long id) {
        this.id = id;
    }
}
