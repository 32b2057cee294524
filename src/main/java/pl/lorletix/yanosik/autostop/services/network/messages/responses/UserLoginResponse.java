/*
 * Decodes a ProtoLoginMessage into an AutoStopUser and an AccountResult, which callers read
 * through the two getters. Both are set only after the message parses fully.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoLoginMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.AccountResult;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;

public class UserLoginResponse extends ParsableMessage {

    private AutoStopUser user;

    /**
     * Null until parseFrom succeeds.
     */
    private AccountResult accountResult;

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoLoginMessage message = ProtoLoginMessage.parseFrom(bytes);

        // The embedded user message is wrapped in AutoStopUser whatever the result code says.
        user = new AutoStopUser(message.getUser());
        accountResult = AccountResult.fromCode(message.getResult());
    }

    public AccountResult getAccountResult() {
        return accountResult;
    }

    public AutoStopUser getUser() {
        return user;
    }
}
