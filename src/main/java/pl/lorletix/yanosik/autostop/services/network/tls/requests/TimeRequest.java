/*
 * Sends a single long time value behind a heartbeat header built on each serialization.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TimeRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class TimeRequest extends NetworkMessage {
    /**
     * Defaults to 0 and is copied to the message unchanged; nothing here converts or checks its
     * unit.
     */
    private long time;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TimeRequestProto.Builder protobuf = TimeRequestProto.newBuilder();
        HeartbeatMessage hb = new HeartbeatMessage();

        protobuf.setHeader(hb.toProtobuf());
        protobuf.setTime(time);

        return protobuf.build();
    }
}
