/*
 * Decodes a ticket error reply from protobuf bytes into a numeric code, an error type and a
 * message. The request that failed is attached afterwards through setRequest, and toString prints
 * all four values.
 */
package pl.lorletix.yanosik.autostop.new_network.ticket;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.common.messages.TicketErrorProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class TicketErrorResponse extends ParsableMessage {

    private int messageCode;

    private String errorType;
    private String errorMessage;

    /**
     * parseFrom never fills this field, so it stays null until setRequest is called.
     */
    private NetworkMessage request;

    /**
     * Malformed bytes throw InvalidProtocolBufferException before any field is assigned, so an
     * earlier state survives a failed parse.
     */
    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        TicketErrorProto response = TicketErrorProto.parseFrom(bytes);
        messageCode = response.getMessageCode();
        errorType = response.getErrorType();
        errorMessage = response.getErrorMessage();
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * There is a setter only for the code, so the type and message can change only through
     * parseFrom.
     */
    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public NetworkMessage getRequest() {
        return request;
    }

    public void setRequest(NetworkMessage request) {
        this.request = request;
    }

    @Override
    public String toString() {
        // The printed label is not the class name, and a request that was never attached prints as
        // null.
        return "TicketResponseErrorMessage{" +
                "messageCode=" + messageCode +
                ", errorType='" + errorType + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", request=" + request +
                '}';
    }

}
