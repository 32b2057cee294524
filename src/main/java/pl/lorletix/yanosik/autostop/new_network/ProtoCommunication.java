package pl.lorletix.yanosik.autostop.new_network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import pl.lorletix.common.network.messages.ExceptionResponse;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketAck;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketErrorResponse;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketMessage;
import pl.lorletix.yanosik.autostop.verification.VerificationGate;

/**
 * Sends one message over its own TCP connection and reads the one reply frame that comes back.
 * A frame is the payload length (int), the message type's group and subtype (short each, -1 for
 * byte-coded types), its code (byte, -1 for grouped types) and the protobuf bytes of the payload.
 */
public class ProtoCommunication extends MessageSender {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * The read timeout is longer than the connect timeout; a silent server ends the read with
     * SocketTimeoutException after 9500 ms.
     */
    private static final int SOCKET_TIMEOUT_MS = 9500;

    private Socket socket;
    private DataOutputStream out;
    /**
     * The payload is kept from writeMessage for sendPayload, and the header already carries its
     * length.
     */
    private byte[] payload;

    public ProtoCommunication(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType) {
        super(callback, message, retries, futureRequestType);
    }

    public ProtoCommunication(ResponseHandler callback, NetworkMessage message, int retries, int futureRequestType, long retryDelay) {
        super(callback, message, retries, futureRequestType, retryDelay);
    }

    /**
     * Host and port are set for SOCKET_KAFKA; otherwise the server url is "host:port".
     */
    protected InetSocketAddress getAddress() {
        if (getHost() != null) {
            return new InetSocketAddress(getHost(), getPort());
        }
        String url = VerificationGate.initNetwork().getServerUrl();
        // lastIndexOf is used, so only the last ':' splits the url: "host:8080" gives host "host"
        // and port 8080. A url with no ':' makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        int colon = url.lastIndexOf(':');
        return new InetSocketAddress(url.substring(0, colon), Integer.parseInt(url.substring(colon + 1)));
    }

    @Override
    protected void writeMessage(NetworkMessage message) throws IOException {
        // AddOfferFragment runs the same sender again, so nothing of an earlier run is kept.
        cleanup();
        // The message is serialised before connecting, so a failing conversion opens no socket.
        payload = message.toProtobuf().toByteArray();
        try {
            socket = new Socket();
            socket.connect(getAddress(), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(SOCKET_TIMEOUT_MS);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            writeHeader(out, MessageType.fromRequestClass(message.getClass()), payload.length);
        } catch (IOException e) {
            // A failed connect leaves out null, so sendPayload then sends nothing.
            cleanup();
            throw e;
        }
    }

    @Override
    protected void sendPayload() throws IOException {
        // Also called after a failed write, when there is nothing to send.
        if (out != null) {
            out.write(payload);
            out.flush();
            getCallback().onRequestSent(getMessage());
        }
    }

    @Override
    protected void deliverResult(ResponseHandler callback) throws IOException {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // The length comes first in the frame, so the buffer is sized before the type is read;
            // readFully fills it or throws EOFException.
            byte[] reply = new byte[in.readInt()];
            MessageType type = readType(in);
            in.readFully(reply);
            if (type == MessageType.KAFKA_OK) {
                // The request is answered later, through a ticket.
                callback.onResponseReceived(new TicketMessage(MessageType.fromRequestClass(getMessage().getClass())), getMessage());
                return;
            }
            ParsableMessage response = MessageFactory.decode(type, reply);
            if (response == null || response instanceof TicketAck || response instanceof ExceptionResponse) {
                // None of these answers the request, so each one is reported as an IOException,
                // like a network error.
                throw new IOException("ProtoCommunication - no answer to " + getMessage().getClass().getSimpleName() + ": " + type);
            }
            if (response instanceof TicketErrorResponse) {
                ((TicketErrorResponse) response).setRequest(getMessage());
                callback.onTicketError((TicketErrorResponse) response);
            } else {
                callback.onMessage(response, getMessage());
            }
        } finally {
            // Every outcome closes the connection, so one socket serves exactly one request.
            cleanup();
        }
    }

    @Override
    protected void cleanup() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        socket = null;
        out = null;
    }

    /**
     * Writes the head of a frame; the payload of the given length follows it.
     */
    public static void writeHeader(DataOutputStream out, MessageType type, int payloadLength) throws IOException {
        // DataOutputStream writes big-endian: 4 + 2 + 2 + 1 = 9 header bytes come before the
        // payload.
        out.writeInt(payloadLength);
        out.writeShort(type.getGroup());
        out.writeShort(type.getSubtype());
        out.writeByte(type.getCode());
    }

    /**
     * Reads the type of a frame whose payload length has been read; its payload follows.
     */
    public static MessageType readType(DataInputStream in) throws IOException {
        short group = in.readShort();
        short subtype = in.readShort();
        byte code = in.readByte();
        // The group and subtype decide only when both are non-negative; otherwise the code byte
        // decides. For example, group -1 with code 7 gives fromCode(7).
        return group >= 0 && subtype >= 0 ? MessageType.fromGroupAndSubtype(group, subtype) : MessageType.fromCode(code);
    }
}
