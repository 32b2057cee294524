/*
 * Decodes a ProtoItemListMessage into its reported count and a TrackGroup for every item,
 * preserving the message order.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoItemListMessage;
import pl.lorletix.proto.autostop.messages.ProtoItemMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackGroup;

public class ItemListResponse extends ParsableMessage {

    private int count;

    private ArrayList<TrackGroup> items;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoItemListMessage message = ProtoItemListMessage.parseFrom(bytes);

        // Comes straight from the message and is kept apart from items, so nothing ties it to
        // items.size().
        count = message.getCount();

        // Capacity matches the item count. Each parse builds a new list rather than appending to
        // the old one.
        items = new ArrayList<>(message.getItemsCount());

        for (ProtoItemMessage trackMessage : message.getItemsList()) {
            items.add(new TrackGroup(trackMessage));
        }
    }
}
