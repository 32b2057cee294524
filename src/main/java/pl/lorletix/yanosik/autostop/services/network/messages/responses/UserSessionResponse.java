package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoUserSessionMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.LoginResult;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;

/**
 * Holds the user and a LoginResult mapped from the session message's result code.
 */
public class UserSessionResponse extends ParsableMessage {

    private AutoStopUser user;

    private LoginResult loginResult;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoUserSessionMessage message = ProtoUserSessionMessage.parseFrom(bytes);

        // Built even when the user field is absent, since the getter then returns a default
        // message.
        user = new AutoStopUser(message.getUser());
        // The raw result code is turned into a LoginResult with fromCode.
        loginResult = LoginResult.fromCode(message.getResult());
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public AutoStopUser getUser() {
        return user;
    }
}
