package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import java.io.Serializable;

import pl.lorletix.proto.autostop.messages.ProtoNamedEventMessage;

/**
 * NamedEvent holds a read-only name and timestamp copied from a ProtoNamedEventMessage. It is
 * Serializable, so its fields form its serialized form.
 */
public class NamedEvent implements Serializable {

    /* LOGIKA */
    private String name;
    private long timestamp;

    public NamedEvent(ProtoNamedEventMessage namedEventMessage) {
        this.name      = "";
        this.timestamp = 0;

        // These copies overwrite the defaults written just above.
        this.name      = namedEventMessage.getName();
        this.timestamp = namedEventMessage.getTimestamp();
    }

    public String getAvatarUrl() {
        return name;
    }
}
