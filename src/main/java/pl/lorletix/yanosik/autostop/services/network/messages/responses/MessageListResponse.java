/*
 * Decodes a ProtoMessageListMessage, wraps each ProtoMessageMessage in a Message and exposes the
 * list through getMessages. The message's count field is stored alongside the list.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.proto.autostop.messages.ProtoMessageListMessage;
import pl.lorletix.proto.messages.tls.ProtoMessageMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;

public class MessageListResponse extends ParsableMessage {

    private int count;

    private List<Message> messages;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoMessageListMessage message = ProtoMessageListMessage.parseFrom(bytes);

        count = message.getCount();

        // Presized to the message count and rebuilt on every parse, so entries from an earlier
        // payload never linger.
        messages = new ArrayList<>(message.getMessagesCount());

        for (ProtoMessageMessage msgMessage : message.getMessagesList()) {
            messages.add(new Message(msgMessage));
        }
    }

    /**
     * Returns the field itself, which is null until parseFrom has succeeded.
     */
    public List<Message> getMessages() {
        return messages;
    }
}
