/*
 * Decodes a ProtoTimedMessage into a version and a timestamp. Both are assigned only after the
 * whole message parses.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoTimedMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class TimedResponse extends ParsableMessage {

    /**
     * Stays 1 until a successful parse overwrites it with the message's version.
     */
    private int version = 1;

    private long timestamp;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoTimedMessage message = ProtoTimedMessage.parseFrom(bytes);

        version = message.getVersion();
        timestamp = message.getTimestamp();
    }
}
