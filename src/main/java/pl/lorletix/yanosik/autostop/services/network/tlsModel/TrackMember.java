/*
 * Copies a ProtoTrackMemberMessage's id, role, votes and state, and wraps its nested user in a new
 * AutoStopUser. The empty constructor leaves every field at its Java default.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import pl.lorletix.proto.autostop.messages.ProtoTrackMemberMessage;

public class TrackMember {

    /* LOGIKA */
    private long id;
    private int role;
    private AutoStopUser user;
    private int votes;
    private int state;

    public TrackMember(ProtoTrackMemberMessage trackMemberMessage) {
        id = trackMemberMessage.getId();
        role = trackMemberMessage.getRole();
        user = new AutoStopUser(trackMemberMessage.getUser());
        votes = trackMemberMessage.getVotes();
        state = trackMemberMessage.getState();
    }

    public TrackMember() {
    }
}
