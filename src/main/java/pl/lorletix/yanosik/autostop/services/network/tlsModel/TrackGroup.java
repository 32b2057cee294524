/*
 * Converts a ProtoItemMessage into a group. Scalar fields are copied, the leader becomes an
 * AutoStopUser, and each repeated segment and member message becomes a TrackSegment or
 * TrackMember, kept in the order received.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoItemMessage;
import pl.lorletix.proto.autostop.messages.ProtoSimpleItemMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackMemberMessage;

public class TrackGroup {

    /* LOGIKA */
    private long id;
    private long createdAt;
    private int size;
    private AutoStopUser leader;
    private ArrayList<TrackSegment> segments;
    private ArrayList<TrackMember> members;
    private int status;

    public TrackGroup(ProtoItemMessage groupItemMessage) {
        id = groupItemMessage.getId();
        createdAt = groupItemMessage.getCreatedAt();
        size = groupItemMessage.getSize();
        leader = new AutoStopUser(groupItemMessage.getLeader());

        // Both lists are created even when the repeated fields are empty, so a group built from a
        // message has non-null lists that may be empty. The no-argument constructor leaves them
        // null.
        segments = new ArrayList<>();
        for(ProtoSimpleItemMessage simpleItemMessage : groupItemMessage.getSegmentsList()) {
            segments.add(new TrackSegment(simpleItemMessage));
        }

        members = new ArrayList<>();
        for(ProtoTrackMemberMessage trackMemberMessage : groupItemMessage.getMembersList()) {
            members.add(new TrackMember(trackMemberMessage));
        }

        status = groupItemMessage.getStatus();
    }


    public TrackGroup() {
    }
}
