package pl.lorletix.yanosik.autostop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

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

import pl.lorletix.proto.autostop.messages.ProtoAccountInfoMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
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

    private static final String DRIVER_PHONE = "+48 600 100 200";

    private Backend backend;
    private ActivityController<YanosikAutoStopActivity> controller;
    private YanosikAutoStopActivity main;
    private Calendar tomorrow = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        Activation account = Activation.newInstance();
        account.setUserId(1);
        account.store();
        LocationHolder.setLocation(null);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void searchShowsTheStoredOfferAndGuardsItsInput() throws Exception {
        backend.addOffer(offer(0));
        openSearch();
        pick(R.id.source_edit_text, "kra", "Kraków");
        pick(R.id.destination_edit_text, "krak", "Kraków");
        AppHost.runUntil(null, 50);
        EditText destination = (EditText) main.findViewById(R.id.destination_edit_text);
        assertEquals(main.getString(R.string.autostop_new_offer_wrong_target), destination.getError().toString());
        main.findViewById(R.id.user_saveButton).performClick();
        AppHost.runUntil(null, 300);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.blurView).getVisibility());

        pick(R.id.destination_edit_text, "war", "Warszawa");
        setDateAndTime(tomorrow);
        View row = search();
        assertEquals("Kraków", text(row, R.id.list_trip_route_from));
        assertEquals("Warszawa", text(row, R.id.list_trip_route_to));
        assertTrue(text(row, R.id.list_trip_date).startsWith("10:00"));
        assertEquals("25 zł", text(row, R.id.list_trip_money));

        navigationButton().performClick();
        AppHost.runUntil(null, 100);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        setDateAndTime(tomorrow);
        main.findViewById(R.id.user_saveButton).performClick();
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        assertEquals(main.getString(R.string.trip_search_empty_response),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_message)).getText().toString());
    }

    @Test
    public void resultsCallAndTextTheDriverAndShowTheDriversDetails() throws Exception {
        Activation account = Activation.newInstance();
        account.setGroupId(3);
        account.store();
        backend.addOffer(offer(3));
        openSearch();
        pick(R.id.source_edit_text, "kra", "Kraków");
        pick(R.id.destination_edit_text, "war", "Warszawa");
        setDateAndTime(tomorrow);
        View row = search();

        row.findViewById(R.id.list_trip_callButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + DRIVER_PHONE), dial.getData());
        row.findViewById(R.id.sms_ico).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:" + DRIVER_PHONE), sms.getData());

        row.findViewById(R.id.driver_avatar).performClick();
        AppHost.runUntil(null, 50);
        View details = main.getSupportFragmentManager().findFragmentByTag(CustomUserDetailsFragment.TAG).getView();
        assertEquals("Jan Kowalski", text(details, R.id.user_name));
        assertEquals(DRIVER_PHONE, text(details, R.id.user_phone_number));
        assertEquals("Harcerze", text(details, R.id.group_name));
    }

    @Test
    public void currentLocationFillsTheSource() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openSearch();
        final EditText source = (EditText) main.findViewById(R.id.source_edit_text);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.99);
        fix.setLongitude(20.06);
        shadowOf(locations).simulateLocation(fix);
        assertTrue(AppHost.runUntil(textIs(source, "Wieliczka"), 10000));

        source.setText("");
        main.findViewById(R.id.autostop_btn_currentLocation).performClick();
        assertTrue(AppHost.runUntil(textIs(source, "Wieliczka"), 10000));
    }

    private ProtoTrackItemMessage offer(int groupId) {
        ProtoUserMessage driver = ProtoUserMessage.newBuilder().setUserId(2).setName("Jan").setLastName("Kowalski")
                .setNickname("janek").setSex(true).setPhoneNumber(DRIVER_PHONE)
                .setPreferences(ProtoAccountInfoMessage.newBuilder().setId(groupId).setFirstName("Harcerze")).build();
        return ProtoTrackItemMessage.newBuilder().setOwner(driver).setTimestamp(tomorrow.getTimeInMillis()).setHeading(25)
                .setAltitude(3).setRating(groupId)
                .setStartPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Kraków").setPlaceType(1))
                .setEndPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Warszawa").setPlaceType(1)).build();
    }

    private void openSearch() throws InterruptedException {
        controller = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup();
        main = controller.get();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 0, R.id.menu_search);
        AppHost.runUntil(null, 100);
    }

    /**
     * Taps a place field, types into the GeoSearchActivity it opens and picks the place once it
     * heads the list; the search screen pauses meanwhile and gets the place back.
     */
    private void pick(int fieldId, String typed, final String place) throws InterruptedException {
        touch(fieldId);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();
        ActivityController<GeoSearchActivity> geo = Robolectric.buildActivity(GeoSearchActivity.class, request).setup();
        ((EditText) geo.get().findViewById(R.id.geo_search_input)).setText(typed);
        final ListView places = (ListView) geo.get().findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return places.getAdapter() != null && text(firstRow(places), R.id.geocode_city_name).equals(place);
            }
        }, 10000));
        firstRow(places).performClick();
        assertTrue(geo.get().isFinishing());
        Intent result = shadowOf(geo.get()).getResultIntent();
        geo.pause().stop().destroy();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        controller.resume();
        AppHost.runUntil(null, 100);
    }

    private static View firstRow(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private void setDateAndTime(Calendar when) {
        touch(R.id.dialog_date_trip);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        touch(R.id.dialog_time_trip);
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(time).getView();
        picker.setHour(when.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches and returns the first result row.
     */
    private View search() throws InterruptedException {
        main.findViewById(R.id.user_saveButton).performClick();
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return main.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG) != null;
            }
        }, 10000));
        AppHost.runUntil(null, 50);
        return firstRow((ListView) main.findViewById(R.id.listView));
    }

    private View navigationButton() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private void touch(int id) {
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AppHost.Condition textIs(final TextView view, final String text) {
        return new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return view.getText().toString().equals(text);
            }
        };
    }
}
