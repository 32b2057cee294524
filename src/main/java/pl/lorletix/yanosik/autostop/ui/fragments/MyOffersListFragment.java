/*
 * Lists the signed-in user's active trip offers, each as a row in a pull-to-refresh ListView.
 * onCreateView builds the adapter over the shared offers list and shows the spinner, and
 * onViewCreated triggers the first load after 300 ms. loadOffers dispatches an ActionEvent through
 * showDialog, and the outcome arrives through onTripsLoaded or onTripsLoadFailed. onTripsLoaded
 * marks offers whose passenger count changed since the last stored count, saves the new counts,
 * and rebuilds the rows. Row actions come back through TrackActionCallback; only cancel, edit and
 * show passengers do anything here. The floating button opens the add-offer screen, or first a
 * profile update when one is required.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.ProfileUpdateLauncher;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.activities.OfferPassagersActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.GroupOfferRow;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.OfferRow;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.AddOfferFragment;
import pl.lorletix.yanosik.autostop.ui.notify.events.ActionEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.TrackEvent;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.ui.views.adapters.RowAdapter;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;

public class MyOffersListFragment extends BaseFragment implements TrackActionCallback {
    public static final String TAG = "view-my-offer-list-fragment";
    private Handler handler = new Handler();
    private ListView listView;
    private RowAdapter tripsAdapter;
    /**
     * Backing list of tripsAdapter, mutated in place and followed by notifyDataSetChanged, so this
     * instance must never be swapped for a new list.
     */
    private List<Row> offers = new ArrayList<>();
    /**
     * Collapses rows that are equal under Row's equals and hashCode before they reach the adapter;
     * HashSet iteration order means the rows are not kept in reply order.
     */
    private Set<Row> offerSet = new HashSet<>();
    private FloatingActionButton fab;
    private ArrayList<MyTrack> tracks;
    private Gson gson = new Gson();
    private Activation activation = Activation.newInstance();
    private SwipeRefreshLayout swipeRefresh;
    private ProfileUpdateLauncher profileUpdateLauncher = new ProfileUpdateLauncher();
    /**
     * True only between a pull-to-refresh and the next onTripsLoaded, so the "refreshed" and
     * "empty" dialogs appear for manual refreshes but not for the automatic first load.
     */
    private boolean refreshRequested = false;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshRequested = true;
            loadOffers();
        }
    };
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 333 ties the profile-update result to onActivityResult, which clicks
            // the button again so the check reruns and the add-offer screen opens once the update
            // succeeded.
            if (Activation.newInstance().isUpdateProfile()) {
                profileUpdateLauncher.launchUpdate(getActivity(), 333);
            } else {
                // The false argument is passed through as it stands.
                FragmentUtils.replaceFragmentWithBackStack(getActivity().getSupportFragmentManager(), R.id.rootLayout, AddOfferFragment.class, false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_offers_list, container, false);
        getActivity().setTitle(getString(R.string.trip_create_offer_title));
        bindViews(view);
        setupList();
        // Sets the spinner before any data exists, since the first load is only posted in
        // onViewCreated.
        showRefreshing();

        return view;
    }

    private void bindViews(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        listView = (ListView) view.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.trip_swipe);
    }

    private void setupList() {
        tripsAdapter = new RowAdapter(getActivity().getBaseContext(), offers);
        listView.setAdapter(tripsAdapter);
        swipeRefresh.setOnRefreshListener(refreshListener);
        fab.setOnClickListener(fabClickListener);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load is delayed by 300 ms through the handler instead of being called straight
        // away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOffers();
            }
        }, 300);
    }

    /**
     * The cast needs the caller to hand over an ArrayList.
     */
    public void onTripsLoaded(List<MyTrack> offers) {
        tracks = new ArrayList<>();
        tracks = (ArrayList<MyTrack>) offers;
        swipeRefresh.setRefreshing(false);
        Logger.logDebug("tripList -> tracks: " + offers.size() + " " + offers);
        // The old rows are cleared before rebuilding, and the adapter is told only after
        // buildOfferItems has refilled the shared list.
        this.offers.clear();
        buildOfferItems(offers);
        tripsAdapter.notifyDataSetChanged();
        // The choice between the two dialogs is made on built rows, not on the raw reply, so a
        // reply holding only other drivers' or inactive trips counts as empty.
        if (this.offers.size() == 0) {
            showEmptyToast();
        } else {
            showRefreshedToast();
        }
        refreshRequested = false;
    }

    public void onTripsLoadFailed() {
        DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
        // The error dialog shows whether or not a manual refresh was requested, and the spinner is
        // stopped either way.
        swipeRefresh.setRefreshing(false);
    }

    private void showRefreshedToast() {
        if (refreshRequested) {
            DialogUtils.showMessageDialog(getActivity(), R.string.autostop_my_offers_refreshed);
        }
    }

    private void showEmptyToast() {
        if (refreshRequested) {
            DialogUtils.showMessageDialog(getActivity(), R.string.trip_empty);
        }
    }

    private void showRefreshing() {
        // Posted to the view's message queue, so setRefreshing(true) runs after the view is
        // attached, not in the middle of onCreateView.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    private void buildOfferItems(List<MyTrack> offers) {
        // Restore must run before save: restore compares with the counts stored by the previous
        // load, and save then overwrites them. For example, stored {17=2} and a reply where track
        // 17 counts 3 marks it changed and stores {17=3}, so the next load shows it unchanged
        // unless the count moves again.
        restoreShowedCounts(offers);
        saveShowedCounts(offers);
        // Cleared on every load, so an empty reply empties the list too.
        offerSet.clear();
        if (offers.size() > 0) {
            for (MyTrack offer : offers) {
                // The reply also holds the trips the user asked a seat on (another driver's);
                // those belong to TripTrackFragment.
                if (offer.getUser().getUserId() != Activation.newInstance().getUserId()) {
                    continue;
                }
                // Active offers become GroupOfferRow when the user belongs to a group (group id
                // not 0) and OfferRow otherwise; inactive offers get no row.
                if (offer.isActive() && Activation.newInstance().getGroupId() != 0) {
                    offerSet.add(new GroupOfferRow(getActivity(), this, offer));
                } else if (offer.isActive()) {
                    offerSet.add(new OfferRow(getActivity(), this, offer));
                }
            }
        }

        this.offers.addAll(offerSet);
    }

    // marks offers whose passenger count differs from the last stored one
    private void restoreShowedCounts(List<MyTrack> offers) {
        // The TypeToken keeps the generic HashMap<Long, Integer> type, so Gson turns the JSON keys
        // back into Long instead of String.
        Type type = new TypeToken<HashMap<Long, Integer>>() {
        }.getType();
        HashMap<Long, Integer> mapFromPrefs = gson.fromJson(AppPrefs.getString(PrefKey.AUTOSTOP_PASSENGER_SHOWED_COUNT), type);

        // Gson gives null for a null or empty string, so with nothing stored no offer is marked.
        if (mapFromPrefs != null) {
            for (Map.Entry<Long, Integer> map : mapFromPrefs.entrySet()) {
                for (MyTrack offer : offers) {
                    // Tracks absent from the stored map keep whatever changed flag they already
                    // carry.
                    if (offer.getTrackId() == map.getKey()) {
                        if (offer.countOffersAndAccepts() != map.getValue()) {
                            offer.setPassengersChanged(true);
                        } else {
                            offer.setPassengersChanged(false);
                        }
                    }
                }
            }
        }
    }

    private void saveShowedCounts(List<MyTrack> offers) {
        // Built fresh from the current reply, so tracks that disappeared drop out of the stored
        // counts; the map covers every track in the reply, including those skipped as rows.
        HashMap<Long, Integer> map = new HashMap<>();
        for (MyTrack offer : offers) {
            map.put(offer.getTrackId(), offer.countOffersAndAccepts());
        }
        AppPrefs.putString(PrefKey.AUTOSTOP_PASSENGER_SHOWED_COUNT, gson.toJson(map));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, since a row's data may have changed while another screen was
        // on top.
        tripsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCallClick(String number) {
        // not used here
    }

    @Override
    public void onSeatRequest(long tripId) {
        // not used here
    }

    @Override
    public void onPhoneClick(String number) {
        // not used here
    }

    @Override
    public void onSmsClick(String number) {
        // not used here
    }

    @Override
    public void onMyTrackSelected(final MyTrack track) {
        // The confirmation text is the cancel prompt followed by a blank line and "origin city -
        // destination city".
        String message = getString(R.string.trip_dialog_cancel_message) + "\n\n" + track.getOrigin().getCityName() + " - " + track.getDestination().getCityName();

        DialogUtils.showConfirmDialog(getContext(), message,
                android.R.string.ok, android.R.string.cancel,
                new Runnable() {
                    @Override
                    public void run() {
                        // Only the OK action does anything: it shows the spinner, dispatches a
                        // TrackEvent for this track through showDialog and logs an analytics
                        // click; the cancel action is empty.
                        showRefreshing();
                        showDialog(new TrackEvent(track));
                        Analytics.sendEvent(Analytics.EventAction.CLICK,
                                getTitle(),
                                "Dialog '" + getResources().getString(R.string.trip_dialog_cancel_title) + "' -> Odwołanie podróży. Kliknięto przycisk odwołania podróży");
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // do nothing
                    }
                });
    }

    @Override
    public void onMyTrackConfirm(MyTrack track) {
        // not used here
    }

    @Override
    public void onMyTrackEdit(MyTrack track) {
        // Opens the add-offer screen prefilled from this track and adds the transaction to the
        // back stack, so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.rootLayout, AddOfferFragment.newInstance(track), "view-add-offer-fragment").
                addToBackStack(null).
                commit();
    }

    @Override
    public void onMyTrackPassengers(MyTrack track) {
        Intent intent = new Intent(getActivity(), OfferPassagersActivity.class);
        intent.putExtra(OfferPassagersActivity.TRACK_EXTRA_KEY, track);
        // The result for request code 45454 is not handled in onActivityResult, so nothing reloads
        // when the passengers screen closes.
        startActivityForResult(intent, 45454);
    }

    @Override
    public void onConfirmClick(long tripId) {
        // not used here
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 333 with RESULT_OK is acted on; any other code or result is ignored.
        if (requestCode == 333) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    fab.performClick();
                    break;
                }
            }
        }
    }

    @Override
    public void onPassengerAccept(long tripId) {
        // not used here
    }

    @Override
    public void onPassengerReject(long tripId) {
        // not used here
    }

    @Override
    public void onTripClick(Track track) {
        // not used here
    }

    @Override
    public void onUserSelected(AutoStopUser user) {
    }

    public void loadOffers() {
        // The request goes out through BaseFragment.showDialog with an ActionEvent; the reply
        // comes back through onTripsLoaded or onTripsLoadFailed.
        showDialog(new ActionEvent());
    }
}
