/*
 * Holds the app's current location in static volatile fields, so any thread sees the latest write
 * without locking. Readers get the last location that was set, or the fallback location when none
 * has been set.
 */
package pl.lorletix.yanosik.autostop.services.tracking;

import android.location.Location;

public final class LocationHolder {
    private static volatile ActivityState state = ActivityState.INACTIVE;
    private static volatile Location lastLocation;
    private static volatile Location fallbackLocation;

    public static Location getLocation() {
        if (lastLocation != null) {
            return lastLocation;
        } else {
            return fallbackLocation;
        }
    }

    public static void setLocation(Location location) {
        lastLocation = location;
    }
}
