/*
 * Shows trip search results as two switchable lists, custom offers and TLS offers. Both are built
 * once in onCreate from the Parcelable track lists that newInstance stores in the arguments.
 * onCreateView picks the starting list, and two buttons swap the ListView adapter between the
 * lists. Row actions come back through TrackActionCallback to open the dialer or SMS, show a
 * user's details, or request a seat. A seat request needs a stored phone number and a
 * confirmation, then covers the screen with a blur overlay and runs an IdEvent command. The host
 * activity must implement VisibilityListener, which is told on each resume and pause.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.callbacks.VisibilityListener;
import pl.lorletix.yanosik.autostop.ui.notify.events.IdEvent;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackListItem;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TripListItem;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.ui.views.adapters.Row;
import pl.lorletix.yanosik.autostop.ui.views.adapters.RowAdapter;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class SearchResultFragment extends BaseFragment implements TrackActionCallback {
    public static final String TAG = "custom-search-result-fragment";
    /**
     * Argument keys for the two track lists, qualified by the class name so they stay distinct
     * from other argument keys.
     */
    private final static String Tracks_CUSTOM_TRACKS =
            "pl.lorletix.yanosik.autostop.ui.fragments.SearchResultFragment.Tracks_CUSTOM_TRACKS";
    private final static String Tracks_EXTRA_TRACKS =
            "pl.lorletix.yanosik.autostop.ui.fragments.SearchResultFragment.Tracks_EXTRA_TRACKS";
    private RowAdapter adapter;
    private ListView listView;
    /**
     * The host activity, cast in onAttach. onPause tells it the screen is paused and onResume that
     * it is not.
     */
    private VisibilityListener callbacks;
    /**
     * Filled once in onCreate from the arguments and reused by each tab switch, so switching never
     * reloads data.
     */
    private List<Row> tlsItems = new ArrayList<>();
    private List<Row> customItems = new ArrayList<>();
    private Button customOffersButton;
    private Button tlsOffersButton;
    private RelativeLayout blurView;


    /**
     * Highlight and reset stay paired so that one button looks active. Each click builds a new
     * RowAdapter over the same item list.
     */
    private View.OnClickListener customButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            highlightButton(customOffersButton);
            resetButton(tlsOffersButton);
            adapter = new RowAdapter(getActivity().getBaseContext(), customItems);
            listView.setAdapter(adapter);
        }
    };

    private View.OnClickListener tlsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            highlightButton(tlsOffersButton);
            resetButton(customOffersButton);
            adapter = new RowAdapter(getActivity().getBaseContext(), tlsItems);
            listView.setAdapter(adapter);
        }
    };

    /**
     * Both lists must be non-null, because copying a null list into an ArrayList throws. Track
     * items go into the bundle as Parcelables.
     */
    public static SearchResultFragment newInstance(List<Track> customTracks, List<Track> tlsTracks) {
        Bundle args = new Bundle();

        args.putParcelableArrayList(Tracks_CUSTOM_TRACKS, new ArrayList<Parcelable>(customTracks));
        args.putParcelableArrayList(Tracks_EXTRA_TRACKS, new ArrayList<Parcelable>(tlsTracks));

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment is built through newInstance. TLS rows become
        // TripListItem and custom rows TrackListItem, and each row gets this fragment as its
        // action callback.
        List<Track> tlsTracks = getArguments().getParcelableArrayList(Tracks_EXTRA_TRACKS);
        loadTlsItems(tlsTracks);

        List<Track> customTracks = getArguments().getParcelableArrayList(Tracks_CUSTOM_TRACKS);
        loadCustomItems(customTracks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onAttach having set callbacks, which holds because attach precedes resume.
        this.callbacks.setPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.callbacks.setPaused(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement VisibilityListener.
        callbacks = (VisibilityListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_search_result, container, false);

        getActivity().setTitle(getString(R.string.trip_search_result_title));
        listView = (ListView) view.findViewById(R.id.listView);
        customOffersButton = (Button) view.findViewById(R.id.show_custom_offers_button);
        tlsOffersButton = (Button) view.findViewById(R.id.show_tls_offers_button);
        blurView = (RelativeLayout) view.findViewById(R.id.blurView);

        customOffersButton.setOnClickListener(customButtonListener);
        tlsOffersButton.setOnClickListener(tlsButtonListener);
        // The custom button starts highlighted, and the empty-custom branch below moves the
        // highlight to the TLS button. When both lists are empty, no adapter is set and the list
        // stays blank under the message dialog.
        highlightButton(customOffersButton);

        // With no custom results the TLS results show; the dialog only when both lists are empty.
        if (customItems.size() == 0 && tlsItems.size() == 0) {
            DialogUtils.showMessageDialog(getContext(), R.string.trip_search_empty_response);
        } else if (customItems.size() == 0) {
            tlsButtonListener.onClick(tlsOffersButton);
        } else {
            adapter = new RowAdapter(getActivity().getBaseContext(), customItems);
            listView.setAdapter(adapter);
        }

        return view;
    }

    private void highlightButton(Button button) {
        button.setBackgroundResource(R.drawable.round_custom_button_active);
    }

    private void resetButton(Button button) {
        button.setBackgroundResource(R.drawable.round_custom_button_normal);
    }

    private void showProgress() {
        // Made visible before BlurHelper draws the message into it, and stays up until
        // hideProgress hides it.
        blurView.setVisibility(View.VISIBLE);
        BlurHelper.showWithMessage(blurView, R.string.data_processing);
    }

    public void hideProgress() {
        blurView.setVisibility(View.GONE);
    }

    private void loadTlsItems(List<Track> tracks) {
        // An empty list adds nothing; a null list throws at the size call.
        if (tracks.size() > 0) {
            for (Track track : tracks) {
                tlsItems.add(new TripListItem(getActivity(), this, track));
            }
        }
    }

    private void loadCustomItems(List<Track> tracks) {
        if (tracks.size() > 0) {
            for (Track track : tracks) {
                customItems.add(new TrackListItem(getActivity(), this, track));
            }
        }
    }

    @Override
    public void onCallClick(final String phoneNumber) {
        // The chosen row is matched by comparing its label, so each label and its comparison below
        // must change together.
        final CharSequence[] items = {"Zadzwoń", "SMS"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                getActivity());
        builder.setTitle("Kontakt");
        builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (items[which].equals("Zadzwoń")) {
                            openDialer(phoneNumber);
                        }


                        if (items[which].equals("SMS")) {
                            openSmsApp(phoneNumber);
                        }
                    }
                }
        );
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
        // Set after show, so a tap outside the dialog dismisses it without choosing either action.
        alert.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onPhoneClick(final String phoneNumber) {
        openDialer(phoneNumber);
    }

    @Override
    public void onSmsClick(String phoneNumber) {
        openSmsApp(phoneNumber);
    }

    /**
     * Plain trip taps do nothing on this screen.
     */
    @Override
    public void onTripClick(Track track) {
    }

    @Override
    public void onUserSelected(AutoStopUser user) {
        // Adds the details fragment over rootLayout instead of replacing the results, and puts the
        // transaction on the back stack, so Back pops it and returns to the intact list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.rootLayout, CustomUserDetailsFragment.newInstance(user, R.string.trip_search_result_title, true), "CustomUserDetailsFragment-fragment").addToBackStack(null).commit();
    }

    /**
     * This and the other empty MyTrack and passenger callbacks below do nothing on this screen.
     */
    @Override
    public void onMyTrackSelected(MyTrack track) {
    }

    /**
     * A row's confirm button asks for a seat.
     */
    @Override
    public void onConfirmClick(long tripId) {
        onSeatRequest(tripId);
    }

    @Override
    public void onMyTrackConfirm(MyTrack track) {
    }

    @Override
    public void onMyTrackEdit(MyTrack myTrack) {
    }

    @Override
    public void onPassengerAccept(long tripId) {
    }

    @Override
    public void onPassengerReject(long tripId) {
    }

    @Override
    public void onMyTrackPassengers(MyTrack myTrack) {
    }

    /**
     * Asks for a seat on the trip. With no stored phone number the user is asked to enter one
     * first.
     */
    @Override
    public void onSeatRequest(final long tripId) {
        // The value "empty_PhoneNumber" sends the user to the phone prompt; any other value goes
        // straight to the confirmation dialog.
        final String phoneNumber = Activation.newInstance().getPhoneNumber();
        if (phoneNumber.equals("empty_PhoneNumber")) {
            promptForPhoneNumber();
        } else {
            DialogUtils.showConfirmDialog(getContext(), R.string.trip_track_dialog_invite_message,
                    R.string.trip_track_button_ok, R.string.common_cancel,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Runs the overlay first, then analytics, then the IdEvent command
                            // with the trip id. showDialog skips the command if the fragment has
                            // detached by then.
                            showProgress();

                            Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Zdecydowano się na podróż. Dialog '" +
                                    getResources().getString(R.string.trip_track_dialog_invite_message) + "' -> Kliknięto '" +
                                    getResources().getString(R.string.trip_track_button_ok) + "'");

                            showDialog(new IdEvent(), tripId);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // Declining only logs the choice.
                            Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Zrezygnowano z jazdy z kierowcą. Dialog '" +
                                    getResources().getString(R.string.trip_track_dialog_invite_message) + "' -> Kliknięto '" +
                                    getResources().getString(R.string.trip_cancel) + "'");
                        }
                    }
            );
        }
    }

    private void promptForPhoneNumber() {
        DialogUtils.showConfirmDialog(getContext(), R.string.trip_track_dialog_no_phone_number,
                R.string.common_yes, R.string.common_no,
                new Runnable() {
                    @Override
                    public void run() {
                        // Yes swaps rootLayout's content for UserDetailsFragment; No does nothing.
                        FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), R.id.rootLayout, UserDetailsFragment.class);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {

                    }
                }
        );
    }

    private void openDialer(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The click is logged before the activity starts.
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
        dialerIntent.setData(Uri.parse("tel:" + phoneNumber));
        Analytics.sendEvent(Analytics.EventAction.CLICK, getScreenName(), "Kliknięto przycisk '" + getResources().getString(R.string.trip_dialog_call));
        ActivityNavigator.startActivity(getActivity(), dialerIntent);
    }

    private void openSmsApp(String phoneNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI opens a messaging app addressed to this number.
        smsIntent.setData(Uri.parse("sms:" + phoneNumber));
        // Without analytics, unlike openDialer.
        ActivityNavigator.startActivity(getActivity(), smsIntent);
    }
}
