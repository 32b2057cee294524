/*
 * Decodes a ProtoTokenStatusMessage into a RegistrationStatus, a timestamp, a tag list and a user
 * id, and exposes all but the tags through getters. The message is fully parsed before any field
 * changes, so a decode failure keeps the earlier values.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoTokenStatusMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.RegistrationStatus;

public class ExtendedStatusResponse extends ParsableMessage {

    private long timestamp;

    private List<String> tags;

    private long userId;

    /**
     * Starts as UNKNOWN_STATUS so that getStatus returns a non-null value even before parseFrom
     * runs.
     */
    private RegistrationStatus status = RegistrationStatus.UNKNOWN_STATUS;

    public long getTimestamp() {
        return timestamp;
    }

    public RegistrationStatus getStatus() {
        return status;
    }

    /**
     * The id of the registered account; 0 unless the status is OK.
     */
    public long getUserId() {
        return userId;
    }

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoTokenStatusMessage message = ProtoTokenStatusMessage.parseFrom(bytes);

        // The raw status number is mapped through RegistrationStatus.fromCode rather than stored
        // as an int.
        status = RegistrationStatus.fromCode(message.getStatus());
        timestamp = message.getTimestamp();
        tags = message.getTagsList();
        userId = message.getUserId();
    }
}
