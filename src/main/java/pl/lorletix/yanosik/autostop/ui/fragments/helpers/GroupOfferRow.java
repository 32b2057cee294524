package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.app.Activity;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;

/**
 * Row of one of the driver's own offers when the user belongs to a group.
 */
public class GroupOfferRow extends OfferRow {

    public GroupOfferRow(Activity activity, TrackActionCallback callback, MyTrack track) {
        super(activity, callback, track);
    }
}
