package pl.lorletix.yanosik.autostop.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.MyTrackListItem;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.notify.events.ActionEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.LongEvent;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.ui.views.adapters.RowAdapter;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.DialogUtils;

/**
 * The passenger's trips: the offers the user asked a seat on, each with the state of the request,
 * loaded with ActionEvent; TripServiceFragment hands the reply here. A request is cancelled (or a
 * cancelled trip hidden) with LongEvent, which reloads the list.
 */
public class TripTrackFragment extends BaseFragment implements TrackActionCallback {
    // FragmentUtils reads it by reflection as the tag it adds the screen under.
    public static final String TAG = "view-trip-fragment";

    private ListView listView;
    private View emptyView;
    private RowAdapter adapter;
    /**
     * The adapter holds this list, so it is refilled in place and never replaced.
     */
    private List<Row> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        // Sets the host activity's title each time the view is created.
        getActivity().setTitle(getString(R.string.menu_my_trips));
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.my_trips_empty);
        adapter = new RowAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads every time the view is created; the reply arrives later through showTrips.
        refreshTrips();
    }

    /**
     * The reply also holds the user's own offers (the user is their driver); those belong to
     * MyOffersListFragment.
     */
    public void showTrips(List<MyTrack> trips) {
        // Cleared first, so each reply replaces the whole list and an empty reply leaves it empty.
        rows.clear();
        // The current user's id is read once per reply.
        long userId = Activation.newInstance().getUserId();
        for (MyTrack trip : trips) {
            if (trip.getUser().getUserId() != userId) {
                rows.add(new MyTrackListItem(getActivity(), this, trip));
            }
        }
        adapter.notifyDataSetChanged();
        // Only now, so the hint does not show while the trips load.
        listView.setEmptyView(emptyView);
    }

    public void showLoadError() {
        DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
    }

    public void refreshTrips() {
        showDialog(new ActionEvent());
    }

    /**
     * Cancels the seat request, after a confirmation.
     */
    @Override
    public void onMyTrackSelected(final MyTrack track) {
        // The route is shown below the message as "origin - destination", for example "Kraków -
        // Gdańsk".
        String message = getString(R.string.trip_dialog_cancel_message) + "\n\n" + track.getOrigin().getCityName() + " - " + track.getDestination().getCityName();
        DialogUtils.showConfirmDialog(getContext(), message, android.R.string.ok, android.R.string.cancel,
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs only on OK. Rows are not removed here; the reload that follows the
                        // event rebuilds the list.
                        showDialog(new LongEvent(track.getTrackId()));
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // do nothing
                    }
                });
    }

    /**
     * Hides a trip its driver cancelled, or whose request the driver rejected: the request goes too.
     */
    @Override
    public void onMyTrackConfirm(MyTrack track) {
        // No confirmation here, unlike onMyTrackSelected.
        showDialog(new LongEvent(track.getTrackId()));
    }

    @Override
    public void onCallClick(String number) {
        // The call button and the phone icon do the same thing.
        onPhoneClick(number);
    }

    @Override
    public void onPhoneClick(String number) {
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed.
        ActivityNavigator.startActivity(getActivity(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void onSmsClick(String number) {
        // The sms: URI opens a messaging app addressed to the number, with no text.
        ActivityNavigator.startActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number)));
    }

    @Override
    public void onUserSelected(AutoStopUser user) {
        // Added over this fragment on the back stack, so Back returns to the list with its view
        // still in place.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.rootLayout, CustomUserDetailsFragment.newInstance(user, R.string.menu_my_trips, false), CustomUserDetailsFragment.TAG)
                .addToBackStack(null).commit();
    }

    @Override
    public void onConfirmClick(long tripId) {
        // not used here
    }

    @Override
    public void onTripClick(Track track) {
        // not used here
    }

    @Override
    public void onPassengerReject(long tripId) {
        // not used here
    }

    @Override
    public void onPassengerAccept(long tripId) {
        // not used here
    }

    @Override
    public void onSeatRequest(long tripId) {
        // not used here
    }

    @Override
    public void onMyTrackEdit(MyTrack track) {
        // not used here
    }

    @Override
    public void onMyTrackPassengers(MyTrack track) {
        // not used here
    }
}
