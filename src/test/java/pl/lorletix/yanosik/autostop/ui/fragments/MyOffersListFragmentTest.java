/*
 * Covers the driver's My offers screen in YanosikAutoStopActivity end to end, against a Backend
 * started for each test. setUp stores signed-in user 1 and builds the activity once. signIn
 * rewrites the stored Activation to switch users without rebuilding the activity, so one test can
 * act as driver, then as passenger, on the same screen. The helpers drive the screens:
 * openMyOffers and offers wait for the list to load, pick answers a place search, search runs a
 * passenger search, and askForSeat requests a seat. Each test then checks what the offers list,
 * the passenger list, the trips or the search shows once the backend has handled the change.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lorletix.yanosik.autostop.Screens.confirm;
import static pl.lorletix.yanosik.autostop.Screens.dialogShows;
import static pl.lorletix.yanosik.autostop.Screens.navigationButton;
import static pl.lorletix.yanosik.autostop.Screens.row;
import static pl.lorletix.yanosik.autostop.Screens.setDateAndTime;
import static pl.lorletix.yanosik.autostop.Screens.showScreen;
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
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.common.ProtoCoordinatesMessage;
import pl.lorletix.proto.messages.common.ProtoGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackCoordinatesMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.ProfileUpdateLauncher;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.ui.activities.OfferPassagersActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.RegistrationType;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * The driver's offers from the drawer against the stand-in: a new offer from the add button, an
 * edit, a cancel, and the passengers' seat requests accepted or rejected; a passenger's search and
 * trips show the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOffersListFragmentTest {

    private Backend backend;
    /**
     * Kept so that the main activity can be paused while the passenger list runs and resumed after
     * it closes.
     */
    private ActivityController<YanosikAutoStopActivity> controller;
    private YanosikAutoStopActivity main;
    /**
     * Shared by the offers, the forms and the searches so that a search finds the offers; the rows
     * below expect its time, 10:00.
     */
    private Calendar tomorrow = Screens.tomorrow();

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        signIn(1, "jan");
        controller = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Reset so that a location set in one test does not carry over into the next.
        LocationHolder.setLocation(null);
        backend.stop();
    }

    @Test
    public void newOfferAfterTheProfileShowsInMyOffersAndInSearchButNotOverThePriceLimit() throws Exception {
        // With the profile flagged for update, the add button first starts StartActivity for
        // result in UPDATE_ROLE mode.
        Activation account = Activation.newInstance();
        account.setUpdateProfile(true);
        account.store();
        openMyOffers();
        main.findViewById(R.id.fab).performClick();
        Intent update = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StartActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(RegistrationType.UPDATE_ROLE.getValue(), update.getIntExtra(ProfileUpdateLauncher.REGISTRATION_TYPE_EXTRA, -1));
        // Cleared before RESULT_OK is delivered; after that, the offer form appears and is filled
        // below.
        account.setUpdateProfile(false);
        account.store();
        // No known location, so the form has to wait for the simulated GPS fix below.
        LocationHolder.setLocation(null);
        shadowOf(main).receiveResult(update, Activity.RESULT_OK, null);
        AppHost.runUntil(null, 100);

        // with no location known, the form's first fix goes through its own geocoding: the
        // nearest place is the start
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.06);
        here.setLongitude(19.94);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(AppHost.runUntil(textIs(main, R.id.source_edit_text, "Kraków"), 10000));
        pick(R.id.destination_edit_text, "Warszawa", 52.2297f, 21.0122f);
        setDateAndTime(main, tomorrow);
        main.findViewById(R.id.fragment_autostop_offer_people).performClick();
        // Item 1 of the seat picker; the row later shows 2 seats.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        EditText price = (EditText) main.findViewById(R.id.fragment_autostop_offer_money);
        // 500 zł is above the limit the form computes, so a warning appears instead of the offer
        // being sent.
        price.setText("500");
        main.findViewById(R.id.new_offer_add_offer).performClick();
        // 252 km: an estimate of 327 zł, of which 30%
        AlertDialog tooBig = ShadowAlertDialog.getLatestAlertDialog();
        // 327 × 0.30 = 98.1, which the warning shows as 98 zł; the positive button closes the
        // warning before a lower price is entered.
        assertTrue(shadowOf(tooBig).getMessage().toString().contains("98 zł"));
        tooBig.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        price.setText("25");
        main.findViewById(R.id.new_offer_add_offer).performClick();
        // Waits up to 10 s for the added-offer dialog, which follows the backend's answer.
        assertTrue(AppHost.runUntil(dialogShows(R.string.autostop_new_offer_added_track), 10000));

        View row = offers(1);
        assertEquals("Kraków", text(row, R.id.list_trip_route_from));
        assertEquals("Warszawa", text(row, R.id.list_trip_route_to));
        assertTrue(text(row, R.id.list_trip_date).startsWith("10:00"));
        assertEquals("2 os.", text(row, R.id.offer_seats));
        assertEquals("25 zł", text(row, R.id.list_trip_money));

        // As user 2, search finds the same offer at the price entered.
        signIn(2, "ania");
        assertEquals("25 zł", text(search(), R.id.list_trip_money));
    }

    @Test
    public void anEditedOfferShowsItsNewPriceAndACancelledOneGoesOffTheListAndOutOfSearch() throws Exception {
        // Added directly to the backend, so the list loads it without going through the form.
        backend.addOffer(offer());
        openMyOffers();
        offers(1).findViewById(R.id.offer_edit).performClick();
        AppHost.runUntil(null, 100);
        // The label of the submit button shows that the form opened in edit mode.
        assertEquals(main.getString(R.string.autostop_new_offer_change_offer), text(main, R.id.new_offer_add_offer));
        ((EditText) main.findViewById(R.id.fragment_autostop_offer_money)).setText("30");
        main.findViewById(R.id.new_offer_add_offer).performClick();
        assertTrue(AppHost.runUntil(dialogShows(R.string.autostop_new_offer_edited_track), 10000));
        assertEquals("30 zł", text(offers(1), R.id.list_trip_money));
        // the drawer button opens the drawer again once the form is gone
        navigationButton(main).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_list).getVisibility());
        signIn(2, "ania");
        assertEquals("30 zł", text(search(), R.id.list_trip_money));

        // Back to user 1 to cancel the offer from My offers.
        signIn(1, "jan");
        openMyOffers();
        offers(1).findViewById(R.id.offer_cancel).performClick();
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.autostop_my_offers_track_removed), 10000));
        // Waits for the list to load with no rows.
        offers(0);
        signIn(2, "ania");
        // search returns null when no result list appears, as after the empty-result dialog.
        assertNull(search());
    }

    @Test
    public void aWaitingPassengerIsAcceptedAndAnotherRejected() throws Exception {
        // the stand-in's users: the driver 1, ania 2 born 30 years ago tomorrow, ola 3 born 30
        // years ago yesterday
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        Screens.newAccount("jan", "jan@example.pl", birth);
        Screens.newAccount("ania", "ania@example.pl");
        // One more day back: 30 years and a day ago, so this user is already 30 while the one
        // added without a date shows 29.
        birth.add(Calendar.DAY_OF_MONTH, -1);
        Screens.newAccount("ola", "ola@example.pl", birth);
        signIn(1, "jan");
        ProtoTrackItemMessage offer = offer();
        // Built from the stored track id, with the owner as reporter, so that the seat requests
        // below refer to the stored offer.
        Track result = new Track(offer.toBuilder().setTrackId(backend.addOffer(offer)).setReporter(offer.getOwner()).build());
        openMyOffers();
        // Before any request, the passengers-changed mark is hidden.
        assertEquals(View.GONE, offers(1).findViewById(R.id.offer_passengers_changed).getVisibility());
        signIn(2, "ania");
        askForSeat(result);
        signIn(3, "ola");
        askForSeat(result);

        signIn(1, "jan");
        openMyOffers();
        View row = offers(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.offer_passengers_changed).getVisibility());
        row.findViewById(R.id.offer_passengers).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Paused while the passenger list activity runs; it is resumed only after that activity
        // has been destroyed.
        controller.pause();
        ActivityController<OfferPassagersActivity> passengers = Robolectric.buildActivity(OfferPassagersActivity.class, intent).setup();
        ListView list = (ListView) passengers.get().findViewById(R.id.recyclerview);
        // 3 rows: a waiting status header and two passengers.
        assertEquals(3, list.getCount());
        assertEquals(main.getString(R.string.waiting_offer), text(row(list, 0), R.id.offer_status));
        // the newest request first: ola, then ania
        assertEquals(age(30), text(row(list, 1), R.id.autostop_user_info_sex_age));
        assertEquals(age(29), text(row(list, 2), R.id.autostop_user_info_sex_age));

        // Accepting the older request at row 2 splits the list into an accepted header and
        // passenger plus a waiting header and passenger: 4 rows.
        row(list, 2).findViewById(R.id.accept_button).performClick();
        assertTrue(AppHost.runUntil(countIs(list, 4), 10000));
        assertEquals(main.getString(R.string.accepted_offers), text(row(list, 0), R.id.offer_status));
        // ania, with the name Screens.register gives
        assertEquals("Jan K.", text(row(list, 1), R.id.autostop_user_info_nick));
        assertEquals(age(29), text(row(list, 1), R.id.autostop_user_info_sex_age));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.accept_button).getVisibility());
        // Rejecting the remaining waiting passenger at row 3 leaves only the accepted header and
        // passenger: 2 rows.
        row(list, 3).findViewById(R.id.reject_button).performClick();
        assertTrue(AppHost.runUntil(countIs(list, 2), 10000));

        passengers.pause().stop().destroy();
        controller.resume();
        signIn(2, "ania");
        // As the accepted passenger, My trips must list exactly one trip with status
        // ZAAKCEPTOWANO.
        showScreen(main, R.id.menu_my_trips);
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                ListView trips = (ListView) main.findViewById(R.id.list);
                return trips.getCount() == 1 && text(row(trips, 0), R.id.tripStatus).equals("ZAAKCEPTOWANO");
            }
        }, 10000));
        // the trip is not one of her offers
        openMyOffers();
        offers(0);
    }

    @Test
    public void aFailedCancelShowsTheErrorAndStopsTheSpinner() throws Exception {
        backend.addOffer(offer());
        openMyOffers();
        offers(1).findViewById(R.id.offer_cancel).performClick();
        // Stopped after the tap but before confirming, so that only the cancel request itself
        // fails.
        backend.stop();
        confirm();
        assertTrue(AppHost.runUntil(dialogShows(R.string.trip_message_error), 10000));
        // The error must also end the refresh; refreshing reads whether the spinner is visible.
        assertFalse(refreshing());
    }

    /**
     * Driver 1's offer from Kraków to Warszawa tomorrow at 10:00, 3 seats for 25 zł.
     */
    private ProtoTrackItemMessage offer() {
        return ProtoTrackItemMessage.newBuilder().setOwner(ProtoUserMessage.newBuilder().setUserId(1).setNickname("jan"))
                .setTimestamp(tomorrow.getTimeInMillis()).setHeading(25).setAltitude(3)
                .setStartPoint(place("Kraków", 50.0647f, 19.9450f)).setEndPoint(place("Warszawa", 52.2297f, 21.0122f)).build();
    }

    private static ProtoTrackGeocodeMessage place(String city, float latitude, float longitude) {
        // Place type 1 with the given coordinates, the same shape pick builds for the place
        // search.
        return ProtoTrackGeocodeMessage.newBuilder().setCityName(city).setPlaceType(1)
                .setCoordinates(ProtoTrackCoordinatesMessage.newBuilder().setLatitude(latitude).setLongitude(longitude)).build();
    }

    private static void signIn(long userId, String nick) {
        Activation account = Activation.newInstance();
        account.setUserId(userId);
        account.setNickname(nick);
        account.setGroupId(0);
        // The user id is appended to the number, so each user gets a distinct phone number, ending
        // in 701 for user 1.
        account.setPhoneNumber("+48 500 600 70" + userId);
        account.store();
    }

    private String age(int years) {
        // The expected age text: the male label, a comma, then the age plural for the given years.
        return main.getString(R.string.common_male) + ", " + main.getResources().getQuantityString(R.plurals.age, years, years);
    }

    private void openMyOffers() throws InterruptedException {
        showScreen(main, R.id.menu_my_offers);
    }

    /**
     * Waits for my offers to have loaded the given number of offers; the first row, if any.
     */
    private View offers(final int count) throws InterruptedException {
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // the list loads 300 ms after it shows
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ListView shown = (ListView) main.findViewById(R.id.list);
                // Also waits until the spinner is gone, so that a matching count is the loaded one
                // and not a leftover.
                return shown != null && shown.getCount() == count && !refreshing();
            }
        }, 10000));
        ListView shown = (ListView) main.findViewById(R.id.list);
        // With count 0 there is no row to return.
        return count == 0 ? null : row(shown, 0);
    }

    /**
     * A passenger's search from the drawer, Kraków to Warszawa tomorrow; the first result row.
     */
    private View search() throws InterruptedException {
        showScreen(main, R.id.menu_search);
        pick(R.id.source_edit_text, "Kraków", 50.0647f, 19.9450f);
        pick(R.id.destination_edit_text, "Warszawa", 52.2297f, 21.0122f);
        setDateAndTime(main, tomorrow);
        main.findViewById(R.id.user_saveButton).performClick();
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // The wait ends either when the results fragment appears or when the empty-result
                // dialog shows.
                return main.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG) != null
                        || dialogShows(R.string.trip_search_empty_response).isMet();
            }
        }, 10000));
        // A short run lets the results list fill before it is read.
        AppHost.runUntil(null, 50);
        ListView results = (ListView) main.findViewById(R.id.listView);
        return results == null ? null : row(results, 0);
    }

    /**
     * Taps a place field and answers the place search it opens with the place.
     */
    private void pick(int fieldId, String city, float latitude, float longitude) throws InterruptedException {
        touch(main, fieldId);
        // The tap starts the place search for result; its intent is reused so the answer goes back
        // to that request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        GeocodeDescription place = new GeocodeDescription(ProtoGeocodeMessage.newBuilder().setCityName(city).setPlaceType(1)
                .setCoordinates(ProtoCoordinatesMessage.newBuilder().setLatitude(latitude).setLongitude(longitude)).build());
        // The place is sent back as a Parcelable under geosearch_result, in the form the place
        // search would return it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("geosearch_result", (Parcelable) place));
        AppHost.runUntil(null, 50);
    }

    /**
     * Shows the offer as the search does and asks for a seat.
     */
    private void askForSeat(Track result) throws InterruptedException {
        Screens.askForSeat(main, result);
        // Confirms the seat request in the dialog that Screens.askForSeat leaves open.
        confirm();
        // until the passenger's trips show it
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                ListView trips = (ListView) main.findViewById(R.id.list);
                return trips != null && trips.getCount() == 1;
            }
        }, 10000));
    }

    /** The spinner of the list's refresh layout shows. */
    private boolean refreshing() {
        ViewGroup swipe = (ViewGroup) main.findViewById(R.id.trip_swipe);
        // Checks only the first ProgressBar child of the refresh layout; with no ProgressBar at
        // all, the result is false.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ProgressBar) {
                return swipe.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private static AppHost.Condition countIs(final ListView list, final int count) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // An exact count, polled by runUntil while the list updates after an accept or a
                // reject.
                return list.getCount() == count;
            }
        };
    }
}
