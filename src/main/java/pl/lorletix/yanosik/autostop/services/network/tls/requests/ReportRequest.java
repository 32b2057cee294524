package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.ReportRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

/**
 * Report sent over the TLS channel with a heartbeat header, timestamp, device id and type.
 */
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

        protobuf.setTimestamp(timestamp);
        // deviceId is never assigned here, so it must be non-null by other means or the builder
        // rejects it.
        protobuf.setDeviceId(deviceId);
        protobuf.setType(type);

        return protobuf.build();
    }
}
