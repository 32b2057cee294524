/*
 * Builds the heartbeat protobuf from one timestamp shared by all instances and the current
 * activation's nickname, user id and group id. Session id, language, client type and debug flag
 * are fixed values.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import pl.lorletix.proto.autostop.messages.ProtoHeartbeatMessage;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.util.version.AppVersion;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.util.Logger;

public class HeartbeatMessage extends NetworkMessage {

    /**
     * Holds whole seconds since the epoch. It stays 0 until refreshTimestamp first runs, so a
     * heartbeat built before that carries timestamp 0.
     */
    public static long lastUpdate;

    public static void refreshTimestamp() {
        // Dividing the millisecond clock by 1000 truncates to whole seconds; for example, 1234567
        // ms becomes 1234.
        lastUpdate = System.currentTimeMillis() / 1000;
    }

    @Override
    public ProtoHeartbeatMessage toProtobuf() {
        // A null nickname is replaced by a literal fallback, because protobuf string setters
        // reject null.
        ProtoHeartbeatMessage result =  ProtoHeartbeatMessage.newBuilder()
                .setTimestamp(lastUpdate)
                .setAppVersion(AppVersion.versionCode)
                .setSessionId(0L)
                .setLanguage("pl")
                .setNickname(Activation.newInstance().getNickname() != null ? Activation.newInstance().getNickname() : "empty nick")
                .setUserId(Activation.newInstance().getUserId())
                .setClientType(4)
                .setDebugMode(false)
                .setGroupId(Activation.newInstance().getGroupId())
                .build();

        Logger.logDebug(this.toString());
        return result;
    }
}
