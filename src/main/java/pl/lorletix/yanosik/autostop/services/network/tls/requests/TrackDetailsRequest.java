/*
 * Collects personal and trip details and serializes them into a protobuf request behind a fresh
 * heartbeat header. Names, city, birth date, height, weight and gender are set on every call,
 * using their defaults when unset. Phone, vehicleModel, tripName and avatar are optional and are
 * added only when their checks pass. The vehicle-model check reads the account e-mail from
 * Activation on every serialization.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackDetailsRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.model.Activation;

public class TrackDetailsRequest extends NetworkMessage {

    /**
     * The string defaults are empty instead of null so that the unconditional protobuf setters
     * below accept them. Assigning null through one of these setters makes toProtobuf throw
     * NullPointerException.
     */
    private String firstName = "";
    private String lastName = "";
    private String extraInfo = "";
    private long birthDate = 0L;
    private String city = "";
    private int height = 0;
    private int weight = 0;
    /**
     * Defaults to MEN. toProtobuf reduces it to the boolean gender.isMan(), so after
     * setGender(null) serialization throws NullPointerException.
     */
    private SexType gender = SexType.MEN;
    /**
     * phone and vehicleModel have no default; either goes out only when set.
     */
    private String phone;
    private String vehicleModel;

    /**
     * Starts as null and is sent only when non-null.
     */
    private String tripName;

    /**
     * Transient, so Java serialization leaves it out; ByteString.EMPTY works as the "not chosen" value.
     */
    private transient ByteString avatar = ByteString.EMPTY;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public SexType getGender() {
        return gender;
    }

    public void setGender(SexType gender) {
        this.gender = gender;
    }

    /**
     * Passing null or ByteString.EMPTY means the field is left out of the message.
     */
    public void setAvatar(ByteString avatar) {
        this.avatar = avatar;
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackDetailsRequestProto.Builder protobuf = TrackDetailsRequestProto.newBuilder();

        HeartbeatMessage hb = new HeartbeatMessage();
        protobuf.setHeader(hb.toProtobuf());

        // birthDate is a long, 0 by default, and height and weight are ints, 0 by default; all
        // three are copied unchanged.
        protobuf.setBirthDate(birthDate);
        protobuf.setCity(city);
        protobuf.setHeight(height);
        protobuf.setWeight(weight);
        protobuf.setFirstName(firstName);
        protobuf.setLastName(lastName);
        protobuf.setMan(gender.isMan());
        // Example: phone "123" and a vehicleModel equal to the account e-mail give a message with
        // vehicle_name "123" and no vehicle model.
        if (phone != null) {
            protobuf.setVehicleName(phone);
        }
        // sent only when it differs from the account e-mail
        if (vehicleModel != null && !vehicleModel.equals(Activation.newInstance().getEmail())) {
            protobuf.setVehicleModel(vehicleModel);
        }

        if (tripName != null) {
            protobuf.setTripName(tripName);
        }

        // The avatar bytes travel in the serializer field of the message.
        if (avatar != null && avatar != ByteString.EMPTY) {
            protobuf.setSerializer(avatar);
        }

        return protobuf.build();
    }

    /**
     * The phone is sent as vehicle_name.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
}
