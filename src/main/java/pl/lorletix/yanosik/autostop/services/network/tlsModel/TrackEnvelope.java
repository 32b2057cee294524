/*
 * Copies a ProtoEntryMessage's id, version and timestamp, and converts its payload into a
 * TrackGroup with segments and members. The empty constructor leaves every field unset.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import pl.lorletix.proto.autostop.messages.ProtoEntryMessage;

public class TrackEnvelope {

    /* LOGIKA */
    private long id;
    private int version;
    private long timestamp;
    private TrackGroup payload;

    public TrackEnvelope(ProtoEntryMessage entryMessage) {
        id = entryMessage.getId();
        version = entryMessage.getVersion();
        timestamp = entryMessage.getTimestamp();
        payload = new TrackGroup(entryMessage.getPayload());
    }

    public TrackEnvelope() {
    }
}
