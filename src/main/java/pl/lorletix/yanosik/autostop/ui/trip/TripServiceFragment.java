/*
 * Binds to the communication and geocode services while the host is resumed, and turns service
 * callbacks into updates of whichever screen fragment is attached. onResume binds both services.
 * Each connection stores its service, the communication connection also installs a new set of
 * inner listener objects, and once both services are set host.refresh runs. UI events that arrive
 * through the implemented listener interfaces are forwarded to the services. Results come back
 * through the inner listener classes, most of which look up their target fragment by class or tag
 * and skip the update when it is absent. onPause resets and drops both services and then unbinds
 * them.
 */
package pl.lorletix.yanosik.autostop.ui.trip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.UltimateCommunicationService;
import pl.lorletix.yanosik.autostop.services.account.AccountCallback;
import pl.lorletix.yanosik.autostop.services.callback.CountCallback;
import pl.lorletix.yanosik.autostop.services.callback.GeocodeCallback;
import pl.lorletix.yanosik.autostop.services.callback.IndexCallback;
import pl.lorletix.yanosik.autostop.services.callback.IntegerCallback;
import pl.lorletix.yanosik.autostop.services.callback.ItemListCallback;
import pl.lorletix.yanosik.autostop.services.callback.LongBooleanCallback;
import pl.lorletix.yanosik.autostop.services.callback.ResponseCallback;
import pl.lorletix.yanosik.autostop.services.callback.SegmentCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackListCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackListResultCallback;
import pl.lorletix.yanosik.autostop.services.geocode.GeocodeListener;
import pl.lorletix.yanosik.autostop.services.geocode.GeocodeService;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopStatus;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.codes.TrackChangeType;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.network.messages.AutostopTrackEditResponse;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackLocation;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSummary;
import pl.lorletix.yanosik.autostop.ui.fragments.GeocodeSearchFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.MyOffersListFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.ResetPasswordFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.SearchResultFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.TripSearchFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.TripTrackFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.UserDetailsFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.newoffer.NewAddOfferFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.AddOfferFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.OfferPassengerListFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.ui.command.SelectTabCommand;
import pl.lorletix.yanosik.autostop.ui.notify.events.ActionEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.IdEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.LongBooleanEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.LongEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.SelectedTrackEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.TrackEvent;
import pl.lorletix.yanosik.autostop.ui.notify.text.TextEvent;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import pl.lorletix.yanosik.autostop.util.Logger;

public class TripServiceFragment extends LifecycleComponent implements
        GeocodeListener, TextEvent.TextListener, TrackEvent.TrackListener, LongBooleanEvent.LongBooleanListener,
        LongEvent.LongListener, ActionEvent.ActionListener, IdEvent.IdListener, SelectedTrackEvent.SelectedTrackListener {

    /**
     * Non-null only from the matching onServiceConnected until onPause, so methods that may run
     * outside that window, such as onText and sendLocation, test for null first.
     */
    private GeocodeService geocodeService;
    private UltimateCommunicationService communicationService;
    /**
     * Hold the results of bindService; onPause unbinds a connection only when its flag is true.
     */
    private boolean geocodeBound;
    private boolean communicationBound;

    private ServiceConnection geocodeConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Bound to the service: cast the IBinder and get the service instance
            GeocodeService.GeocodeBinder binder = (GeocodeService.GeocodeBinder) service;
            geocodeService = binder.getService();
            // Registers this object as the GeocodeListener, so onResult and onGeocodeFailed
            // receive search outcomes; onPause clears these listeners again.
            geocodeService.addListener(TripServiceFragment.this);
            onServicesConnected();
        }
    };

    private ServiceConnection communicationConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Bound to the service: cast the IBinder and get the service instance
            UltimateCommunicationService.LocalBinder binder = (UltimateCommunicationService.LocalBinder) service;
            communicationService = binder.getService();

            // New listener objects are created on every connection. They are inner classes, so
            // they use this component's fragment manager, context and progress display.
            communicationService.setAccountListener(new AccountListener());
            communicationService.setSearchListener(new TripTrackListener());
            communicationService.setGeoListener(new ServiceStatusListener());
            communicationService.setMyTracksListener(new TrackListListener());
            communicationService.setEditListener(new ReservationListener());
            communicationService.setOfferListener(new TripActionListener());
            communicationService.setConfirmListener(new OfferConfirmListener());
            communicationService.setRouteListener(new SearchTracksListener());
            communicationService.setTrackListener(new TrackUpdateListener());
            communicationService.setTripPlannerListener(new SearchResultListener());
            communicationService.setInfoListener(new NewOfferListener());
            communicationService.setPasswordListener(new ResetPasswordListener());
            onServicesConnected();
        }
    };

    /**
     * Told to refresh once both services are connected.
     */
    private Refreshable host;

    public TripServiceFragment(Context context, Refreshable host) {
        super(context);
        this.host = host;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both binds use BIND_AUTO_CREATE, so each service is created if it is not running. The
        // two connections arrive asynchronously and in either order.
        communicationBound = bindService(new Intent(getContext(),
                UltimateCommunicationService.class), communicationConnection, Context.BIND_AUTO_CREATE);

        geocodeBound = bindService(new Intent(getContext(),
                GeocodeService.class), geocodeConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The service is reset and nulled before unbinding, so null-checked calls made after the
        // pause skip their work instead of reaching a released service.
        if (communicationBound) {
            if (communicationService != null) {
                communicationService.resetState();
                communicationService = null;
            }
            unbindService(communicationConnection);
        }
        if (geocodeBound) {
            if (geocodeService != null) {
                geocodeService.clearListeners();
                geocodeService = null;
            }
            unbindService(geocodeConnection);
        }
    }

    /**
     * Called from both connection callbacks, so the refresh happens only when the second service
     * arrives. For example, if communication connects first, that call sees geocodeService as null
     * and skips; the later geocode connection then refreshes.
     */
    private void onServicesConnected() {
        if (communicationService != null && geocodeService != null) {
            host.refresh();
        }
    }

    @Override
    public void onId(long id) {
        // Calls the communication service without a null test, so this event must only arrive
        // while that service is connected.
        communicationService.offerTrack(id);
    }

    @Override
    public void onSelectedTrack(Track track) {
        communicationService.searchTracks(track);
    }

    @Override
    public void onAction() {
        // The null test lets this action arrive before the communication service connects; in that
        // case it does nothing.
        if (communicationService != null) {
            communicationService.requestMyTracks();
        }
    }

    @Override
    public void onResult(boolean locations, List<GeocodeDescription> results) {
        // Progress is hidden before the search fragment is looked up, so the indicator clears even
        // when that fragment is gone. The locations flag is not consulted.
        showProgress(false);
        GeocodeSearchFragment fragment = FragmentUtils.findFragment(getFragmentManager(), GeocodeSearchFragment.class);
        if (fragment != null) {
            fragment.showResults(results);
            showProgress(false);
        }
    }

    @Override
    public void onGeocodeFailed() {
        GeocodeSearchFragment fragment = FragmentUtils.findFragment(getFragmentManager(), GeocodeSearchFragment.class);
        if (fragment != null) {
            // On failure the search fragment still gets a list: one otherwise empty description
            // marked with extra state 1, not an empty list.
            GeocodeDescription description = new GeocodeDescription();
            description.setExtraState(1);
            List<GeocodeDescription> list = new ArrayList<>();
            list.add(description);
            fragment.showResults(list);
            showProgress(false);
        }
        // Runs whether or not the search fragment is present, so the progress is hidden in both
        // cases.
        showProgress(false);
    }

    /**
     * These public entry points call the communication service without a null test, so they are
     * meant for use between its connection and onPause.
     */
    public void remindPassword(String nickname) {
        communicationService.remindPassword(nickname);
    }

    public void sendUserInfo() {
        communicationService.sendUserInfo();
    }

    public void savePassword(String password) {
        communicationService.savePassword(password);
    }

    public void sendTripTrack(TrackSegment segment) {
        communicationService.sendWaypoint(segment);
    }

    public void sendTripTracks(ArrayList<TrackSegment> track) {
        communicationService.sendWaypoints(track);
    }

    /*
     * LISTENERS
     */

    @Override
    public void onText(String searchQuery) {
        // Search text goes to the geocode service, whose results return through onResult or
        // onGeocodeFailed.
        if (geocodeService != null) {
            geocodeService.getGeocodes(searchQuery);
        }
    }

    @Override
    public void onLong(long id) {
        // The id is forwarded unchanged for cancellation; the outcome arrives through the
        // listeners installed on connection.
        communicationService.cancelTrack(id);
    }

    @Override
    public void onTrack(MyTrack myTrack) {
        communicationService.deleteTrack(myTrack);
    }

    @Override
    public void onLongBoolean(long id, boolean result) {
        communicationService.confirmTrackOffer(id, result);
        // Only a rejection shows the progress here; an acceptance leaves that to
        // OfferConfirmListener.
        if (!result)
            showProgress(true);
    }

    public void addMyTrack(MyTrack track) {
        communicationService.addTrack(track);
    }

    public void modifyMyTrack(MyTrack track) {
        communicationService.modifyTrack(track);
    }

    public void sendLocation(Location location) {
        if (geocodeService != null) {
            // Coordinates are sent as "latitude,longitude" text through the same query as typed
            // searches. For example, 52.23 and 21.01 become "52.23,21.01".
            geocodeService.getGeocodes(location.getLatitude() + "," + location.getLongitude());
        }
    }

    /**
     * Routes the password-change outcome to the reset-password screen found by tag. Failure is
     * passed as index -1, so that screen handles both outcomes through onPasswordChanged.
     */
    private class ResetPasswordListener implements IndexCallback {

        @Override
        public void onResult(Integer index) {
            Fragment fragment = getFragmentManager().findFragmentByTag("ResetPasswordFragment-fragment");
            if (fragment != null && fragment instanceof ResetPasswordFragment) {
                ((ResetPasswordFragment)fragment).onPasswordChanged(index.intValue());
            }
        }

        @Override
        public void onFailure() {
            Fragment fragment = getFragmentManager().findFragmentByTag("ResetPasswordFragment-fragment");
            if (fragment != null && fragment instanceof ResetPasswordFragment) {
                ((ResetPasswordFragment)fragment).onPasswordChanged(-1);
            }
        }
    }

    /**
     * Fills the search screen's source location from a geocoded description. Nothing happens
     * unless a TripSearchFragment with tag view-search-fragment is attached.
     */
    private class SearchResultListener implements GeocodeCallback {

        @Override
        public void onGeocodeResult(GeocodeDescription description) {
            Fragment fragment = getFragmentManager().findFragmentByTag("view-search-fragment");
            if (fragment != null && fragment instanceof TripSearchFragment) {
                ((TripSearchFragment) fragment).setSourceLocation(description);
            }
        }
    }

    public class TrackUpdateListener implements ItemListCallback {

        @Override
        public void onItemsLoaded(List<TrackLocation> trackLocations) {
        }
    }

    /**
     * Handles account and own-track outcomes. Unlike most listeners here, it reaches the fragment
     * manager through the context, which must therefore be a FragmentActivity for the casts to
     * succeed.
     */
    private class AccountListener implements AccountCallback {

        @Override
        public void onResult(StatusCode code) {
            showProgress(false);
            Logger.logDebug("onEditUserInfo - " + code);
            // Saving is re-enabled whatever the status code is, so the user can retry after an
            // error result.
            UserDetailsFragment fragment = FragmentUtils.findFragment(((FragmentActivity) getContext()).getSupportFragmentManager(), UserDetailsFragment.class);
            if (fragment != null) {
                fragment.updateMessageStatus(code);
                fragment.enableSaveButton();
            }
        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onFailure() {
            TripTrackFragment fragment = (TripTrackFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("view-trip-fragment");
            // Only a visible trip list is refreshed; a trip list that is attached but hidden keeps
            // its current data.
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshTrips();
            }
        }

        @Override
        public void onSuccess() {
            showProgress(false);
            // Shows the confirmation message, then opens the offers list in the root layout.
            DialogUtils.showMessageDialog(getContext(), R.string.autostop_new_offer_added_track);
            FragmentUtils.replaceFragmentWithBackStack(((FragmentActivity) getContext()).getSupportFragmentManager(),
                    R.id.rootLayout, MyOffersListFragment.class, false);
        }

        @Override
        public void onTimeout() {
            showProgress(false);
            DialogUtils.showMessageDialog(getContext(), R.string.autostop_new_offer_edited_track);
            // At most one back-stack entry is popped before the offers list opens. With a count of
            // 2, one entry goes; with 0, the pop is skipped.
            if (((FragmentActivity) getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
            }
            FragmentUtils.replaceFragmentWithBackStack(((FragmentActivity) getContext()).getSupportFragmentManager(),
                    R.id.rootLayout, MyOffersListFragment.class, false);
        }

        @Override
        public void onCancel() {
            showProgress(false);
            DialogUtils.showMessageDialog(getContext(), R.string.autostop_my_offers_track_removed);
            FragmentUtils.replaceFragmentWithBackStack(((FragmentActivity) getContext()).getSupportFragmentManager(),
                    R.id.rootLayout, MyOffersListFragment.class, false);
        }
    }

    /**
     * Hands loaded segments to the new-offer screen found by tag NewAddOfferFragment-fragment;
     * nothing happens if it is not attached.
     */
    private class NewOfferListener implements SegmentCallback {

        @Override
        public void onSegmentsLoaded(List<TrackSegment> segments) {
            Fragment fragment = getFragmentManager().findFragmentByTag("NewAddOfferFragment-fragment");
            if (fragment != null && fragment instanceof NewAddOfferFragment) {
                ((NewAddOfferFragment) fragment).setSegments(segments);
            }
        }
    }

    /**
     * Shows found track summaries on the search screen found by tag view-search-fragment, if it is
     * attached.
     */
    private class SearchTracksListener implements TrackListCallback {

        @Override
        public void onTracksLoaded(List<TrackSummary> trackSummary) {
            Fragment fragment = getFragmentManager().findFragmentByTag("view-search-fragment");
            if (fragment != null && fragment instanceof TripSearchFragment) {
                ((TripSearchFragment) fragment).showTracks(trackSummary);
            }
        }
    }

    /**
     * A count of zero switches the host to tab index 1, when the context implements TabSelector.
     * Any other count, such as 3, only hides the progress.
     */
    private class ServiceStatusListener implements CountCallback {

        @Override
        public void onResult(Integer count) {
            showProgress(false);
            if (count == 0) {
                Context context = getContext();
                if (context instanceof SelectTabCommand.TabSelector) {
                    ((SelectTabCommand.TabSelector) context).selectTab(1);
                }
            }
        }

        @Override
        public void onFailure() {
            showProgress(false);
        }
    }

    /**
     * The trip list takes precedence. When both TripTrackFragment and MyOffersListFragment are
     * attached, only the trip list receives the tracks or the error.
     */
    private class TrackListListener implements TrackCallback {

        @Override
        public void onTracks(List<MyTrack> trackHistory) {
            showProgress(false);
            TripTrackFragment fragment = FragmentUtils.findFragment(getFragmentManager(), TripTrackFragment.class);
            MyOffersListFragment offersFragment = FragmentUtils.findFragment(getFragmentManager(), MyOffersListFragment.class);

            if (fragment != null) {
                fragment.showTrips(trackHistory);
            } else if (offersFragment != null) {
                offersFragment.onTripsLoaded(trackHistory);
            }
        }

        @Override
        public void onNoTracks() {
            TripTrackFragment fragment = FragmentUtils.findFragment(getFragmentManager(), TripTrackFragment.class);
            MyOffersListFragment offersFragment = FragmentUtils.findFragment(getFragmentManager(), MyOffersListFragment.class);

            if (fragment != null) {
                fragment.showLoadError();
            } else if (offersFragment != null) {
                offersFragment.onTripsLoadFailed();
            }
        }
    }

    private class ReservationListener implements ResponseCallback {

        @Override
        public void onResult(AutostopTrackEditResponse response) {
            // DELETE and CANCEL both refresh an attached trip list. ADD, while the search screen
            // is attached, swaps in the trip list. Other types only hide the progress.
            TrackChangeType type = response.getEditType();

            TripTrackFragment fragment = FragmentUtils.findFragment(getFragmentManager(), TripTrackFragment.class);
            if (fragment != null) {
                if (type == TrackChangeType.DELETE) {
                    fragment.refreshTrips();
                }
                if (type == TrackChangeType.CANCEL) {
                    fragment.refreshTrips();
                }
            }

            TripSearchFragment searchFragment = FragmentUtils.findFragment(getFragmentManager(), TripSearchFragment.class);
            if (searchFragment != null) {
                if (type == TrackChangeType.ADD) {
                    FragmentUtils.replaceFragment(getFragmentManager(), R.id.rootLayout, TripTrackFragment.class);
                }
            }

            // Progress is hidden last, after any refresh or navigation above.
            showProgress(false);
        }

        @Override
        public void onFailure() {
            DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
            showProgress(false);

            // A failure also clears the add-offer screen's blur overlay, so the user can use that
            // screen again.
            AddOfferFragment fragment = FragmentUtils.findFragment(getFragmentManager(), AddOfferFragment.class);
            if (fragment != null) {
                fragment.hideBlurView();
            }
        }
    }

    /**
     * Updates the passenger list's status for the confirmed offer id. The Boolean result is
     * unboxed, so the callback must pass a non-null value.
     */
    private class OfferConfirmListener implements LongBooleanCallback {

        @Override
        public void onResult(Long id, Boolean result) {
            Logger.logDebug("### OnConfirmOfferListener " + id);

            showProgress(false);
            // Pobierz fragment i zaktulizuj status oferty
            Fragment fragment = getFragmentManager().findFragmentByTag("view-offer-passanger-list-fragment");
            if (fragment != null && fragment instanceof OfferPassengerListFragment) {
                ((OfferPassengerListFragment) fragment).updateOfferStatus(id, result.booleanValue());
            }
        }

        @Override
        public void onFailure() {
            DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
            showProgress(false);
        }
    }

    private class TripActionListener implements IntegerCallback {

        /**
         * Shared by the TOO_MANY_AS and USED cases. It shows the given message, hides this
         * component's progress, and stops the progress of the result screen found by tag
         * custom-search-result-fragment.
         */
        public void showError(int id) {
            DialogUtils.showMessageDialog(getContext(), id);
            showProgress(false);
            Fragment fragment = getFragmentManager().findFragmentByTag("custom-search-result-fragment");
            if (fragment != null && fragment instanceof SearchResultFragment) {
                ((SearchResultFragment)fragment).hideProgress();
            }
        }

        @Override
        public void onResult(Integer code) {
            // The raw integer code is mapped to a status first, and the switch acts on that
            // status.
            AutostopStatus status =  AutostopStatus.fromCode(code.intValue());

            // Statuses other than OK, TOO_MANY_AS and USED fall through to default, which changes
            // nothing on screen.
            switch (status) {
                case OK:
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it
                    // clears the whole back stack. The trip list then replaces the root content,
                    // so pressing back does not return to the screens that were left.
                    getFragmentManager().popBackStack(null, 1);
                    FragmentUtils.replaceFragment(getFragmentManager(), R.id.rootLayout, TripTrackFragment.class);
                    showProgress(false);
                    break;
                case TOO_MANY_AS:
                    showError(R.string.trip_track_dialog_reservation_full);
                    break;
                case USED:
                    showError(R.string.trip_track_dialog_reservation_used);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure() {
            // Same clean-up as showError, but with the general error message, because no status
            // code is available here.
            DialogUtils.showMessageDialog(getContext(), R.string.trip_message_error);
            showProgress(false);
            Fragment fragment = getFragmentManager().findFragmentByTag("custom-search-result-fragment");
            if (fragment != null && fragment instanceof SearchResultFragment) {
                ((SearchResultFragment)fragment).hideProgress();
            }
        }
    }

    /**
     * Search results or the search error go to TripSearchFragment when it is attached. Progress is
     * hidden in both outcomes, even when that fragment is absent.
     */
    private class TripTrackListener implements TrackListResultCallback {

        @Override
        public void onResult(List<Track> results) {
            TripSearchFragment fragment = FragmentUtils.findFragment(getFragmentManager(), TripSearchFragment.class);
            if (fragment != null) {
                fragment.showResults(results);
            }
            showProgress(false);
        }

        @Override
        public void onFailure() {
            TripSearchFragment fragment = FragmentUtils.findFragment(getFragmentManager(), TripSearchFragment.class);
            if (fragment != null) {
                fragment.showSearchError();
            }
            showProgress(false);
        }
    }
}
