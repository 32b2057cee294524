/*
 * Holds a list id and a list of TrackSegment objects and serialises them into a ProtoItemsMessage.
 * Each segment adds one item, in list order, through its own buildMessage.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import com.google.protobuf.MessageLite;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoItemsMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;

public class TrackList extends NetworkMessage {

    /* LOGIKA */
    private long listId;
    /**
     * buildMessage iterates it, so it must be set before.
     */
    private ArrayList<TrackSegment> tracks;

    public long getListId() {
        return listId;
    }

    public ArrayList<TrackSegment> getTracks() {
        return tracks;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setTracks(ArrayList<TrackSegment> tracks) {
        this.tracks = tracks;
    }

    /* TYPY */

    @Override
    public MessageLite toProtobuf() {
        return null;
    }

    /**
     * Every segment receives the same networkMessage. An empty list yields a message that carries
     * only the list id; with two segments, two items are added in list order.
     */
    @Override
    public ProtoItemsMessage buildMessage(NetworkMessage networkMessage) {
        ProtoItemsMessage.Builder builder = ProtoItemsMessage.newBuilder();

        // Lista
        builder.setListId(getListId());

        for(TrackSegment segment : getTracks()) {
            builder.addItem(segment.buildMessage(networkMessage));
        }

        return builder.build();
    }
}
