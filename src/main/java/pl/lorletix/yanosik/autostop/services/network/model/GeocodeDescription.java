/*
 * Describes a geocoded place, with its coordinates, administrative names, place type, distance,
 * course and icon resources, and moves it between two protobuf messages, an Android Parcel and the
 * network layer. Server data arrives through the protobuf constructors. Outgoing data leaves
 * through toProtobuf for the common geocode message, or through buildMessage, which for group 8
 * builds the track variant and passes the same request to Coordinates.buildMessage for the
 * coordinates. writeToParcel and the Parcel constructor must keep the same field order.
 * setPlaceType keeps the icon fields in step with the place type, and updateDistanceAndCourse
 * refreshes distance and course from a location.
 */
package pl.lorletix.yanosik.autostop.services.network.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.MessageLite;

import java.util.Objects;

import pl.lorletix.proto.messages.common.ProtoGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackCoordinatesMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.PlaceType;
import pl.lorletix.yanosik.autostop.util.GeoUtils;

@SuppressWarnings("serial")
public class GeocodeDescription extends NetworkMessage implements Parcelable {

    /**
     * Carried only through the parcel and toString; neither protobuf message includes it.
     */
    private String name = "";

    private Coordinates coordinates;

    private String cityName;
    private String community;
    private String district;
    private String placeName;
    private String region;
    private String quarter;
    private String poiName;

    /**
     * The initializer does not run setPlaceType, so the icon fields start at 0 until setPlaceType
     * is called.
     */
    private PlaceType placeType = PlaceType.CITY;
    private int mistakes;

    /**
     * Either the server's value from a protobuf constructor or the result of the last
     * updateDistanceAndCourse. It is truncated to int when sent in the track message.
     */
    private double distance;
    /**
     * Bearing from the last location given to updateDistanceAndCourse, which is the only code here
     * that sets it; no protobuf message carries it.
     */
    private int course;

    /**
     * Drawable resource ids that setPlaceType chooses for CITY, TOWN and VILLAGE. 0 means no icon
     * has been chosen yet.
     */
    private int icon;

    private int iconDark;

    private int iconDashboard;

    private int color;

    /**
     * Carries the int passed to the first constructor through the parcel; neither protobuf message
     * includes it.
     */
    private int extraState;

    /**
     * Gives every address string a non-empty placeholder and sets USER_PLACE, so equals and
     * hashCode can run on the new instance. The icons stay 0 because setPlaceType is not called.
     */
    public GeocodeDescription(final int state) {
        coordinates = new Coordinates();
        cityName = "1";
        community = "2";
        district = "3";
        placeName = "4";
        region = "5";
        quarter = "6";
        poiName = "7";
        name = "";
        placeType = PlaceType.USER_PLACE;
        this.extraState = state;
    }

    public GeocodeDescription() {
        this(0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The place type comes back from
     * its ordinal, and -1 means null.
     */
    protected GeocodeDescription(final Parcel in) {
        name = in.readString();
        coordinates = (Coordinates) in.readSerializable();
        cityName = in.readString();
        community = in.readString();
        district = in.readString();
        placeName = in.readString();
        region = in.readString();
        quarter = in.readString();
        poiName = in.readString();
        final int tmpPlaceType = in.readInt();
        // values()[ordinal] relies on PlaceType keeping the same constant order on both sides of
        // the parcel; reordering the constants changes which type comes back.
        placeType = tmpPlaceType == -1 ? null : PlaceType.values()[tmpPlaceType];
        mistakes = in.readInt();
        distance = in.readDouble();
        course = in.readInt();
        icon = in.readInt();
        iconDark = in.readInt();
        iconDashboard = in.readInt();
        color = in.readInt();
        extraState = in.readInt();
    }

    /**
     * Unlike the ProtoGeocodeMessage constructor, this one assigns placeType directly, so the icon
     * fields are not set. orEmpty turns null strings into empty ones.
     */
    public GeocodeDescription(ProtoTrackGeocodeMessage description) {
        coordinates = new Coordinates(description.getCoordinates());
        cityName = orEmpty(description.getCityName());
        community = orEmpty(description.getCommunity());
        district = orEmpty(description.getDistrict());
        placeName = orEmpty(description.getPlaceName());
        region = orEmpty(description.getRegion());
        placeType = PlaceType.fromCode(description.getPlaceType());
        distance = description.getDistance();
        poiName = orEmpty(description.getPoiName());
        mistakes = description.getMistakes();
        quarter = orEmpty(description.getQuarter());
    }

    /**
     * The place type is applied through setPlaceType, so the icons follow it. When the message has
     * no place type, the CITY default stays, but its icons are not set.
     */
    public GeocodeDescription(ProtoGeocodeMessage geocodeDescription) {
        coordinates = new Coordinates(geocodeDescription.getCoordinates());
        cityName = orEmpty(geocodeDescription.getCityName());
        community = orEmpty(geocodeDescription.getCommunity());
        district = orEmpty(geocodeDescription.getDistrict());
        placeName = orEmpty(geocodeDescription.getPlaceName());
        region = orEmpty(geocodeDescription.getRegion());
        quarter = orEmpty(geocodeDescription.getQuarter());
        mistakes = geocodeDescription.getMistakes();
        if (geocodeDescription.hasPlaceType())
            setPlaceType(PlaceType.fromCode(geocodeDescription.getPlaceType()));
        poiName = orEmpty(geocodeDescription.getPoiName());
        distance = geocodeDescription.getDistance();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Only CITY, TOWN and VILLAGE change the icons. Any other type, or null, keeps the previous
     * icons, so a switch from CITY to USER_PLACE still shows the city icons.
     */
    public void setPlaceType(final PlaceType placeType) {
        this.placeType = placeType;
        if (placeType == PlaceType.CITY) {
            icon = R.drawable.geocode_city;
            iconDark = R.drawable.geocode_city_dark;
            iconDashboard = R.drawable.geocode_city;
        } else if (placeType == PlaceType.TOWN) {
            icon = R.drawable.geocode_town;
            iconDark = R.drawable.geocode_town_dark;
            iconDashboard = R.drawable.geocode_town;
        } else if (placeType == PlaceType.VILLAGE) {
            icon = R.drawable.geocode_village;
            iconDark = R.drawable.geocode_village_dark;
            iconDashboard = R.drawable.geocode_village;
        }
    }

    public PlaceType getPlaceType() {
        return placeType;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(final Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(final String cityName) {
        this.cityName = cityName;
    }

    public String getCommunity() {
        return community;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(final String placeName) {
        this.placeName = placeName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    /**
     * Returns empty instead of null, unlike the other getters.
     */
    public String getPoiName() {
        return orEmpty(poiName);
    }

    public void setPoiName(final String poiName) {
        this.poiName = poiName;
    }

    /**
     * A null location leaves the previous distance and course unchanged.
     */
    public void updateDistanceAndCourse(final Location location) {
        if (location != null) {
            distance = GeoUtils.distanceMeters(location, this.coordinates);
            course = GeoUtils.bearingTo(location, this.coordinates);
        }
    }

    public int getExtraState() {
        return extraState;
    }

    public void setExtraState(final int extraState) {
        this.extraState = extraState;
    }

    public int getMistakes() {
        return mistakes;
    }

    /**
     * Sends the coordinates, five address names and the place type code. quarter, poiName,
     * distance and mistakes are not included in this message.
     */
    @Override
    public MessageLite toProtobuf() {
        ProtoGeocodeMessage.Builder builder = ProtoGeocodeMessage.newBuilder();
        builder.setCoordinates(coordinates.toProtobuf());
        if (cityName != null) {
            builder.setCityName(cityName);
        }
        if (community != null) {
            builder.setCommunity(community);
        }
        if (district != null) {
            builder.setDistrict(district);
        }
        if (placeName != null) {
            builder.setPlaceName(placeName);
        }
        if (region != null) {
            builder.setRegion(region);
        }
        if (placeType != null) {
            builder.setPlaceType(placeType.getCode());
        }
        return builder.build();
    }

    /**
     * Uses the same dispatch as Coordinates.buildMessage: group 8 gives the track message, and any
     * other group returns null.
     */
    @Override
    public MessageLite buildMessage(NetworkMessage request) {
        MessageType messageType = MessageType.fromRequestClass(request.getClass());
        MessageLite payload = null;

        switch (messageType.getGroup()) {
            case 8:
                payload = buildLoadTracks8xx(request);
                break;
        }

        return payload;
    }

    /**
     * The same request also resolves to group 8 inside Coordinates.buildMessage, so that call
     * returns a ProtoTrackCoordinatesMessage and the cast holds.
     */
    private MessageLite buildLoadTracks8xx(NetworkMessage request) {
        final ProtoTrackGeocodeMessage.Builder builder = ProtoTrackGeocodeMessage.newBuilder();
        if (coordinates != null) {
            builder.setCoordinates((ProtoTrackCoordinatesMessage) coordinates.buildMessage(request));
        }
        if (cityName != null) {
            builder.setCityName(cityName);
        }
        if (community != null) {
            builder.setCommunity(community);
        }
        if (district != null) {
            builder.setDistrict(district);
        }
        if (placeName != null) {
            builder.setPlaceName(placeName);
        }
        if (region != null) {
            builder.setRegion(region);
        }
        if (placeType != null) {
            builder.setPlaceType(placeType.getCode());
        }
        // The distance is truncated; for example, 1234.9 is sent as 1234. quarter is the one
        // address field left out of this message.
        builder.setDistance((int) distance);
        if (poiName != null)
            builder.setPoiName(poiName);
        builder.setMistakes(mistakes);

        return builder.build();
    }

    @Override
    public String toString() {
        return "GeocodeDescription{" +
                "name='" + name + '\'' +
                ", coordinates=" + coordinates +
                ", cityName='" + cityName + '\'' +
                ", community='" + community + '\'' +
                ", district='" + district + '\'' +
                ", placeName='" + placeName + '\'' +
                ", region='" + region + '\'' +
                ", quarter='" + quarter + '\'' +
                ", poiName='" + poiName + '\'' +
                ", placeType=" + placeType +
                ", mistakes=" + mistakes +
                ", distance=" + distance +
                ", course=" + course +
                ", icon=" + icon +
                ", iconDark=" + iconDark +
                ", iconDashboard=" + iconDashboard +
                ", color=" + color +
                ", extraState=" + extraState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor, so adding or moving a
     * field must be done in both places.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeSerializable(coordinates);
        dest.writeString(cityName);
        dest.writeString(community);
        dest.writeString(district);
        dest.writeString(placeName);
        dest.writeString(region);
        dest.writeString(quarter);
        dest.writeString(poiName);
        // Writes the ordinal, or -1 for null, which the Parcel constructor maps back.
        dest.writeInt(placeType == null ? -1 : placeType.ordinal());
        dest.writeInt(mistakes);
        dest.writeDouble(distance);
        dest.writeInt(course);
        dest.writeInt(icon);
        dest.writeInt(iconDark);
        dest.writeInt(iconDashboard);
        dest.writeInt(color);
        dest.writeInt(extraState);
    }

    /**
     * Only cityName, community and district are compared, and cityName must not be null. hashCode
     * takes the same three, so equal instances land in the same hash bucket.
     */
    @Override
    public boolean equals(final Object o) {
        // The else-if chain stops at the first field that differs. community and district are
        // dereferenced as well when reached, so they must also be non-null.
        boolean ret = true;
        if (this == o) return true;
        if (!(o instanceof GeocodeDescription)) return false;

        GeocodeDescription that = (GeocodeDescription) o;
        if (!cityName.equals(that.cityName)) ret = false;
        else if (!community.equals(that.community)) ret = false;
        else if (!district.equals(that.district)) ret = false;

        return ret;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cityName, community, district);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<GeocodeDescription> CREATOR = new Creator<GeocodeDescription>() {
        @Override
        public GeocodeDescription createFromParcel(final Parcel in) {
            return new GeocodeDescription(in);
        }

        @Override
        public GeocodeDescription[] newArray(final int size) {
            return new GeocodeDescription[size];
        }
    };
}
