package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoMessageMessage;
import pl.lorletix.proto.messages.tls.ProtoMyTrackMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.MyTrackListItem;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * A passenger asks for a seat from the search results on an offer a driver stored on the
 * stand-in, sees it in their trips and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTrackFragmentTest {

    private Backend backend;
    private YanosikAutoStopActivity main;
    private Track result;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        signIn(1, "empty_PhoneNumber");
        ProtoUserMessage driver = ProtoUserMessage.newBuilder().setUserId(2).setName("Jan").setLastName("Kowalski")
                .setPhoneNumber("+48 600 100 200").build();
        ProtoTrackItemMessage offer = ProtoTrackItemMessage.newBuilder().setOwner(driver).setAltitude(1)
                .setTimestamp(System.currentTimeMillis() + 86400000L).setHeading(25)
                .setStartPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Kraków"))
                .setEndPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Warszawa")).build();
        // as the search reply carries it
        result = new Track(offer.toBuilder().setTrackId(backend.addOffer(offer)).setReporter(driver).build());
        main = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        AppHost.runUntil(null, 100);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void seatRequestShowsWaitingIsRefusedTwiceOrWhenFullAndCancels() throws Exception {
        askForSeat();
        assertEquals(main.getString(R.string.trip_track_dialog_no_phone_number), dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        signIn(1, "+48 500 600 700");
        askForSeat();
        confirm();
        View row = firstTrip();
        assertEquals("OCZEKUJĄCE", text(row, R.id.tripStatus));
        assertEquals("Kraków", text(row, R.id.list_trip_route_from));
        assertEquals("Kowalski J.", text(row, R.id.user_name));

        askForSeat();
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.trip_track_dialog_reservation_used), 10000));
        signIn(3, "+48 500 600 701");
        askForSeat();
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.trip_track_dialog_reservation_full), 10000));

        signIn(1, "+48 500 600 700");
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 2, R.id.menu_my_trips);
        firstTrip().findViewById(R.id.list_trip_confirm).performClick();
        confirm();
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return main.findViewById(R.id.my_trips_empty).getVisibility() == View.VISIBLE;
            }
        }, 10000));
    }

    @Test
    public void aRecycledRowShowsItsOwnStateAndTheAgeBeforeTheBirthday() {
        View view = row(AutostopActionType.REJECT_OFER, null);
        view = row(AutostopActionType.OFFER, view);
        assertEquals(main.getColor(R.color.status_text), ((TextView) view.findViewById(R.id.tripStatus)).getCurrentTextColor());
        view = row(AutostopActionType.REMOVE_AUTOSTOP_USER, view);
        assertEquals(View.GONE, view.getVisibility());
        view = row(AutostopActionType.OFFER, view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Kobieta, 19 lat", text(view, R.id.user_sex));
    }

    /**
     * A trip of a driver who turns 20 tomorrow, with a request in the given state.
     */
    private View row(AutostopActionType state, View recycled) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        MyTrack trip = new MyTrack(ProtoMyTrackMessage.newBuilder().setCompleted(true)
                .setUser(ProtoUserMessage.newBuilder().setTimestamp(birth.getTimeInMillis()))
                .addMessages(ProtoMessageMessage.newBuilder().setType(state.getCode())).build());
        return new MyTrackListItem(main, null, trip).createView(main.getLayoutInflater(), recycled, null);
    }

    private static void signIn(long userId, String phone) {
        Activation account = Activation.newInstance();
        account.setUserId(userId);
        account.setPhoneNumber(phone);
        account.store();
    }

    /**
     * Shows the result as the search does and taps its button.
     */
    private void askForSeat() throws InterruptedException {
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rootLayout, FragmentStateHolder.newInstance(Collections.singletonList(result)), SearchResultFragment.TAG)
                .addToBackStack(null).commit();
        AppHost.runUntil(null, 100);
        ListView results = (ListView) main.findViewById(R.id.listView);
        results.getAdapter().getView(0, null, results).findViewById(R.id.list_trip_confirm).performClick();
    }

    private void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(null, 50);
    }

    /**
     * Waits for the trips screen to list a trip and returns its row.
     */
    private View firstTrip() throws InterruptedException {
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                View list = main.findViewById(R.id.list);
                return list != null && ((ListView) list).getCount() > 0;
            }
        }, 10000));
        ListView trips = (ListView) main.findViewById(R.id.list);
        return trips.getAdapter().getView(0, null, trips);
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.custom_alert_message);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private AppHost.Condition dialogShows(final int message) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return ShadowDialog.getLatestDialog().isShowing() && dialogText().equals(main.getString(message));
            }
        };
    }
}
