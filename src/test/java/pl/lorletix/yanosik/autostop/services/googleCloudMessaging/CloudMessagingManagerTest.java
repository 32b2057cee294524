/*
 * Drives the phone sign-up on StartActivity and waits until the backend holds a push token for the
 * signed-in user equal to the GCM id stored in Activation. It then simulates an incoming push
 * broadcast, finds the notification by the trip id in the payload and checks its text. Firing that
 * notification's content intent starts YanosikAutoStopActivity with the trip id. The test builds
 * the activity from that intent to confirm it shows MyOffersListFragment. Each step waits through
 * AppHost.runUntil, because registration, the broadcast and the activity start finish only after
 * later work runs.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URLEncoder;

import pl.lorletix.yanosik.autostop.AppHost;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.Screens;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.account.activites.StartActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.ui.fragments.MyOffersListFragment;
import pl.lorletix.yanosik.autostop.util.prefs.AppPrefs;
import pl.lorletix.yanosik.autostop.util.prefs.PrefKey;
import standin.backend.Backend;

/**
 * Push: the token goes to the stand-in after signing in; a push shows the passenger notification,
 * and tapping it opens the main screen on the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessagingManagerTest {

    @Test
    public void signingInSendsTheTokenAndAPushShowsANotificationThatOpensTheTrip() throws Exception {
        final Backend backend = AppHost.startBackend();
        Screens.noAccount();
        AppPrefs.putBoolean(PrefKey.APP_TUTORIAL_SHOWED, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no condition, this only runs pending work for 100 ms, so the screen finishes
        // setting up before the clicks.
        AppHost.runUntil(null, 100);
        Screens.click(start, R.id.start_facebook);
        Screens.type(start, R.id.phone_nick, "anka");
        Screens.type(start, R.id.phone_number, "+48 600 100 200");
        ((CheckBox) start.findViewById(R.id.register_accept_rules)).setChecked(true);
        Screens.click(start, R.id.phone_validation);
        // Both the backend token and a non-empty GCM id must exist before they are compared; a
        // fresh Activation is read on each check.
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return backend.token(Activation.newInstance().getUserId()) != null && !Activation.newInstance().getGcmId().isEmpty();
            }
        }, 10000));
        // The token the backend received must be the very GCM id the app stored.
        assertEquals(Activation.newInstance().getGcmId(), backend.token(Activation.newInstance().getUserId()));

        Application context = RuntimeEnvironment.getApplication();
        // The payload carries trackId 7 and a trackDate of now; the notification id and the long
        // extra checked below both come from that 7.
        String json = "{\"nick\":\"janek\",\"startPlace\":\"Kraków\",\"endPlace\":\"Warszawa\",\"status\":1,"
                + "\"trackDate\":" + System.currentTimeMillis() + ",\"trackId\":7}";
        // Sent as the GCM receive action within the app's package category, with notificationType
        // 1 and the JSON URL-encoded as the pushMessage extra.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("notificationType", "1").putExtra("pushMessage", URLEncoder.encode(json, "UTF-8")));
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(AppHost.runUntil(new AppHost.Condition() {
            @Override
            public boolean isMet() {
                return notifications.size() > 0;
            }
        }, 10000));
        // Looked up by id 7, the trackId from the payload.
        Notification notification = notifications.getNotification(7);
        // Only the prefix is compared, because the text goes on after the route. The nick from the
        // payload appears capitalised, and the two cities are joined by a dash.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Janek jedzie z Tobą: Kraków – Warszawa, "));

        // Cleared so that the next started activity read below is the one the notification opens.
        shadowOf(context).clearNextStartedActivities();
        notification.contentIntent.send();
        AppHost.runUntil(null, 100);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(YanosikAutoStopActivity.class.getName(), opened.getComponent().getClassName());
        // The trip id travels as a long extra whose key is the activity's class name.
        assertEquals(7L, opened.getLongExtra(YanosikAutoStopActivity.class.getName(), 0));
        // Building the activity from the opened intent shows the screen that the intent leads to.
        YanosikAutoStopActivity main = Robolectric.buildActivity(YanosikAutoStopActivity.class, opened).setup().get();
        AppHost.runUntil(null, 100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof MyOffersListFragment);
        backend.stop();
    }
}
