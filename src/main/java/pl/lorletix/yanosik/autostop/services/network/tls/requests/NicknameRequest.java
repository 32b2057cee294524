/*
 * Sends a nickname behind a heartbeat header that is built anew on each serialization.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.NicknameRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class NicknameRequest extends NetworkMessage {
    private String nickname;

    public NicknameRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        NicknameRequestProto.Builder protobuf = NicknameRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        // setNickname must receive a non-null string before this runs. A null reaches the protobuf
        // string setter, which throws NullPointerException.
        protobuf.setHeader(message.toProtobuf()).setNickname(nickname);
        return protobuf.build();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
