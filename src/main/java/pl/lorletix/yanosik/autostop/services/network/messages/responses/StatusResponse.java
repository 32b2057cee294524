/*
 * Decodes a ProtoStatusMessage and exposes its raw integer value through getValue, unmapped. A
 * decode failure throws and keeps the previous value.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoStatusMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class StatusResponse extends ParsableMessage {

    private int value;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        value = ProtoStatusMessage.parseFrom(bytes).getValue();
    }

    public int getValue() {
        return value;
    }
}
