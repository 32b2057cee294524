/*
 * Reply type that is built with a fixed message type and whose parseFrom reads nothing. Its code
 * is set only through setCode and is 0 until then.
 */
package pl.lorletix.yanosik.autostop.new_network.ticket;

import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class TicketMessage extends ParsableMessage {

    private MessageType type;
    private int code;

    public TicketMessage(MessageType type) {
        this.type = type;
    }

    @Override
    public void parseFrom(byte[] bytes) {
    }

    public MessageType getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
