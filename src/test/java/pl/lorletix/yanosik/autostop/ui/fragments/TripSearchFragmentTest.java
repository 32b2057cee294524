/*
 * Drives the passenger's trip search in YanosikAutoStopActivity under Robolectric, with user 1
 * signed in and a backend started for each test. Offers built by offer are stored on the backend
 * before the search screen opens. Places are chosen through pick, which runs GeoSearchActivity for
 * a result and passes its result intent back to the paused main activity. search then presses the
 * search button and returns the first row once SearchResultFragment is present. The rows are used
 * to check the shown route, the dial and text intents, the driver details view and the seat
 * request dialogs.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lorletix.yanosik.autostop.Screens.dialogMessage;
import static pl.lorletix.yanosik.autostop.Screens.navigationButton;
import static pl.lorletix.yanosik.autostop.Screens.row;
import static pl.lorletix.yanosik.autostop.Screens.setDateAndTime;
import static pl.lorletix.yanosik.autostop.Screens.text;
import static pl.lorletix.yanosik.autostop.Screens.textIs;
import static pl.lorletix.yanosik.autostop.Screens.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.ui.activities.GeoSearchActivity;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * The passenger's search from the drawer: places picked in GeoSearchActivity or from the current
 * location, the offers a driver stored on the stand-in in the results, contact and details.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSearchFragmentTest {

    /** As Screens.register fills the form. */
    private static final String DRIVER_PHONE = "+48 123 456 789";

    private Backend backend;
    private ActivityController<YanosikAutoStopActivity> controller;
    private YanosikAutoStopActivity main;
    /**
     * JUnit builds a new instance for each test, so each test starts from Screens.tomorrow().
     * offer and setDateAndTime both read it, and one test moves it on by a day.
     */
    private Calendar tomorrow = Screens.tomorrow();

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        // User 1 is also the owner that offer sets on every stored offer.
        Screens.signIn(1);
        // Clears the held location, so the source field is filled only from a location the test
        // supplies.
        LocationHolder.setLocation(null);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void searchShowsTheStoredOfferAndGuardsItsInput() throws Exception {
        // Group id 0: an offer outside any group.
        backend.addOffer(offer(0));
        openSearch();
        pick(R.id.source_edit_text, "kra", "Kraków");
        // Picks the same city as the source, which the destination field marks with the
        // wrong-target error.
        pick(R.id.destination_edit_text, "krak", "Kraków");
        AppHost.runUntil(null, 50);
        EditText destination = (EditText) main.findViewById(R.id.destination_edit_text);
        assertEquals(main.getString(R.string.autostop_new_offer_wrong_target), destination.getError().toString());
        // Searching while the error is shown opens no dialog and leaves blurView hidden, which is
        // checked after a wait of 300.
        main.findViewById(R.id.user_saveButton).performClick();
        AppHost.runUntil(null, 300);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.blurView).getVisibility());

        pick(R.id.destination_edit_text, "war", "Warszawa");
        setDateAndTime(main, tomorrow);
        View row = search();
        assertEquals(main.getString(R.string.trip_search_result_title), main.getActionBar().getTitle().toString());
        assertEquals("Kraków", text(row, R.id.list_trip_route_from));
        assertEquals("Warszawa", text(row, R.id.list_trip_route_to));
        assertTrue(text(row, R.id.list_trip_date).startsWith("10:00"));
        assertEquals("25 zł", text(row, R.id.list_trip_money));

        // Goes back from the results to the search form, where the chosen places remain.
        navigationButton(main).performClick();
        AppHost.runUntil(null, 100);
        // One day later than the stored offer, so the same route finds nothing and the
        // empty-response dialog is shown.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        setDateAndTime(main, tomorrow);
        main.findViewById(R.id.user_saveButton).performClick();
        // Waits until the latest dialog is showing, because the empty answer arrives
        // asynchronously.
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        assertEquals(main.getString(R.string.trip_search_empty_response), dialogMessage());
    }

    @Test
    public void resultsAskForASeatCallAndTextTheDriverAndShowTheDriversDetails() throws Exception {
        // the driver (1) and the passenger (2) are listed members of one group
        Screens.newAccount("ola", "ola@harcerze.pl");
        Screens.newAccount("ewa", "ewa@harcerze.pl");
        // Logging in as ewa replaces the user 1 session from setUp.
        assertTrue(Screens.logIn("ewa", "tajne123"));
        // One offer in group 3 and one in none; the first row is expected to be the group offer,
        // named Harcerze.
        backend.addOffer(offer(3));
        backend.addOffer(offer(0));
        openSearch();
        pick(R.id.source_edit_text, "kra", "Kraków");
        pick(R.id.destination_edit_text, "war", "Warszawa");
        setDateAndTime(main, tomorrow);
        View row = search();
        assertEquals("Harcerze", text(row, R.id.group_name));

        row.findViewById(R.id.list_trip_callButton).performClick();
        // Item 0 of the call dialog starts a dial intent for the driver's number, DRIVER_PHONE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + DRIVER_PHONE), dial.getData());
        row.findViewById(R.id.sms_ico).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:" + DRIVER_PHONE), sms.getData());
        // with no app for texts (a tablet) the tap opens nothing, and does not crash the screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After checkActivities(true), Robolectric rejects started intents that no known activity
        // resolves, so this tap meets the case where no app handles sms:.
        row.findViewById(R.id.sms_ico).performClick();

        row.findViewById(R.id.driver_avatar).performClick();
        AppHost.runUntil(null, 50);
        // Tapping the avatar adds CustomUserDetailsFragment under its TAG; the wait of 50 lets
        // that transaction run first.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(CustomUserDetailsFragment.TAG).isVisible());
        // added over the results in the screen's root
        ViewGroup root = (ViewGroup) main.findViewById(R.id.rootLayout);
        // The last child of the root is the one added most recently, the details view.
        View details = root.getChildAt(root.getChildCount() - 1);
        assertEquals("Jan Kowalski", text(details, R.id.user_name));
        assertEquals(DRIVER_PHONE, text(details, R.id.user_phone_number));
        assertEquals("Harcerze", text(details, R.id.group_name));
        assertEquals("Drużyna 12", text(details, R.id.group_segment));
        assertEquals(main.getString(R.string.custom_driver_details), main.getActionBar().getTitle().toString());
        // over the results, which neither show through nor take its taps
        assertNotNull(details.getBackground());
        assertTrue(details.isClickable());

        // both lists ask for a seat: the group's offers and, below the details, the others
        row.findViewById(R.id.list_trip_confirm).performClick();
        // The row's confirm button still asks for a seat with the details open, showing the invite
        // message; the negative button then closes it.
        assertEquals(main.getString(R.string.trip_track_dialog_invite_message), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.runUntil(null, 50);
        // Shows the other offers, which are listed in listView below the details.
        main.findViewById(R.id.show_tls_offers_button).performClick();
        row((ListView) main.findViewById(R.id.listView), 0).findViewById(R.id.list_trip_confirm).performClick();
        // Confirming a seat from this second list also opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void currentLocationFillsTheSource() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the search screen opens, so the screen finds it on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openSearch();
        EditText source = (EditText) main.findViewById(R.id.source_edit_text);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.99);
        fix.setLongitude(20.06);
        // The fix at 49.99, 20.06 should fill the source field with Wieliczka, which textIs waits
        // for.
        shadowOf(locations).simulateLocation(fix);
        assertTrue(AppHost.runUntil(textIs(main, R.id.source_edit_text, "Wieliczka"), 10000));

        source.setText("");
        // With the field cleared, the current-location button fills it again from the same fix.
        main.findViewById(R.id.autostop_btn_currentLocation).performClick();
        assertTrue(AppHost.runUntil(textIs(main, R.id.source_edit_text, "Wieliczka"), 10000));
    }

    @Test
    public void aPlaceSearchStatusRowShowsItsText() throws Exception {
        openSearch();
        touch(main, R.id.source_edit_text);
        GeoSearchActivity geo = Robolectric.buildActivity(GeoSearchActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) geo.findViewById(R.id.geo_search_input)).setText("Xyz");
        // Waits for any row; the first row then must show a visible, non-empty status text.
        final ListView places = (ListView) geo.findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return places.getChildCount() > 0;
            }
        }, 10000));
        TextView status = (TextView) places.getChildAt(0).findViewById(R.id.geocode_status);
        assertTrue(status.isShown());
        assertFalse(status.getText().toString().isEmpty());
    }

    /** User 1's offer, in the group when groupId is not 0. */
    private ProtoTrackItemMessage offer(int groupId) {
        // Name, phone and nickname match what the details view and the call and text intents are
        // expected to show.
        ProtoUserMessage driver = ProtoUserMessage.newBuilder().setUserId(1).setName("Jan").setLastName("Kowalski")
                .setNickname("janek").setSex(true).setPhoneNumber(DRIVER_PHONE).build();
        // The group id is set through setRating, and the timestamp is tomorrow, the same time the
        // tests enter in the search form.
        return ProtoTrackItemMessage.newBuilder().setOwner(driver).setTimestamp(tomorrow.getTimeInMillis()).setHeading(25)
                .setAltitude(3).setRating(groupId)
                .setStartPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Kraków").setPlaceType(1))
                .setEndPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Warszawa").setPlaceType(1)).build();
    }

    private void openSearch() throws InterruptedException {
        // A new main activity on each call, opened on the search screen; controller is kept so
        // pick can pause and resume it.
        controller = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup();
        main = controller.get();
        Screens.showScreen(main, R.id.menu_search);
    }

    /**
     * Taps a place field, types into the GeoSearchActivity it opens and picks the place once it
     * heads the list; the search screen pauses meanwhile and gets the place back.
     */
    private void pick(int fieldId, String typed, final String place) throws InterruptedException {
        touch(main, fieldId);
        // The place field starts GeoSearchActivity for a result; the request intent both builds
        // that activity and routes the result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();
        ActivityController<GeoSearchActivity> geo = Robolectric.buildActivity(GeoSearchActivity.class, request).setup();
        ((EditText) geo.get().findViewById(R.id.geo_search_input)).setText(typed);
        final ListView places = (ListView) geo.get().findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // The adapter is checked first, because row 0 cannot be read before the list has
                // an adapter.
                return places.getAdapter() != null && text(row(places, 0), R.id.geocode_city_name).equals(place);
            }
        }, 10000));
        // Clicking the top row finishes GeoSearchActivity with the chosen place in its result
        // intent.
        row(places, 0).performClick();
        assertTrue(geo.get().isFinishing());
        Intent result = shadowOf(geo.get()).getResultIntent();
        geo.pause().stop().destroy();
        // The result goes back to the paused main activity; after it resumes, a further wait of
        // 100 lets the field show the place.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        controller.resume();
        AppHost.runUntil(null, 100);
    }

    /**
     * Searches and returns the first result row.
     */
    private View search() throws InterruptedException {
        main.findViewById(R.id.user_saveButton).performClick();
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // The results fragment is looked up by its TAG; once it is added, a further wait
                // of 50 lets its list fill before row 0 is read.
                return main.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG) != null;
            }
        }, 10000));
        AppHost.runUntil(null, 50);
        return row((ListView) main.findViewById(R.id.listView), 0);
    }
}
