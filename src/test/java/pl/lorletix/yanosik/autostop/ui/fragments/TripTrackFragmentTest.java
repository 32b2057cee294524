package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.lorletix.yanosik.autostop.Screens.confirm;
import static pl.lorletix.yanosik.autostop.Screens.dialogMessage;
import static pl.lorletix.yanosik.autostop.Screens.dialogShows;
import static pl.lorletix.yanosik.autostop.Screens.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoMessageMessage;
import pl.lorletix.proto.messages.tls.ProtoMyTrackMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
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
    private ProtoTrackItemMessage stored;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Set before the activity is built at 70, so the new activity already reads the tutorial
        // as shown.
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        // This phone text is what makes the first seat request at 81 end in the no-phone-number
        // dialog; a real number is stored only later, by signing in again.
        signIn(1, "empty_PhoneNumber");
        ProtoUserMessage driver = ProtoUserMessage.newBuilder().setUserId(2).setName("Jan").setLastName("Kowalski")
                .setPhoneNumber("+48 600 100 200").build();
        // 86400000 ms is 24 × 3600 × 1000, so the offer starts one day after the test runs and is
        // still ahead when it is asked for.
        ProtoTrackItemMessage offer = ProtoTrackItemMessage.newBuilder().setOwner(driver).setAltitude(1)
                .setTimestamp(System.currentTimeMillis() + 86400000L).setHeading(25)
                .setStartPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Kraków"))
                .setEndPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Warszawa")).build();
        // addOffer hands back the id the backend gave the offer; putting it on a copy lets the
        // second test attach a message to that same stored offer.
        stored = offer.toBuilder().setTrackId(backend.addOffer(offer)).build();
        // as the search reply carries it
        result = new Track(stored.toBuilder().setReporter(driver).build());
        // runUntil with a null condition is used throughout as a short 100 ms settle, so the first
        // screen has finished setting up before any test acts.
        main = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();
        AppHost.runUntil(null, 100);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void seatRequestShowsWaitingIsRefusedTwiceOrWhenFullAndCancels() throws Exception {
        Screens.askForSeat(main, result);
        // Only a dialog appears; the negative button closes it without sending any request, so no
        // trip exists before the second attempt.
        assertEquals(main.getString(R.string.trip_track_dialog_no_phone_number), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Storing the same user id with a real number lets the same request go through once
        // confirm() accepts the dialog.
        signIn(1, "+48 500 600 700");
        Screens.askForSeat(main, result);
        confirm();
        View row = Screens.firstTrip(main);
        assertEquals(main.getString(R.string.menu_my_trips), main.getActionBar().getTitle().toString());
        assertEquals("OCZEKUJĄCE", text(row, R.id.tripStatus));
        assertEquals("Kraków", text(row, R.id.list_trip_route_from));
        // The driver is shown as last name plus initial, so "Jan" and "Kowalski" become "Kowalski
        // J.".
        assertEquals("Kowalski J.", text(row, R.id.user_name));

        Screens.askForSeat(main, result);
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.trip_track_dialog_reservation_used), 10000));
        // User 3 then asks for the offer while user 1's request still stands, and is told it is
        // full.
        signIn(3, "+48 500 600 701");
        Screens.askForSeat(main, result);
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.trip_track_dialog_reservation_full), 10000));

        signIn(1, "+48 500 600 700");
        // Switching back to user 1 and reopening the trips screen shows the waiting row again,
        // whose confirm button cancels it after a confirmation.
        Screens.showScreen(main, R.id.menu_my_trips);
        Screens.firstTrip(main).findViewById(R.id.list_trip_confirm).performClick();
        confirm();
        assertTrue(AppHost.runUntil(noTrips(), 10000));
    }

    @Test
    public void aRejectedRequestIsHiddenWithoutAsking() throws Exception {
        backend.addMessage(stored, ProtoUserMessage.newBuilder().setUserId(1).build(), AutostopActionType.REJECT_OFER.getCode());
        Screens.showScreen(main, R.id.menu_my_trips);
        View row = Screens.firstTrip(main);
        assertEquals("ODRZUCONO", text(row, R.id.tripStatus));
        assertEquals(main.getString(R.string.trip_hide_track), text(row, R.id.list_trip_confirm));
        // No confirm() follows: a rejected row is hidden straight away, without a dialog.
        row.findViewById(R.id.list_trip_confirm).performClick();
        assertTrue(AppHost.runUntil(noTrips(), 10000));
    }

    @Test
    public void aRecycledRowShowsItsOwnStateAndTheAgeBeforeTheBirthday() {
        // Each call passes the previous view back in, as a list does when it reuses a row. Every
        // assertion therefore checks that nothing set for the earlier state carries over: the
        // status colour after a rejection, hiding and then showing the row, and an empty status
        // when no request exists.
        View view = row(AutostopActionType.REJECT_OFER, null);
        view = row(AutostopActionType.OFFER, view);
        assertEquals(main.getColor(R.color.status_text), ((TextView) view.findViewById(R.id.tripStatus)).getCurrentTextColor());
        view = row(AutostopActionType.REMOVE_AUTOSTOP_USER, view);
        assertEquals(View.GONE, view.getVisibility());
        view = row(AutostopActionType.OFFER, view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The birthday set up in row() is one day short of 20 years, so the age shown is 19.
        assertEquals("Kobieta, 19 lat", text(view, R.id.user_sex));
        view = row(null, view);
        assertEquals("", text(view, R.id.tripStatus));
    }

    /**
     * A trip of a driver who turns 20 tomorrow, with a request in the given state (none if null).
     */
    private View row(AutostopActionType state, View recycled) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        // Twenty years back and then one day forward puts the 20th birthday tomorrow, the edge
        // where a year count that ignores the day would give 20.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        ProtoMyTrackMessage.Builder trip = ProtoMyTrackMessage.newBuilder().setCompleted(true)
                .setUser(ProtoUserMessage.newBuilder().setTimestamp(birth.getTimeInMillis()));
        if (state != null) {
            trip.addMessages(ProtoMessageMessage.newBuilder().setType(state.getCode()));
        }
        // A null recycled view makes createView inflate a fresh row; any other view is reused.
        return new MyTrackListItem(main, null, new MyTrack(trip.build())).createView(main.getLayoutInflater(), recycled, null);
    }

    /** The trips screen says there are none. */
    private AppHost.Condition noTrips() {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // runUntil polls this until the empty-list view of the trips screen becomes
                // visible or its timeout passes.
                return main.findViewById(R.id.my_trips_empty).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Each call stores a new Activation with only the id and phone set; tests call it mid-test to
     * change the user or the phone that the next seat request is sent with.
     */
    private static void signIn(long userId, String phone) {
        Activation account = Activation.newInstance();
        account.setUserId(userId);
        account.setPhoneNumber(phone);
        account.store();
    }
}
