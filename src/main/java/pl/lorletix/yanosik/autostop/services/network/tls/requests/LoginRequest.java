/*
 * Carries a login and a password into a protobuf request, with a heartbeat header created on each
 * toProtobuf call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.LoginRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class LoginRequest extends NetworkMessage {
    private String login;
    private String password;

    public LoginRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        LoginRequestProto.Builder protobuf = LoginRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        // Both setters must have been called with non-null strings first. The chained protobuf
        // string setters throw NullPointerException on null, so a missing login stops the chain
        // before the password is set.
        protobuf.setHeader(message.toProtobuf()).setLogin(login).setPassword(password);
        return protobuf.build();
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
