/*
 * Actions that trip list rows report back to their host. Phone actions pass a number, trip
 * decisions pass a trip id, and selections pass the track, own track or user object.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

public interface TrackActionCallback {

    void onConfirmClick(long tripId);

    /**
     * TripListItem sends the reporter's number here from the phone icon, and sends the same number
     * to onCallClick and onSmsClick.
     */
    void onPhoneClick(String phoneNo);

    void onCallClick(String phoneNumber);

    void onSmsClick(String phoneNumber);

    void onTripClick(Track track);

    void onPassengerReject(long tripId);

    void onPassengerAccept(long tripId);

    void onSeatRequest(long tripId);

    void onMyTrackConfirm(MyTrack myTrack);

    void onMyTrackEdit(MyTrack myTrack);

    void onMyTrackSelected(MyTrack myTrack);

    void onMyTrackPassengers(MyTrack myTrack);

    void onUserSelected(AutoStopUser autoStopUser);
}
