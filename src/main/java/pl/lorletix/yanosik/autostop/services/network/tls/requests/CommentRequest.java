/*
 * Wraps a free-text comment in a protobuf request with a heartbeat header that is built fresh on
 * each toProtobuf call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.CommentRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class CommentRequest extends NetworkMessage {

    /**
     * Defaults to the empty string, so a request serialized without setComment still gives the
     * builder a non-null value. Passing null to setComment would make toProtobuf throw
     * NullPointerException at the protobuf string setter.
     */
    private String comment = "";

    //------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    //------------------------------------------------------------------------------------------------------------------

    public CommentRequest() {
        super();
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        CommentRequestProto.Builder protobuf = CommentRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        protobuf.setComment(comment);

        return protobuf.build();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
