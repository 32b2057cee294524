/*
 * Wraps one message of a track, holding its id, type code, related Track and sent time, and builds
 * it from the protobuf message or restores it from a Parcel.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import android.os.Parcel;
import android.os.Parcelable;

import pl.lorletix.proto.messages.tls.ProtoMessageMessage;

public class Message implements Parcelable {

    private long messageId;
    private int type;
    private Track track;
    private long sentAt;

    public Message(ProtoMessageMessage message){
        this.messageId = message.getMessageId();
        this.type = message.getType();
        this.track = new Track(message.getTrack());
        this.sentAt = message.getSentAt();
    }

    /**
     * Changes the type code after creation. MyTrack reads this code through getType when it counts
     * offers and accepted messages.
     */
    public void setType(int type) {
        this.type =type;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public Track getTrack() {
        return track;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: id, type, track, then sent time. The track is
     * parcelled by its own Parcelable code.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.messageId);
        dest.writeInt(this.type);
        dest.writeParcelable(this.track, flags);
        dest.writeLong(this.sentAt);
    }

    protected Message(Parcel in) {
        this.messageId = in.readLong();
        this.type = in.readInt();
        // Track's class loader is passed so that the nested Parcelable class can be found when the
        // parcel is read.
        this.track = in.readParcelable(Track.class.getClassLoader());
        this.sentAt = in.readLong();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
