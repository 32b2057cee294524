/*
 * Decodes a ProtoRangeMessage and exposes its start and end through getters. The pair is taken as
 * sent, with no check that start does not exceed end.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoRangeMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class RangeResponse extends ParsableMessage {

    private int start;
    private int end;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoRangeMessage message = ProtoRangeMessage.parseFrom(bytes);

        // Both values are assigned only after parsing succeeds.
        start = message.getStart();
        end = message.getEnd();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
