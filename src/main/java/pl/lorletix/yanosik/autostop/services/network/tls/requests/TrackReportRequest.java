package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackReportRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;

/**
 * Reports a single track segment with a heartbeat header.
 */
public class TrackReportRequest extends NetworkMessage {
    private TrackSegment trackElement;

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackReportRequestProto.Builder protobuf = TrackReportRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());
        
        // The segment serializes itself and receives this request, so its output may depend on the
        // request type; trackElement must be set before this.
        protobuf.setTrackSegment(trackElement.buildMessage(this));

        return protobuf.build();
    }

    public void setTrackElement(TrackSegment trackElement) {
        this.trackElement = trackElement;
    }
}
