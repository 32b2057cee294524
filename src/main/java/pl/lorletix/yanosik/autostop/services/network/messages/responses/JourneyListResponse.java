/*
 * Decodes a ProtoJourneyListMessage into a reported count and one TrackEvent per journey, kept in
 * message order.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoJourneyListMessage;
import pl.lorletix.proto.autostop.messages.ProtoJourneyMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackEvent;

public class JourneyListResponse extends ParsableMessage {

    /**
     * Holds 1 only until a parse succeeds. After that it reflects the message's count field.
     */
    private int count = 1;

    private ArrayList<TrackEvent> journeys;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoJourneyListMessage message = ProtoJourneyListMessage.parseFrom(bytes);

        count = message.getCount();

        // Sized to the journey count up front. A new list replaces the previous one on each parse.
        journeys = new ArrayList<>(message.getJourneysCount());

        for (ProtoJourneyMessage journeyMessage : message.getJourneysList()) {
            journeys.add(new TrackEvent(journeyMessage));
        }
    }
}
