/*
 * Computes whole-meter distances and compass bearings, either from a device Location to
 * Coordinates or between two Coordinates. Distance goes through calculateDistanceKm, which applies
 * the spherical law of cosines and converts the central angle first to miles and then to
 * kilometers. bearingTo works on the raw differences in latitude and longitude instead.
 */
package pl.lorletix.yanosik.autostop.util;

import android.location.Location;

import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;

public class GeoUtils {

    public static int distanceMeters(Location location, Coordinates target) {
        // A null target yields 0 meters; the Coordinates overload below has no such check.
        if (target == null)
            return 0;

        return (int) Math.round(GeoUtils.calculateDistanceKm(
                location.getLatitude(), location.getLongitude(),
                target.getLatitude(), target.getLongitude(), 'K') * 1000f);
    }

    public static int distanceMeters(Coordinates origin, Coordinates target)
    {
        return (int) Math.round(GeoUtils.calculateDistanceKm(
                origin.getLatitude(), origin.getLongitude(),
                target.getLatitude(), target.getLongitude(), 'K') * 1000f);
    }

    private static double calculateDistanceKm(double lat1, double lon1,
                                              double lat2, double lon2, char unit) {

        double theta = lon1 - lon2;
        double dist = Math.sin(GeoUtils.toRadians(lat1))
                * Math.sin(GeoUtils.toRadians(lat2))
                + Math.cos(GeoUtils.toRadians(lat1))
                * Math.cos(GeoUtils.toRadians(lat2))
                * Math.cos(GeoUtils.toRadians(theta));
        // For identical points, rounding can push the cosine just above 1 and make acos NaN, which
        // Math.round then turns into 0.
        dist = Math.acos(dist);
        dist = GeoUtils.toDegrees(dist);
        // Each degree of arc counts as 60 * 1.1515 = 69.09 statute miles. With the K factor, one
        // degree of latitude is 111.19 km, which distanceMeters rounds to 111190.
        dist = dist * 60 * 1.1515;

        switch (unit) {
            case 'K':
                // kilometers
                dist *= 1.609344;

                break;
            case 'N':
                // nautical miles
                dist *= 0.8684;

                break;
            default:
                break;
        }

        return dist;
    }

    private static double toRadians(double deg) {
        return (deg * Math.PI / 180.0f);
    }

    private static double toDegrees(double rad) {
        return (rad * 180.0f / Math.PI);
    }

    public static int bearingTo(Location location, Coordinates target) {
        if (target == null)
            return 0;

        double dlon;
        double dlat;
        int quad;

        dlon = target.getLongitude() - location.getLongitude();
        dlat = target.getLatitude() - location.getLatitude();

        // Sorts the offset into a quadrant measured clockwise from north and makes both offsets
        // non-negative. For quadrants 0 and 180 the offsets are swapped below, so atan measures
        // from the right axis.
        if (dlon > 0 && dlat >= 0) {
            quad = 0;
        } else if (dlon >= 0 && dlat < 0) {
            quad = 90;
            dlat *= -1; // force a positive angle
        } else if (dlon < 0 && dlat <= 0) {
            quad = 180;
            dlat *= -1; // force a positive angle
            dlon *= -1; // force a positive angle
        } else if (dlon <= 0 && dlat > 0) {
            quad = 270;
            dlon *= -1; // force a positive angle
        } else {
            quad = 0;
        }

        switch (quad) {
            case 90:
            case 270:
                break;
            default: {
                double val = dlat;
                dlat = dlon;
                dlon = val;
            }
        }

        double angle;
        // A zero denominator means due north, east, south or west. Due north gives 270 + 90, which
        // the modulo reduces to 0, and due east gives 90.
        if (dlon == 0) {
            angle = 0;
            if (dlat > 0) {
                angle = 90;
            }
        } else {
            angle = 180.0 * Math.atan(dlat / dlon) / Math.PI;
        }

        // A target one unit north and one unit east gives quad 0 and atan(1) = 45 degrees. Equal
        // positions give 0.
        angle += quad;
        angle %= 360;

        return (int) angle;
    }
}
