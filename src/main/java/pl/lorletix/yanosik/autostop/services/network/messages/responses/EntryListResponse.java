/*
 * Decodes a ProtoEntryListMessage into a reported count and a list with one TrackEnvelope per
 * entry, kept in the message's order.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoEntryListMessage;
import pl.lorletix.proto.autostop.messages.ProtoEntryMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackEnvelope;

public class EntryListResponse extends ParsableMessage {

    private int count;

    private List<TrackEnvelope> entries;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoEntryListMessage message = ProtoEntryListMessage.parseFrom(bytes);

        // Taken from the message's own field and not checked against the number of entries that
        // follow.
        count = message.getCount();

        // Presized to the entry count so the loop never grows the list. A fresh list replaces any
        // list from an earlier parse.
        entries = new ArrayList<>(message.getEntriesCount());

        for (ProtoEntryMessage entryMessage : message.getEntriesList()) {
            entries.add(new TrackEnvelope(entryMessage));
        }
    }
}
