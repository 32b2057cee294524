/*
 * Holds a latitude, longitude and altitude point and converts it between Android locations, two
 * protobuf coordinate messages and back. Incoming data enters through the constructors. Outgoing
 * data leaves through toProtobuf for the common message, or through buildMessage, which builds the
 * track message when the request's message group is 8. On the way out the doubles are narrowed to
 * float and altitude is truncated to int, so a round trip can lose precision. equals and hashCode
 * both use all three values.
 */
package pl.lorletix.yanosik.autostop.services.network.model;

import android.location.Location;

import com.google.protobuf.MessageLite;

import pl.lorletix.proto.messages.common.ProtoCoordinatesMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackCoordinatesMessage;
import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;

@SuppressWarnings("serial")
public class Coordinates extends NetworkMessage {

    private double latitude;
    private double longitude;
    /**
     * Stays 0 in the no-argument and two-argument constructors; only the Location and protobuf
     * constructors fill it.
     */
    private double altitude;

    public Coordinates() {
    }

    public Coordinates(final double latitude, final double longitude) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A null location leaves all three values at 0, which gives a point at latitude 0, longitude
     * 0.
     */
    public Coordinates(Location location) {
        if (location != null){
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.altitude = location.getAltitude();
        }
    }

    public Coordinates(ProtoCoordinatesMessage coordinatesProtoMessage){
        this.latitude = coordinatesProtoMessage.getLatitude();
        this.longitude = coordinatesProtoMessage.getLongitude();
        this.altitude = coordinatesProtoMessage.getAltitude();
    }

    public Coordinates(ProtoTrackCoordinatesMessage serverCoordinates){
        this.latitude = serverCoordinates.getLatitude();
        this.longitude = serverCoordinates.getLongitude();
        this.altitude = serverCoordinates.getAltitude();
    }

    /**
     * Builds the common coordinates message. For example, altitude 112.9 is sent as 112, and each
     * angle is sent as the float nearest the double.
     */
    @Override
    public ProtoCoordinatesMessage toProtobuf() {
        ProtoCoordinatesMessage.Builder builder = ProtoCoordinatesMessage.newBuilder();
        builder.setLatitude((float) latitude);
        builder.setLongitude((float)longitude);
        builder.setAltitude((int)altitude);
        return builder.build();
    }

    /**
     * Looks up the message type for the request's class and builds a payload only for group 8. Any
     * other group returns null, so callers must expect a null payload.
     */
    @Override
    public MessageLite buildMessage(final NetworkMessage request) {
        MessageType messageType = MessageType.fromRequestClass(request.getClass());
        MessageLite payload = null;

        switch (messageType.getGroup()) {
            case 8:
                payload = buildLoadTracks8xx(request);
                break;
        }

        return payload;
    }

    private MessageLite buildLoadTracks8xx(NetworkMessage request) {
        final ProtoTrackCoordinatesMessage.Builder builder = ProtoTrackCoordinatesMessage.newBuilder();

        builder.setLatitude((float) latitude);
        builder.setLongitude((float) longitude);
        builder.setAltitude((int)altitude);
        return builder.build();
    }

    @Override
    public String toString() {
        return String.format("Coordinates: %s, %s", latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coordinates that = (Coordinates) o;

        // Double.compare, unlike ==, treats NaN as equal to itself and tells 0.0 from -0.0, which
        // matches the doubleToLongBits values that hashCode uses.
        if (Double.compare(that.altitude, altitude) != 0) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each double's bits are folded by XOR of their high and low halves and then combined with
        // the factor 31, over the same three fields that equals compares.
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(altitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
