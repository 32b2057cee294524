/*
 * Receives a loaded list of track summaries through one callback method.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSummary;

public interface TrackListCallback {
    void onTracksLoaded(List<TrackSummary> tracks);
}
