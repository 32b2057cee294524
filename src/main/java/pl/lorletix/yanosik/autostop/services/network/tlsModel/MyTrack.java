/*
 * Holds one of the user's tracks: origin and destination places, start time, several numeric
 * fields, its messages and the user. It is built from the protobuf track message or from a Parcel.
 * The protobuf constructor wraps each nested part in its model class, and writeToParcel and the
 * Parcel constructor must keep the same field order. active and passengersChanged are local flags
 * that are not parcelled. countOffersAndAccepts and hasAcceptedMessage scan the messages by
 * OfferStatus code.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.proto.messages.tls.ProtoMessageMessage;
import pl.lorletix.proto.messages.tls.ProtoMyTrackMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.OfferStatus;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

public class MyTrack implements Parcelable {

    private long trackId;

    private GeocodeDescription origin;
    private GeocodeDescription destination;

    private long startTime;
    private int price;
    private int kind;

    private int seats;

    private List<Message> messages;
    private AutoStopUser user;

    private boolean completed;

    private int groupId;
    
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel starts active again, and
     * passengersChanged comes back false.
     */
    private boolean active = true;

    private boolean passengersChanged;

    /**
     * Starts with empty places and user, an empty message list, kind -1 and completed true, so
     * none of these parts starts as null.
     */
    public MyTrack() {
        this.origin = new GeocodeDescription();
        this.destination = new GeocodeDescription();
        this.kind = -1;
        this.messages = new ArrayList<>();
        this.user = new AutoStopUser();
        this.completed = true;
    }

    /**
     * Copies fields as assigned here: status goes to price, rating to seats and revision to
     * groupId. Each protobuf message becomes a Message, in the same order.
     */
    public MyTrack(ProtoMyTrackMessage myTrackMessage) {
        this.trackId = myTrackMessage.getTrackId();
        this.origin = new GeocodeDescription(myTrackMessage.getOrigin());
        this.destination = new GeocodeDescription(myTrackMessage.getDestination());
        this.startTime = myTrackMessage.getStartTime();
        this.price = myTrackMessage.getStatus();
        this.kind = myTrackMessage.getKind();
        this.seats = myTrackMessage.getRating();
        this.messages = new ArrayList<>();
        for (ProtoMessageMessage message : myTrackMessage.getMessagesList()) {
            this.messages.add(new Message(message));
        }
        this.user = new AutoStopUser(myTrackMessage.getUser());
        this.completed = myTrackMessage.getCompleted();
        this.groupId =myTrackMessage.getRevision();
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public GeocodeDescription getOrigin() {
        return origin;
    }

    public void setOrigin(GeocodeDescription origin) {
        this.origin = origin;
    }

    public GeocodeDescription getDestination() {
        return destination;
    }

    public void setDestination(GeocodeDescription destination) {
        this.destination = destination;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public AutoStopUser getUser() {
        return user;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Messages go through writeList, and the nested places and user through writeParcelable.
     * completed is written as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.trackId);
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeLong(this.startTime);
        dest.writeInt(this.price);
        dest.writeInt(this.kind);
        dest.writeInt(this.seats);
        dest.writeList(this.messages);
        dest.writeParcelable(this.user, flags);
        dest.writeByte(completed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupId);
    }

    /**
     * Reads fields back in the writeToParcel order. The list is created before readList because
     * readList appends into an existing list.
     */
    protected MyTrack(Parcel in) {
        this.trackId = in.readLong();
        this.origin = in.readParcelable(GeocodeDescription.class.getClassLoader());
        this.destination = in.readParcelable(GeocodeDescription.class.getClassLoader());
        this.startTime = in.readLong();
        this.price = in.readInt();
        this.kind = in.readInt();
        this.seats = in.readInt();
        this.messages = new ArrayList<Message>();
        in.readList(this.messages, Message.class.getClassLoader());
        this.user = in.readParcelable(AutoStopUser.class.getClassLoader());
        this.completed = in.readByte() != 0;
        this.groupId = in.readInt();
    }

    public static final Parcelable.Creator<MyTrack> CREATOR = new Parcelable.Creator<MyTrack>() {
        public MyTrack createFromParcel(Parcel source) {
            return new MyTrack(source);
        }

        public MyTrack[] newArray(int size) {
            return new MyTrack[size];
        }
    };
    
    /**
     * Counts messages whose type equals the OFFER or ACCEPTED code. For example, types OFFER,
     * ACCEPTED, ACCEPTED and one other give 3, and an empty list gives 0.
     */
    public int countOffersAndAccepts() {
		int count = 0;
		for (Message m : messages) {
			if (m.getType() == OfferStatus.OFFER.getCode() || m.getType() == OfferStatus.ACCEPTED.getCode()) {
				count++;
			}
		}
		return count;
    }
    
    public void setActive(boolean active) {
    	this.active = active;
    }
    
    public boolean isActive() {
    	return active;
    }

    public void setPassengersChanged(boolean passengersChanged) {
        this.passengersChanged = passengersChanged;
    }

    public boolean isPassengersChanged() {
        return passengersChanged;
    }
    
    /**
     * Returns on the first ACCEPTED message it finds; an empty list gives false.
     */
    public boolean hasAcceptedMessage() {
		for (Message m : messages) {
			if (m.getType() == OfferStatus.ACCEPTED.getCode()) {
				return true;
			}
		}
    	return false;
    }
}
