/*
 * Sends a TrackList, which serializes itself and is passed this request, behind a heartbeat header
 * built on every toProtobuf call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackSettingsRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackList;

public class TrackSettingsRequest extends NetworkMessage {
    /**
     * Held by reference, so the list's contents are read when toProtobuf runs, not when setTrack
     * is called.
     */
    private TrackList track;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackSettingsRequestProto.Builder protobuf = TrackSettingsRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        // track must be set before serialization, or this throws NullPointerException.
        protobuf.setTrackList(track.buildMessage(this));

        return protobuf.build();
    }

    public void setTrack(TrackList track) {
        this.track = track;
    }
}
