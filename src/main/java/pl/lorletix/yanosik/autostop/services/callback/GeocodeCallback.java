/*
 * Receives a single geocode description through one callback method.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

public interface GeocodeCallback {
    void onGeocodeResult(GeocodeDescription description);
}
