/*
 * Pairs a GeocodeDescription built from a ProtoTrackLocationMessage's location with its integer
 * radius. Only the location has a getter, and the empty constructor leaves both fields unset.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import pl.lorletix.proto.autostop.messages.ProtoTrackLocationMessage;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

public class TrackLocation {

    /* LOGIKA */
    private GeocodeDescription location;
    private int radius;

    public TrackLocation(ProtoTrackLocationMessage trackLocationMessage) {
        location = new GeocodeDescription(trackLocationMessage.getLocation());
        radius = trackLocationMessage.getRadius();
    }

    public TrackLocation() {
    }

    public GeocodeDescription getLocation() {
        return location;
    }
}
