/*
 * Sends an e-mail address and a nickname behind a freshly built heartbeat header, and logs the
 * request at debug level each time it is serialized.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.RegisterRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.util.Logger;

public class RegisterRequest extends NetworkMessage {

    private String email;
    private String nickname;

    public RegisterRequest() {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public MessageLite toProtobuf() {
        RegisterRequestProto.Builder protobuf = RegisterRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        // Both setters must be called with non-null values beforehand. A null string makes the
        // chained protobuf setter throw NullPointerException before the log line is reached.
        protobuf.setHeader(message.toProtobuf()).setEmail(email).setNickname(nickname);
        Logger.logDebug(this.toString());
        return protobuf.build();
    }
}
