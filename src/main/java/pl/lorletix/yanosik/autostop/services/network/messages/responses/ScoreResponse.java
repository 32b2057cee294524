package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoScoreMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

/**
 * Holds the score from a ProtoScoreMessage; parseFrom throws InvalidProtocolBufferException when
 * the bytes do not decode, leaving score unchanged.
 */
public class ScoreResponse extends ParsableMessage {

    private int score;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoScoreMessage message = ProtoScoreMessage.parseFrom(bytes);
        // Protobuf returns 0 for an absent field, so a missing score reads as 0.
        score = message.getScore();
    }
}
