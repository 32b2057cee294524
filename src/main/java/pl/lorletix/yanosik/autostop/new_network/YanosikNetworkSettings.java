package pl.lorletix.yanosik.autostop.new_network;

/**
 * The server the app talks to: host and port come from the system properties
 * {@link #HOST_PROPERTY} (loopback when unset) and {@link #PORT_PROPERTY}. They are read on every
 * VerificationGate.initNetwork(), so a run can point the app at its server at any time.
 */
public class YanosikNetworkSettings extends ServerConfig {

    public static final String HOST_PROPERTY = "autostop.server.host";
    public static final String PORT_PROPERTY = "autostop.server.port";

    @Override
    protected void applySettings(Settings settings) {
        // Runs inside the super constructor, so only the properties are read here.
        String host = System.getProperty(HOST_PROPERTY, "127.0.0.1");
        // Integer.getInteger returns the default 0 both when the property is unset and when it is
        // not a number.
        int port = Integer.getInteger(PORT_PROPERTY, 0);
        // No %d in the formats: one server, "host:port", which ProtoCommunication splits.
        settings.setServerUrlFormat(host + ":" + port);
        settings.setServerCount(1);
        settings.setTicketInUrlFormat(host);
        settings.setTicketInPort(port);
        settings.setTicketOutUrlFormat(host);
        settings.setTicketOutPort(port);
        settings.setEnabled(true);
    }
}
