/*
 * Sends one trip id behind a heartbeat header created anew on every toProtobuf call.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TripRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;

/**
 * Trip query by id; tripId is sent as 0 unless set.
 */
public class TripRequest extends NetworkMessage {

    private long tripId;

    public TripRequest() {
    }

    @Override
    public MessageLite toProtobuf() {
        TripRequestProto.Builder protobuf = TripRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        // Each call builds a new message, so changing tripId between calls affects only the
        // messages built afterwards.
        protobuf.setHeader(messages.toProtobuf()).setTripId(tripId);
        return protobuf.build();
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }
}
