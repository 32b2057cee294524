package pl.lorletix.yanosik.autostop.services.network.model;

import com.google.c.q;

import java.util.Locale;

import pl.lorletix.proto.messages.common.ProtoHeaderMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.version.AppVersion;

/**
 * Header wiadomości między klientem, a serwerem AutoStop.
 */
public class Header extends NetworkMessage {

    /**
     * Static and shared by every header. Whatever value is set last is sent with all later
     * messages.
     */
    public static long startup;

    @Override
    public q toProtobuf() {
        // activationId is always 0 and interfaceId is always 4.
        final ProtoHeaderMessage header = ProtoHeaderMessage.newBuilder()
                .setVersionId(AppVersion.versionCode)
                .setActivationId(0L)
                .setInterfaceId(4)
                .setStartup(startup).build();
        Logger.logDebug(toString());
        return header;
    }

    @Override
    public String toString() {
        // Prints the literal 0 to match the activationId that is sent.
        return String.format(Locale.getDefault(), "Header(versionId=%s, activationId=%s, startup=%s)",
                AppVersion.versionCode, 0, startup);
    }
}
