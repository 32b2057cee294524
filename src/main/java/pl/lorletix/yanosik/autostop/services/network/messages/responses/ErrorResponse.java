/*
 * Decodes a ProtoErrorMessage and keeps its raw integer error code without mapping it. A decode
 * failure throws before error is assigned, so the prior value remains.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoErrorMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class ErrorResponse extends ParsableMessage {

    private int error;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        error = ProtoErrorMessage.parseFrom(bytes).getError();
    }
}
