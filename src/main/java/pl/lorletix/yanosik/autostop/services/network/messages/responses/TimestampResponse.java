/*
 * Decodes a ProtoTimestampMessage into an int value and a long timestamp, but only the value is
 * exposed through a getter.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoTimestampMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class TimestampResponse extends ParsableMessage {

    private int value;
    private long timestamp;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // Parsing comes before both assignments, so bad bytes leave the old pair untouched.
        ProtoTimestampMessage message = ProtoTimestampMessage.parseFrom(bytes);

        value = message.getValue();
        timestamp = message.getTimestamp();
    }

    public int getValue() {
        return value;
    }
}
