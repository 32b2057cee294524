/*
 * Models one segment between two geocoded points, with a timestamp, sequence number, speed limit,
 * lane count and signal count. A segment can be filled from a ProtoSimpleItemMessage or created
 * empty, and buildMessage writes the same fields back into a ProtoSimpleItemMessage so that
 * TrackList can serialise lists of segments. The start and end points build their own geocode
 * sub-messages.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import com.google.protobuf.MessageLite;

import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.autostop.messages.ProtoSimpleItemMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

public class TrackSegment extends NetworkMessage {

    /* LOGIKA */
    private GeocodeDescription startPoint;
    private GeocodeDescription endPoint;
    private long timestamp;
    private int sequence;
    private int speedLimit;
    private int laneCount;
    private int signalCount;

    /**
     * Each field comes from the message field of the same name, and the two points are wrapped in
     * new GeocodeDescription objects, so buildMessage can reproduce the message field for field.
     */
    public TrackSegment(ProtoSimpleItemMessage trackSegmentSimpleMessage) {
        this.startPoint = new GeocodeDescription(trackSegmentSimpleMessage.getStartPoint());
        this.endPoint = new GeocodeDescription(trackSegmentSimpleMessage.getEndPoint());
        this.timestamp = trackSegmentSimpleMessage.getTimestamp();
        this.sequence = trackSegmentSimpleMessage.getSequence();
        this.speedLimit = trackSegmentSimpleMessage.getSpeedLimit();
        this.laneCount = trackSegmentSimpleMessage.getLaneCount();
        this.signalCount = trackSegmentSimpleMessage.getSignalCount();
    }

    /**
     * Unlike the default Java field values, both points are non-null empty GeocodeDescriptions, so
     * buildMessage can run on a fresh segment without a null point. The speed limit starts at -1
     * rather than 0, while sequence, lane count, signal count and timestamp start at 0.
     */
    public TrackSegment() {
        this.startPoint = new GeocodeDescription();
        this.endPoint = new GeocodeDescription();
        this.speedLimit = -1;
        this.sequence = 0;
        this.laneCount = 0;
        this.signalCount = 0;
        this.timestamp = 0;
    }

    public GeocodeDescription getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(GeocodeDescription startPoint) {
        this.startPoint = startPoint;
    }

    public GeocodeDescription getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(GeocodeDescription endPoint) {
        this.endPoint = endPoint;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getLaneCount() {
        return laneCount;
    }

    public int getSignalCount() {
        return signalCount;
    }

    /* TYPY */

    @Override
    public MessageLite toProtobuf() {
        return null;
    }

    /**
     * Writes the fields back in the same layout the proto constructor reads them from. The casts
     * are needed because GeocodeDescription.buildMessage returns a broader type than the builder
     * setters accept. If setStartPoint or setEndPoint has stored null, this throws.
     */
    @Override
    public ProtoSimpleItemMessage buildMessage(NetworkMessage networkMessage) {
        return ProtoSimpleItemMessage.newBuilder()
                .setStartPoint((ProtoTrackGeocodeMessage) getStartPoint().buildMessage(networkMessage))
                .setEndPoint((ProtoTrackGeocodeMessage) getEndPoint().buildMessage(networkMessage))
                .setTimestamp(getTimestamp())
                .setSequence(getSequence())
                .setSpeedLimit(getSpeedLimit())
                .setLaneCount(getLaneCount())
                .setSignalCount(getSignalCount())
                .build();
    }
}
