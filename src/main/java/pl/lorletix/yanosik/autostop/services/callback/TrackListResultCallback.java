/*
 * Fixes the generic result callback's type to a list of Track objects and adds nothing.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import java.util.List;

import pl.lorletix.yanosik.autostop.services.ResultCallback;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

public interface TrackListResultCallback extends ResultCallback<List<Track>> {

}
