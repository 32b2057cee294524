/*
 * Decodes a ProtoTokenMessage into a RegistrationStatus, a timestamp, a tag list and a user id,
 * and exposes the status, timestamp and user id. Fields change only after the whole message
 * parses.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoTokenMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;

public class TokenStatusResponse extends ParsableMessage {

    /**
     * Has no default, so getStatus returns null before the first successful parse.
     * ExtendedStatusResponse instead starts at UNKNOWN_STATUS.
     */
    private RegistrationStatus status;

    private long timestamp;

    private List<String> tags;

    private long userId;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoTokenMessage message = ProtoTokenMessage.parseFrom(bytes);

        // The raw status number goes through RegistrationStatus.fromCode rather than being kept as
        // an int.
        status = RegistrationStatus.fromCode(message.getStatus());
        timestamp = message.getTimestamp();
        tags = message.getTagsList();
        userId = message.getUserId();
    }

    public RegistrationStatus getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The id of the registered account; 0 unless the status is OK.
     */
    public long getUserId() {
        return userId;
    }
}
