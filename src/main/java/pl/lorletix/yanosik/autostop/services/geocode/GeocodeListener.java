package pl.lorletix.yanosik.autostop.services.geocode;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

/**
 * Gets notified when a geocode request fails and when its results arrive.
 */
public interface GeocodeListener {
    void onGeocodeFailed();

    void onResult(boolean localized, List<GeocodeDescription> result);
}
