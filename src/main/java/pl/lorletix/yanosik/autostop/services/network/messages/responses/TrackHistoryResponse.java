/*
 * Decodes a ProtoTrackHistoryMessage into a reported count and one Track per
 * ProtoTrackItemMessage, in message order, with the tracks exposed through getTracks.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoTrackHistoryMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

public class TrackHistoryResponse extends ParsableMessage {

    private int count;

    private List<Track> tracks;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoTrackHistoryMessage message = ProtoTrackHistoryMessage.parseFrom(bytes);

        // Kept as sent and not recomputed from the number of tracks.
        count = message.getCount();

        tracks = new ArrayList<>(message.getTracksCount());

        for (ProtoTrackItemMessage trackMessage : message.getTracksList()) {
            tracks.add(new Track(trackMessage));
        }
    }

    /**
     * Returns the field itself, which is null before the first successful parse.
     */
    public List<Track> getTracks() {
        return tracks;
    }
}
