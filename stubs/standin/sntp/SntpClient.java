/*
 * Replacement for the SNTP client library the clock sync calls under an obfuscated name (served by
 * no registry here): one real SNTP exchange over UDP (RFC 4330). The system properties
 * HOST_PROPERTY and PORT_PROPERTY, when set, take the place of the host it is given and of port
 * 123, so runs can point it at a time server stand-in on loopback (SntpServer).
 */
package standin.sntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SntpClient {

    public static final String HOST_PROPERTY = "autostop.sntp.host";
    public static final String PORT_PROPERTY = "autostop.sntp.port";

    /** Seconds from 1900, where NTP time starts, to 1970. */
    private static final long EPOCH_1970 = 2208988800L;

    private final InetAddress server;
    private final int timeoutMs;

    /**
     * Resolves the server at once: an unknown host throws here.
     */
    public SntpClient(String host, int timeoutMs) throws UnknownHostException {
        server = InetAddress.getByName(System.getProperty(HOST_PROPERTY, host));
        this.timeoutMs = timeoutMs;
    }

    /**
     * Asks the server once; returns how far its clock is ahead of this one, in seconds:
     * ((T2 - T1) + (T3 - T4)) / 2. No answer within the timeout throws.
     */
    public double getLocalOffset() throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            socket.connect(server, Integer.getInteger(PORT_PROPERTY, 123));
            byte[] request = new byte[48];
            // no leap warning, version 3, client mode
            request[0] = 0x1b;
            long sent = System.currentTimeMillis();
            writeTime(request, 40, sent);
            socket.send(new DatagramPacket(request, request.length));
            DatagramPacket reply = new DatagramPacket(new byte[48], 48);
            socket.receive(reply);
            long received = System.currentTimeMillis();
            return ((readTime(reply.getData(), 32) - sent) + (readTime(reply.getData(), 40) - received)) / 2000.0;
        }
    }

    /**
     * The NTP timestamp (seconds since 1900, 32.32 fixed point) at offset, in ms since 1970.
     */
    public static long readTime(byte[] packet, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = seconds << 8 | packet[offset + i] & 0xff;
            fraction = fraction << 8 | packet[offset + 4 + i] & 0xff;
        }
        return (seconds - EPOCH_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    /**
     * Writes ms since 1970 as an NTP timestamp at offset.
     */
    public static void writeTime(byte[] packet, int offset, long millis) {
        long seconds = millis / 1000 + EPOCH_1970;
        long fraction = millis % 1000 * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            packet[offset + i] = (byte) seconds;
            packet[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
