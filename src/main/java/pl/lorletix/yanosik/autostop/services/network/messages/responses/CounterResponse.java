/*
 * Decodes a ProtoCounterMessage and exposes its counter through getCounter. If the bytes fail to
 * decode, the exception propagates and the previous counter stays.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoCounterMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class CounterResponse extends ParsableMessage {

    private int counter;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        counter = ProtoCounterMessage.parseFrom(bytes).getCounter();
    }

    public int getCounter() {
        return counter;
    }
}
