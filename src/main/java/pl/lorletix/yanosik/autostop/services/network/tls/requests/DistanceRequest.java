/*
 * Sends a single distance value as a long, behind a heartbeat header that is rebuilt on every
 * serialization.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.DistanceRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class DistanceRequest extends NetworkMessage {
    /**
     * Stays 0 until setDistance is called, and 0 is then sent like any other value. The number
     * goes to the protobuf unchanged, with no unit conversion or range check.
     */
    private long distance;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        DistanceRequestProto.Builder protobuf = DistanceRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        protobuf.setHeader(messages.toProtobuf()).setDistance(distance);
        return protobuf.build();
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
