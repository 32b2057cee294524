/*
 * Decodes bytes as a ProtoSessionIdMessage and keeps only its count field. A failed decode throws
 * InvalidProtocolBufferException and leaves count unchanged.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoSessionIdMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class CountResponse extends ParsableMessage {

    private int count;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        count = ProtoSessionIdMessage.parseFrom(bytes).getCount();
    }
}
