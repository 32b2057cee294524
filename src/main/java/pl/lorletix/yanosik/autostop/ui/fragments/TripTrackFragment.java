package pl.lorletix.yanosik.autostop.ui.fragments;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.notify.events.ActionEvent;
import pl.lorletix.yanosik.autostop.util.DialogUtils;

/**
 * The passenger's trips, loaded with ActionEvent; TripServiceFragment hands the reply here.
 */
public class TripTrackFragment extends BaseFragment {
    public static final String TAG = "view-trip-fragment";

    private List<MyTrack> trips = new ArrayList<>();

    public void showTrips(List<MyTrack> trips) {
        this.trips = trips;
    }

    public void showLoadError() {
        DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
    }

    public void refreshTrips() {
        showDialog(new ActionEvent());
    }

    public void reloadAll() {
        showDialog(new ActionEvent());
    }
}
