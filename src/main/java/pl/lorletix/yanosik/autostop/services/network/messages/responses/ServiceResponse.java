/*
 * Decodes a ProtoServiceMessage and turns its service type number into a StatusCode through
 * StatusCode.fromCode.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoServiceMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;

public class ServiceResponse extends ParsableMessage {

    /**
     * Null until parseFrom succeeds, so getServiceType returns null for a response that was never
     * parsed.
     */
    private StatusCode serviceType;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        serviceType = StatusCode.fromCode(ProtoServiceMessage.parseFrom(bytes).getServiceType());
    }

    public StatusCode getServiceType() {
        return serviceType;
    }
}
