/*
 * Stand-in for the time servers the clock sync asks (not a real one): answers SNTP requests on a
 * free loopback UDP port with this machine's clock moved by a set offset. Tests and the start run
 * it with start(offset) and point SntpClient at it with point().
 */
package standin.sntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpServer {

    private final DatagramSocket socket;
    private final long offsetMillis;

    public static SntpServer start(long offsetMillis) throws IOException {
        return new SntpServer(new DatagramSocket(0, InetAddress.getLoopbackAddress()), offsetMillis);
    }

    private SntpServer(DatagramSocket socket, long offsetMillis) {
        this.socket = socket;
        this.offsetMillis = offsetMillis;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "sntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Points SntpClient at this server.
     */
    public void point() {
        System.setProperty(SntpClient.HOST_PROPERTY, socket.getLocalAddress().getHostAddress());
        System.setProperty(SntpClient.PORT_PROPERTY, String.valueOf(socket.getLocalPort()));
    }

    public void stop() {
        socket.close();
    }

    /**
     * Answers each request with the shifted time as receive and transmit time, until stopped.
     */
    private void serve() {
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                socket.receive(request);
                long now = System.currentTimeMillis() + offsetMillis;
                byte[] reply = new byte[48];
                // no leap warning, version 3, server mode; stratum 1
                reply[0] = 0x1c;
                reply[1] = 1;
                // the originate time is the request's transmit time
                System.arraycopy(request.getData(), 40, reply, 24, 8);
                // The reference time and root delay and dispersion stay zero here, unlike a real
                // server, which fills in at least the reference time.
                SntpClient.writeTime(reply, 32, now);
                SntpClient.writeTime(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                // stopped
            }
        }
    }
}
