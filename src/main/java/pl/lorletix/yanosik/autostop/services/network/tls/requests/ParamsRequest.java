/*
 * Serializes an id and three integer dimensions, width, height and depth, into a protobuf request
 * behind a freshly built heartbeat header.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.ParamsRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class ParamsRequest extends NetworkMessage {
    private long id;
    private int width;
    private int height;
    private int depth;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        ParamsRequestProto.Builder protobuf = ParamsRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());
        // All four are primitives written unconditionally, so each goes out as its current value,
        // 0 by default, with no check for zero or negative sizes.
        protobuf.setId(id);
        protobuf.setWidth(width);
        protobuf.setHeight(height);
        protobuf.setDepth(depth);

        return protobuf.build();
    }
}
