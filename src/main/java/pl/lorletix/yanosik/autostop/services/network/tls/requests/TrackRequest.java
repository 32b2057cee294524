/*
 * Serializes one Track, which builds its own protobuf and is passed this request, behind a fresh
 * heartbeat header. setTrack must be called first, or toProtobuf throws NullPointerException. The
 * Track is held by reference, so edits made to it before serialization appear in the message.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

public class TrackRequest extends NetworkMessage {
    private Track track;

    public TrackRequest() {
    }


    @Override
    public MessageLite toProtobuf() {
        TrackRequestProto.Builder protobuf = TrackRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        protobuf
                .setHeader(messages.toProtobuf())
                .setTrack(track.buildMessage(this));
        return protobuf.build();
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
