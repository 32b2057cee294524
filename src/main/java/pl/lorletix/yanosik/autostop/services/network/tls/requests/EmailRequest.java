/*
 * Sends a reason string behind a heartbeat header built anew on each toProtobuf call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.EmailRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class EmailRequest extends NetworkMessage {
    private String reason;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        EmailRequestProto.Builder protobuf = EmailRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        // reason has no default, so setReason must be called with a non-null value first. The
        // protobuf string setter throws NullPointerException on null, and the chain stops there.
        protobuf.setHeader(message.toProtobuf()).setReason(reason);
        return protobuf.build();
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
