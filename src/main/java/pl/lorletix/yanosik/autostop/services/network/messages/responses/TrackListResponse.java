/*
 * Decodes a ProtoTrackListMessage into a reported count and one TrackSummary per track, in message
 * order, with the summaries exposed through getTracks.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoTrackListMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSummary;

public class TrackListResponse extends ParsableMessage {

    private int count;

    private ArrayList<TrackSummary> tracks;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoTrackListMessage message = ProtoTrackListMessage.parseFrom(bytes);

        count = message.getCount();

        // A new list, presized to the track count, replaces any list from a previous parse.
        tracks = new ArrayList<>(message.getTracksCount());

        for (ProtoTrackMessage trackMessage : message.getTracksList()) {
            tracks.add(new TrackSummary(trackMessage));
        }
    }

    /**
     * Returns the live list field, which is null until parseFrom has succeeded.
     */
    public ArrayList<TrackSummary> getTracks() {
        return tracks;
    }
}
