/*
 * Walks a passenger through the message sync that AutostopSyncService performs while the main
 * activity is open. Push registration is forced offline through
 * GoogleCloudMessaging.OFFLINE_PROPERTY, which tearDown clears again, so each sign-in leaves a
 * sync alarm. sync() fires that alarm itself and waits for the service to finish. The backend
 * holds an offer and the messages for it. The test checks three syncs in order: one with nothing
 * new shows no dialog, one after an accept message shows the new-message prompt leading to the
 * accepted trip, and a later one shows nothing again.
 */
package pl.lorletix.yanosik.autostop.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.messages.tls.ProtoTrackGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.services.network.codes.AutostopActionType;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * The passenger's message sync against the stand-in, while the main screen shows: with push
 * registration failing, as with no connection to the service, each sign-in schedules it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutostopSyncServiceTest {

    @Test
    public void aSyncAfterTheDriverAcceptedAsksToOpenTheTripsASyncWithNothingNewDoesNot() throws Exception {
        Backend backend = AppHost.startBackend();
        // Set before any sign-in so that every push registration fails and schedules a sync.
        System.setProperty(GoogleCloudMessaging.OFFLINE_PROPERTY, "true");
        Screens.noAccount();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        Screens.newAccount("janek", "jan@example.pl");
        // User 1, the user the messages below are added for.
        ProtoUserMessage passenger = ProtoUserMessage.newBuilder().setUserId(1).setNickname("janek").build();
        // Owned by user 2, dated 86400000 ms (one day) ahead, with the two city names only.
        ProtoTrackItemMessage offer = ProtoTrackItemMessage.newBuilder().setOwner(ProtoUserMessage.newBuilder().setUserId(2))
                .setAltitude(1).setTimestamp(System.currentTimeMillis() + 86400000L)
                .setStartPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Kraków"))
                .setEndPoint(ProtoTrackGeocodeMessage.newBuilder().setCityName("Warszawa")).build();
        // addOffer returns the stored track id, which is put into the message so that later
        // messages refer to the stored offer.
        offer = offer.toBuilder().setTrackId(backend.addOffer(offer)).build();
        backend.addMessage(offer, passenger, AutostopActionType.OFFER.getCode());
        // Built after the backend data exists, so the first sync already sees the offer message.
        YanosikAutoStopActivity main = Robolectric.buildActivity(YanosikAutoStopActivity.class).setup().get();

        // the first sync asks for what comes from now on
        sync();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the driver accepts
        backend.addMessage(offer, passenger, AutostopActionType.ACCEPT_OFFER.getCode());
        assertTrue(Screens.logIn("janek", "tajne123"));
        sync();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.new_message_desc), shadowOf(prompt).getMessage().toString());
        // Accepting the prompt opens the trips, and the first trip's status shows the acceptance.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("ZAAKCEPTOWANO", Screens.text(Screens.firstTrip(main), R.id.tripStatus));

        // nothing new since
        ShadowAlertDialog.reset();
        assertTrue(Screens.logIn("janek", "tajne123"));
        sync();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        backend.stop();
    }

    @After
    public void tearDown() {
        // Cleared so that the offline setting does not carry over into other tests.
        System.clearProperty(GoogleCloudMessaging.OFFLINE_PROPERTY);
    }

    /**
     * Waits for the sync that the sign-in's failed push registration schedules five seconds on,
     * starts it at once and waits for it to end.
     */
    private static void sync() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Waits up to 10 s for the alarm, since it appears only after the sign-in's registration
        // has failed.
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return alarms.peekNextScheduledAlarm() != null;
            }
        }, 10000));
        // Fired at once instead of waiting out the alarm's five-second delay.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                // The sync counts as over once no alarm is pending and the service is no longer
                // running.
                return alarms.peekNextScheduledAlarm() == null && !AppHost.isRunning(AutostopSyncService.class);
            }
        }, 10000));
    }
}
