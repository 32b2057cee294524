package pl.lorletix.yanosik.autostop.services.geocode;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

/**
 * Gets notified when a geocode request is sent and when its results arrive.
 */
public interface GeocodeListener {
    void onRequested();

    void onResult(boolean localized, List<GeocodeDescription> result);
}
