/*
 * Decodes a ProtoFlagMessage and stores its flag as a plain int. An undecodable payload throws
 * InvalidProtocolBufferException before flag is assigned.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoFlagMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class FlagResponse extends ParsableMessage {

    private int flag;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        flag = ProtoFlagMessage.parseFrom(bytes).getFlag();
    }
}
