/*
 * Reports either a list of tracks or, through a separate method, that there are none.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;

public interface TrackCallback {
    void onTracks(List<MyTrack> tracks);

    void onNoTracks();
}
