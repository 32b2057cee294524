/*
 * Receives a loaded list of track locations through one callback method.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackLocation;

public interface ItemListCallback {
    void onItemsLoaded(List<TrackLocation> items);
}
