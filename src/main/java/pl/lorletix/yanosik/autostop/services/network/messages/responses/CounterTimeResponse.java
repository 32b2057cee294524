/*
 * Decodes bytes as a ProtoPositionMessage and copies its sequence and timestamp.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoPositionMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class CounterTimeResponse extends ParsableMessage {

    private int sequence;
    private long timestamp;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // Parsing finishes before either field is assigned, so a decode failure leaves the old
        // sequence and timestamp intact.
        ProtoPositionMessage message = ProtoPositionMessage.parseFrom(bytes);

        sequence = message.getSequence();
        timestamp = message.getTimestamp();
    }
}
