/*
 * Packs a list of track segments into one protobuf request after a freshly built heartbeat header.
 * Each segment serializes itself and is passed this request.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import java.util.ArrayList;

import pl.lorletix.protocol.autostop.tls.MultiTrackRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;

public class MultiTrackRequest extends NetworkMessage {
    /**
     * Must be set before toProtobuf. A null list throws NullPointerException in the loop, while an
     * empty list yields a message with only the header.
     */
    private ArrayList<TrackSegment> trackElements;


    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        MultiTrackRequestProto.Builder protobuf = MultiTrackRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        // Segments are appended in list order, so the repeated field mirrors the ArrayList order,
        // duplicates included.
        for (TrackSegment te : trackElements) {
            protobuf.addTrackSegment(te.buildMessage(this));
        }

        return protobuf.build();
    }

    public void setTrackElements(ArrayList<TrackSegment> trackElements) {
        this.trackElements = trackElements;
    }

}
