/*
 * Serializes a user id and an on/off flag into a protobuf request, attaching a heartbeat header
 * that is rebuilt on each call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.FlagRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

/**
 * Turns a per-user flag on or off; both fields keep their defaults, 0 and false, unless set.
 */
public class FlagRequest extends NetworkMessage {
    private long userId;
    private boolean enabled;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        FlagRequestProto.Builder protobuf = FlagRequestProto.newBuilder();

        // The header is created per call, so serializing the same request twice yields two
        // messages with separately built headers, while userId and enabled are read fresh each
        // time.
        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());
        protobuf.setUserId(userId);
        protobuf.setEnabled(enabled);

        return protobuf.build();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
