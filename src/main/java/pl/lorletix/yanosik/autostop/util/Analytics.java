/*
 * Keeps one lazily created Google Analytics tracker per TrackerType in a static map and sends
 * click and phone-call events through the TRACKER one. initialize must run first, because
 * getTracker builds trackers from the context it stores; initialize also creates the activity
 * tracker and records whether Play services are available. The user id is shared state: it is
 * stamped onto each tracker when the tracker is created and pushed to all existing trackers by
 * setUserId.
 */
package pl.lorletix.yanosik.autostop.util;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pl.lorletix.yanosik.autostop.R;

public class Analytics {

    private static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    private static Context appContext;
    private static String userId;
    private static Boolean enabled = false;

    public static boolean initialize(Context context) {
        appContext = context;

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            getTracker(TrackerType.ACTIVITY_TRACKER);
            enabled = true;
        } else
            enabled = false;

        return enabled;
    }

    /**
     * Re-checks Play services on every call and returns null when they are unavailable, so callers
     * must handle null. Synchronized so two threads cannot both build a tracker for the same type.
     */
    synchronized public static Tracker getTracker(TrackerType trackerType) {
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext) != ConnectionResult.SUCCESS)
            return null;

        if (!trackers.containsKey(trackerType)) {
            Tracker tracker = GoogleAnalytics.getInstance(appContext).newTracker(trackerType.getXmlResId());
            // Trackers created later still receive the current id, so setUserId may be called
            // before or after this.
            tracker.set("&uid", userId);

            trackers.put(trackerType, tracker);
        }

        return trackers.get(trackerType);
    }

    public static void setUserId(String value) {
        userId = value;

        Set<Map.Entry<TrackerType, Tracker>> trackerSet = trackers.entrySet();
        for (Map.Entry<TrackerType, Tracker> trackerEntry : trackerSet) {
            trackerEntry.getValue().set("&uid", value);
        }
    }

    /**
     * The activity's class name becomes the event action through sendEvent.
     */
    public static void trackEvent(EventAction eventAction, Activity activity, String name) {
        sendEvent(eventAction, activity.getLocalClassName(), name);
    }

    public static void trackMenuItem(EventAction eventAction, Activity activity, Object menuItem) {
        // Anything that is not a MenuItem, including null, is ignored.
        if (menuItem instanceof MenuItem) {
            String name = ((MenuItem) menuItem).getTitle().toString();
            trackEvent(eventAction, activity, name);
        }
    }

    public enum EventAction {

        CLICK("Click"),
        PHONE_CALL("Phonecall");

        String label;

        EventAction(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum TrackerType {

        ACTIVITY_TRACKER(R.xml.analytics_activity_tracker),
        TRACKER(R.xml.autostop_tracker);

        int xmlResId;

        public int getXmlResId() {
            return xmlResId;
        }

        TrackerType(int xmlResId) {
            this.xmlResId = xmlResId;
        }
    }

    /**
     * The EventAction label goes into the category, the category argument into the action, and
     * name into the label. Nothing is sent when getTracker returns null.
     */
    public static void sendEvent(EventAction eventAction, String category, String name) {
        Tracker tracker = getTracker(TrackerType.TRACKER);
        if (tracker != null)
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory(eventAction.getLabel())
                    .setAction(category)
                    .setLabel(name)
                    .build());
    }
}
