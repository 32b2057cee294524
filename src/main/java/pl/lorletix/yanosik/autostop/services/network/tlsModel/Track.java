/*
 * Represents one track item received as a ProtoTrackItemMessage. The constructor copies its
 * fields, buildMessage turns them back into a ProtoTrackItemMessage, and the Parcelable methods
 * let the object pass between Android components. Some proto fields hold values under other names:
 * heading holds the price, altitude the seats and rating the group id, on both the read path and
 * the write path. Start and end points are GeocodeDescription objects that build their own geocode
 * sub-messages, and owner and reporter are wrapped as AutoStopUser objects.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.MessageLite;

import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;

public class Track extends NetworkMessage implements Parcelable, Row {

    /* LOGIKA */
    private long trackId;
    private GeocodeDescription startPoint;
    private GeocodeDescription endPoint;
    private long timestamp;
    private int price;
    private int accuracy;
    private int seats;
    private AutoStopUser owner;
    private AutoStopUser reporter;
    private int groupId;

    /**
     * Each nested proto is wrapped in a new GeocodeDescription or AutoStopUser. Price, seats and
     * groupId are read from heading, altitude and rating, so any change here must be mirrored in
     * buildMessage.
     */
    public Track(ProtoTrackItemMessage trackItemMessage) {
        trackId = trackItemMessage.getTrackId();
        startPoint = new GeocodeDescription(trackItemMessage.getStartPoint());
        endPoint = new GeocodeDescription(trackItemMessage.getEndPoint());
        timestamp = trackItemMessage.getTimestamp();
        price = trackItemMessage.getHeading();
        accuracy = trackItemMessage.getAccuracy();
        seats = trackItemMessage.getAltitude();
        owner = new AutoStopUser(trackItemMessage.getOwner());
        reporter = new AutoStopUser(trackItemMessage.getReporter());
        groupId = trackItemMessage.getRating();
    }

    /**
     * Leaves every field at its Java default: objects are null and numbers are 0. buildMessage
     * calls methods on the start and end points, so both must be set before it runs.
     */
    public Track() {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public AutoStopUser getOwner() {
        return owner;
    }

    public AutoStopUser getReporter() {
        return reporter;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /* TYPY */

    @Override
    public MessageLite toProtobuf() {
        return null;
    }

    /**
     * Writes price, seats and groupId into heading, altitude and rating, the same fields the proto
     * constructor reads them from. Each geocode point builds its sub-message with the same
     * networkMessage, and the result is cast to ProtoTrackGeocodeMessage as the builder setters
     * require. A null start or end point throws here.
     */
    @Override
    public ProtoTrackItemMessage buildMessage(NetworkMessage networkMessage) {
        return ProtoTrackItemMessage.newBuilder()
                .setTrackId(getTrackId())
                .setStartPoint((ProtoTrackGeocodeMessage) getStartPoint().buildMessage(networkMessage))
                .setEndPoint((ProtoTrackGeocodeMessage) getEndPoint().buildMessage(networkMessage))
                .setTimestamp(getTimestamp())
                .setHeading(getPrice())
                .setAccuracy(getAccuracy())
                .setAltitude(getSeats())
                .setRating(getGroupId())
                .build();
    }

    @Override
    public RowType getType() {
        return null;
    }

    @Override
    public void onRowClick(View view, int position, long id) {

    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return null;
    }

    /* PAKOWANE */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel is read back by position, so this write order must match the Parcel constructor
     * exactly: trackId, both points as Serializable, timestamp, price, accuracy, seats, owner,
     * reporter, groupId. Adding a field means adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.trackId);
        dest.writeSerializable(this.startPoint);
        dest.writeSerializable(this.endPoint);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.price);
        dest.writeInt(this.accuracy);
        dest.writeInt(this.seats);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.reporter, flags);
        dest.writeInt(this.groupId);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Owner and reporter use
     * AutoStopUser's class loader so that readParcelable can find their creator.
     */
    protected Track(Parcel in) {
        this.trackId = in.readLong();
        this.startPoint = (GeocodeDescription) in.readSerializable();
        this.endPoint = (GeocodeDescription) in.readSerializable();
        this.timestamp = in.readLong();
        this.price = in.readInt();
        this.accuracy = in.readInt();
        this.seats = in.readInt();
        this.owner = in.readParcelable(AutoStopUser.class.getClassLoader());
        this.reporter = in.readParcelable(AutoStopUser.class.getClassLoader());
        this.groupId = in.readInt();
    }

    /**
     * Android uses this to rebuild Track objects from a Parcel through the protected constructor.
     * newArray supplies typed arrays when a list of tracks is unparceled.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
