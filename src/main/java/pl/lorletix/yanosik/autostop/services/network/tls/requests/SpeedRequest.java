/*
 * Sends one integer speed behind a freshly built heartbeat header.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.SpeedRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class SpeedRequest extends NetworkMessage {

    /**
     * The speed is a primitive int, so it is sent as 0 unless assigned. The value is written
     * unchanged, with no unit conversion or range check.
     */
    private int speed;

    public SpeedRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        SpeedRequestProto.Builder protobuf = SpeedRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        protobuf.setHeader(messages.toProtobuf()).setSpeed(speed);
        return protobuf.build();
    }
}
