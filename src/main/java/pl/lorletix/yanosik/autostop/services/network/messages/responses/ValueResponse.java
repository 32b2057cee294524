/*
 * Decodes a ProtoValueMessage and stores its integer value field. An undecodable payload throws
 * InvalidProtocolBufferException and value keeps its prior content.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoValueMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class ValueResponse extends ParsableMessage {

    private int value;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        value = ProtoValueMessage.parseFrom(bytes).getValue();
    }
}
