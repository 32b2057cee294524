/*
 * Sends one track id behind a heartbeat header created on each serialization.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackIdRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class TrackIdRequest extends NetworkMessage {

    /**
     * A primitive long with no unset state: 0 is sent when setTrackId is never called, and the
     * message cannot tell that apart from a real id 0.
     */
    private long trackId;

    public TrackIdRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackIdRequestProto.Builder protobuf = TrackIdRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        protobuf.setHeader(message.toProtobuf()).setTrackId(trackId);
        return protobuf.build();
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
