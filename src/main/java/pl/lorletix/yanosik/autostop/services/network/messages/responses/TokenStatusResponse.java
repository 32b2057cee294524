package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.c.n;

import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoTokenMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;

/**
 * Decodes a ProtoTokenMessage into a registration status, a timestamp and a list of tags.
 */
public class TokenStatusResponse extends ParsableMessage {

    private RegistrationStatus status;

    private long timestamp;

    private List<String> tags;


    @Override
    public void parseFrom(byte[] bytes) throws n {
        ProtoTokenMessage message = ProtoTokenMessage.parseFrom(bytes);

        // The status is mapped with RegistrationStatus.fromCode, so the raw integer is not kept.
        status = RegistrationStatus.fromCode(message.getStatus());
        timestamp = message.getTimestamp();
        // Keeps the list the protobuf message returns and does not copy it.
        tags = message.getTagsList();
    }

    public RegistrationStatus getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
