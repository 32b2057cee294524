/*
 * Copies a ProtoJourneyMessage's id, description and numeric type into plain fields. The
 * no-argument constructor leaves them at 0 and null.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import pl.lorletix.proto.autostop.messages.ProtoJourneyMessage;

public class TrackEvent {

    /* LOGIKA */
    private long id;
    private String description;
    private int type;

    public TrackEvent(ProtoJourneyMessage trackEventMessage) {
        id = trackEventMessage.getId();
        description = trackEventMessage.getDescription();
        type = trackEventMessage.getType();
    }

    public TrackEvent() {
    }
}
