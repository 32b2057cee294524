package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import java.io.Serializable;

import pl.lorletix.proto.autostop.messages.ProtoNamedEventMessage;

/**
 * NamedEvent holds a read-only avatar URL (the message's name) and timestamp copied from a ProtoNamedEventMessage. It is
 * Serializable, so its fields form its serialized form.
 */
public class NamedEvent implements Serializable {

    /* LOGIKA */
    private String avatarUrl;
    private long timestamp;

    public NamedEvent(ProtoNamedEventMessage namedEventMessage) {
        this.avatarUrl = "";
        this.timestamp = 0;

        // These copies overwrite the defaults written just above.
        this.avatarUrl = namedEventMessage.getName();
        this.timestamp = namedEventMessage.getTimestamp();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
