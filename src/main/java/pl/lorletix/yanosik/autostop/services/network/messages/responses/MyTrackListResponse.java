/*
 * Decodes a ProtoMyTrackListMessage into a count and one MyTrack per track, in message order, and
 * exposes the tracks through getTracks.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoMyTrackListMessage;
import pl.lorletix.proto.messages.tls.ProtoMyTrackMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;

public class MyTrackListResponse extends ParsableMessage {

    private int count;

    private List<MyTrack> tracks;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoMyTrackListMessage message = ProtoMyTrackListMessage.parseFrom(bytes);

        // Taken from the message rather than counted, so it is independent of how many tracks
        // follow.
        count = message.getCount();

        tracks = new ArrayList<>(message.getTracksCount());

        for (ProtoMyTrackMessage trackMessage : message.getTracksList()) {
            tracks.add(new MyTrack(trackMessage));
        }
    }

    /**
     * Returns the stored list directly. It is null before the first successful parse.
     */
    public List<MyTrack> getTracks() {
        return tracks;
    }
}
