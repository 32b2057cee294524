/*
 * Serializes a timestamp, a device id and an integer type into a protobuf request, behind a
 * heartbeat header built on each call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.ReportRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

public class ReportRequest extends NetworkMessage {
    private long timestamp;
    private String deviceId;
    private int type;

    public ReportRequest() {
    }

    @Override
    public MessageLite toProtobuf() {
        ReportRequestProto.Builder protobuf = ReportRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        // timestamp and type are primitives and go out as 0 unless set. The timestamp is copied
        // unchanged, with no unit conversion.
        protobuf.setTimestamp(timestamp);
        // deviceId must be set before this, or the builder rejects the null.
        protobuf.setDeviceId(deviceId);
        protobuf.setType(type);

        return protobuf.build();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
