/*
 * Reads a ProtoTrackMessage into an owner, passenger and seat counts, a duration, flags, and one
 * TrackSegment for each repeated segment in the order received. Only the owner has a getter.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoSimpleItemMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackMessage;

public class TrackSummary {

    /* LOGIKA */
    private long id;
    private AutoStopUser owner;
    private int passengerCount;
    private int seats;
    private ArrayList<TrackSegment> segments;
    private long duration;
    private int flags;

    public TrackSummary(ProtoTrackMessage trackMessage) {
        id = trackMessage.getId();
        owner = new AutoStopUser(trackMessage.getOwner());
        passengerCount = trackMessage.getPassengerCount();
        seats = trackMessage.getSeats();

        // The list is always created, so a message with no segments gives an empty list. The
        // no-argument constructor leaves the list null.
        this.segments = new ArrayList<>();
        for(ProtoSimpleItemMessage trackSegmentSimpleMessage : trackMessage.getSegmentsList()) {
            this.segments.add(new TrackSegment( trackSegmentSimpleMessage  ));
        }

        duration = trackMessage.getDuration();
        flags = trackMessage.getFlags();
    }

    public TrackSummary() {
    }

    public AutoStopUser getOwner() {
        return owner;
    }
}
