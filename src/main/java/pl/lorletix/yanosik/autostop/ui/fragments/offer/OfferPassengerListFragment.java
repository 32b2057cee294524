/*
 * Shows the passengers who asked to join one of the user's own tracks, as a list from accepted
 * offers to waiting offers. The MyTrack comes in through fragment arguments. buildOfferList turns
 * its messages into OfferItems with section headers, and OfferPassengerAdapter draws them. The
 * fragment is the adapter's TrackActionCallback: it opens the dialer or messaging app, shows a
 * dialog for accept or reject, and opens user details in group mode. updateOfferStatus changes a
 * message's type and rebuilds the list and adapter from the track.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.OfferStatus;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Message;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.CustomUserDetailsFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offers.items.OfferItem;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.notify.events.LongBooleanEvent;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;

public class OfferPassengerListFragment extends BaseFragment implements TrackActionCallback {

    public static final String TAG = "view-offer-passanger-list-fragment";
    List<OfferItem> offers = new ArrayList<>();
    private MyTrack track;
    private RecyclerView recyclerView;
    /**
     * Bundle key shared by newInstance, which writes the track, and readArguments, which reads it.
     */
    private static String trackKey = "my_offer_passengers";

    public static OfferPassengerListFragment newInstance(MyTrack track) {
        OfferPassengerListFragment fragment = new OfferPassengerListFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(trackKey, track);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false when there are no arguments, and onCreateView then leaves the list without an
     * adapter. Clearing first stops rows from doubling when the view is recreated while this
     * fragment instance and its offers list remain.
     */
    private boolean readArguments() {
        boolean out = false;
        if (getArguments() != null) {
            track = getArguments().getParcelable(trackKey);
            offers.clear();
            buildOfferList();
            out = true;
        }
        return out;
    }

    /**
     * Keeps only ACCEPTED and OFFER messages, so rejected ones drop out. For example, messages A
     * accepted, B and C waiting give [H0, A, H2, B, C]. Only B waiting gives [H2, B], and only A
     * accepted gives [H0, A].
     */
    private void buildOfferList() {
        // accepted offers
        for (Message msg : track.getMessages()) {
            if (msg.getType()== OfferStatus.ACCEPTED.getCode()){
                offers.add(new OfferItem(1, msg));
            }
        }
        // Counted before the accepted header is inserted, so the count covers only accepted
        // passengers.
        int accepted = offers.size();
        // current offers
        if (offers.size() > 0) {
            offers.add(0, new OfferItem(0, null));
        }
        for (Message msg : track.getMessages()) {
            if (msg.getType() == OfferStatus.OFFER.getCode()) {
                offers.add(new OfferItem(1, msg));
            }
        }
        // header of the waiting offers goes right after the accepted section (and its header),
        // only when waiting offers follow it
        if (offers.size() > (accepted == 0 ? 0 : accepted + 1)){
            int position;
            if (accepted == 0){
                position = accepted;
            }else position = accepted+1;
            offers.add(position,new OfferItem(2, null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_passengers_list, container, false);
            getActivity().setTitle(getString(R.string.trip_create_offer_title));

        initViews(view);
        // The adapter shares this fragment's offers list itself, which is the list that
        // updateOfferStatus clears and rebuilds.
        if (readArguments()) {
            OfferPassengerAdapter adapter = new OfferPassengerAdapter(getActivity(), offers, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCallClick(String phone) {

    }

    @Override
    public void onConfirmClick(long tripId) {

    }

    @Override
    public void onPhoneClick(String phone) {
        dialPhone(phone);
    }

    @Override
    public void onSmsClick(String phone) {
        sendSms(phone);
    }

    @Override
    public void onMyTrackSelected(MyTrack myTrack) {

    }

    @Override
    public void onMyTrackConfirm(MyTrack myTrack) {

    }

    @Override
    public void onMyTrackEdit(MyTrack myTrack) {

    }

    @Override
    public void onMyTrackPassengers(MyTrack myTrack) {

    }

    @Override
    public void onSeatRequest(long tripID) {

    }

    @Override
    public void onPassengerAccept(long messageId) {
        // The true flag marks this dialog as an accept; onPassengerReject passes false for the same
        // dialog.
        showDialog(new LongBooleanEvent(messageId, true));
    }

    @Override
    public void onPassengerReject(long messageId) {
        showDialog(new LongBooleanEvent(messageId, false));
    }

    @Override
    public void onTripClick(Track track) {

    }

    @Override
    public void onUserSelected(AutoStopUser owner) {
        // Outside group mode, tapping an avatar does nothing. In group mode the details fragment
        // is added over rootLayout and put on the back stack, so Back returns to this list.
        if (Activation.newInstance().getGroupId() != 0) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.rootLayout,
                            CustomUserDetailsFragment.newInstance(owner, R.string.trip_create_offer_title, true),
                            "CustomUserDetailsFragment-fragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void dialPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        ActivityNavigator.startActivity(getActivity(), intent);
    }

    private void sendSms(String phoneNumber) {
        // ACTION_VIEW with an sms: URI opens a messaging app addressed to the number.
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("sms:" + phoneNumber));
        ActivityNavigator.startActivity(getActivity(), it);
    }

    /**
     * Marks the message as accepted (true) or rejected (false). The list is then rebuilt from
     * the changed messages and a new adapter replaces the old one.
     */
    public void updateOfferStatus(Long messageId, boolean accepted) {
        // Each message whose id matches gets the new type. The change is made in the track's own
        // messages, which buildOfferList reads next.
        for (Message msg : track.getMessages()) {
            if (msg.getMessageId() == messageId) {
                msg.setType(statusForAnswer(accepted));
            }
        }
        // After the rebuild an accepted message moves into the accepted section and a rejected one
        // disappears. A new adapter is set instead of notifying the old one.
        offers.clear();
        buildOfferList();
        final OfferPassengerAdapter adapter = new OfferPassengerAdapter(getActivity(), offers, this);
        recyclerView.setAdapter(adapter);
    }

    private int statusForAnswer(boolean accepted) {
        return accepted ? OfferStatus.ACCEPTED.getCode() : OfferStatus.REJECTED.getCode();
    }

}
