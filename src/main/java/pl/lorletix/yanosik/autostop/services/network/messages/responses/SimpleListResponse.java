/*
 * Decodes a ProtoSimpleListMessage into a reported count and one TrackSegment per item, in message
 * order, and exposes the segments through getItems.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoSimpleItemMessage;
import pl.lorletix.proto.autostop.messages.ProtoSimpleListMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;

public class SimpleListResponse extends ParsableMessage {

    private int count;

    private ArrayList<TrackSegment> items;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoSimpleListMessage message = ProtoSimpleListMessage.parseFrom(bytes);

        // Read from the message itself, not derived from the item list.
        count = message.getCount();

        // Rebuilt on every parse, presized to the item count.
        items = new ArrayList<>(message.getItemsCount());

        for (ProtoSimpleItemMessage item : message.getItemsList()) {
            items.add(new TrackSegment(item));
        }
    }

    /**
     * Returns the list field directly, which is null before any successful parse.
     */
    public ArrayList<TrackSegment> getItems() {
        return items;
    }
}
