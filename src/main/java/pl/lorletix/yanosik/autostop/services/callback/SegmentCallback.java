/*
 * Receives a loaded list of track segments through one callback method.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;

public interface SegmentCallback {
    void onSegmentsLoaded(List<TrackSegment> segments);
}
