/*
 * Wraps one track segment in a protobuf event request after a heartbeat header built fresh on each
 * call. The segment serializes itself and is passed this request.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackEventRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;

public class TrackEventRequest extends NetworkMessage {
    /**
     * Must be set through setTrackElement before toProtobuf. A null segment throws
     * NullPointerException at buildMessage.
     */
    private TrackSegment trackElement;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackEventRequestProto.Builder protobuf = TrackEventRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());
        
        protobuf.setTrackSegment(trackElement.buildMessage(this));

        return protobuf.build();
    }

    public void setTrackElement(TrackSegment trackElement) {
        this.trackElement = trackElement;
    }
}
