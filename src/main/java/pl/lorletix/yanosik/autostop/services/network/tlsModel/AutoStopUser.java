/*
 * Holds a user profile and moves it between the protobuf user message, an Android Parcel and the
 * network layer. The protobuf constructor reads the whole message, while toProtobuf sends back
 * only the ids, names, nickname, birth timestamp, sex and phone. Sex is stored as a single boolean
 * and converted to and from SexType through isMan and fromMaleFlag. writeToParcel and the Parcel
 * constructor must list fields in the same order, and avatar and group travel as Serializable
 * objects.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.MessageLite;

import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

@SuppressWarnings("serial")
public class AutoStopUser extends NetworkMessage implements Parcelable {

    private String facebookId;
    private String email;
    private String name;
    private String lastName;
    private String nickname;
    /**
     * Holds the isMan flag of the SexType given to setSex; getSex turns it back into a SexType
     * with fromMaleFlag.
     */
    private boolean sex;
    private String phoneNumber;
    private String description;

    private NamedEvent avatar;
    private ProfileData group;

    /**
     * Filled from the message's timestamp field and sent back in that same field.
     */
    private long birthDate;
    private long userId;
    
    /**
     * Filled from the message's level field and not sent back by toProtobuf.
     */
    private int cigarettes = 0;
    
    /**
     * Filled from the message's points field and not sent back by toProtobuf.
     */
    private int animals = 0;

    public AutoStopUser() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so group comes last, after
     * animals.
     */
    protected AutoStopUser(final Parcel in) {
        facebookId = in.readString();
        email = in.readString();
        name = in.readString();
        lastName = in.readString();
        nickname = in.readString();
        // Any non-zero byte reads as true, which matches the 0x01 or 0x00 that writeToParcel
        // writes.
        sex = in.readByte() != 0x00;
        phoneNumber = in.readString();
        description = in.readString();
        avatar = (NamedEvent) in.readSerializable();
        birthDate = in.readLong();
        userId = in.readLong();
        cigarettes = in.readInt();
        animals = in.readInt();
        group = (ProfileData) in.readSerializable();
    }

    /**
     * The avatar and group wrappers are always created from the message, even when it carries
     * defaults.
     */
    public AutoStopUser(ProtoUserMessage serverUser) {
        facebookId = serverUser.getFacebookId();
        name = serverUser.getName();
        lastName = serverUser.getLastName();
        nickname = serverUser.getNickname();
        birthDate = serverUser.getTimestamp();
        sex = serverUser.getSex();
        phoneNumber = serverUser.getPhoneNumber();
        description = serverUser.getDescription();
        avatar = new NamedEvent(serverUser.getStats());
        userId = serverUser.getUserId();
        email = serverUser.getEmail();
        cigarettes = serverUser.getLevel();
        animals= serverUser.getPoints();
        group = new ProfileData(serverUser.getPreferences());

    }

    /**
     * name and lastName are set unconditionally, so they must not be null, since protobuf builders
     * reject null. The optional strings are skipped when empty. email, description, avatar and
     * group are never sent.
     */
    @Override
    public MessageLite toProtobuf() {
        final ProtoUserMessage.Builder builder = ProtoUserMessage.newBuilder();
        builder.setName(name);
        if(!FormatUtils.isEmpty(facebookId)) {
            builder.setFacebookId(facebookId);
        }
        if(!FormatUtils.isEmpty(nickname)) {
            builder.setNickname(nickname);
        }
        builder.setTimestamp(birthDate);
        builder.setSex(sex);
        if(!FormatUtils.isEmpty(phoneNumber)) {
            builder.setPhoneNumber(phoneNumber);
        }
        builder.setLastName(lastName);
        builder.setUserId(userId);
        return builder.build();
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUserId() {
        return userId;
    }

    public SexType getSex() {
        return SexType.fromMaleFlag(sex);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    /**
     * sex must be non-null. Only its isMan flag is kept, so any type that is not a man is stored
     * as false and comes back from getSex as whatever fromMaleFlag(false) returns.
     */
    public void setSex(SexType sex) {
        this.sex = sex.isMan();
    }

    public String getLastName() {
        return lastName;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getDescription() {
        return description;
    }

    public NamedEvent getAvatar() {
        return avatar;
    }

    public int getCigarettes() {
        return cigarettes;
    }
	
	public int getAnimals() {
        return animals;
    }

    public ProfileData getGroup() {
        return group;
    }

    /**
     * Leaves out lastName, userId, the birth date and the wrapped avatar and group objects.
     */
    @Override
    public String toString() {
        return "AutoStopUser [facebookId=" + facebookId + ", email=" + email + ", name=" + name + ", nickname=" + nickname + ", sex=" + sex + ", phoneNumber=" + phoneNumber
                + ", description=" + description + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sex is written as one byte, 1 or 0. avatar and group go through Java serialization, so their
     * classes must be Serializable.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(facebookId);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(lastName);
        dest.writeString(nickname);
        dest.writeByte((byte) (sex ? 0x01 : 0x00));
        dest.writeString(phoneNumber);
        dest.writeString(description);
        dest.writeSerializable(avatar);
        dest.writeLong(birthDate);
        dest.writeLong(userId);
        dest.writeInt(cigarettes);
        dest.writeInt(animals);
        dest.writeSerializable(group);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<AutoStopUser> CREATOR = new Creator<AutoStopUser>() {
        @Override
        public AutoStopUser createFromParcel(final Parcel in) {
            return new AutoStopUser(in);
        }

        @Override
        public AutoStopUser[] newArray(final int size) {
            return new AutoStopUser[size];
        }
    };

}
