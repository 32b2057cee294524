/*
 * Passes a Track taken from the command's arguments, not from a field, to each
 * SelectedTrackListener component in the registry.
 */
package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands the track given as the first argument to the host's components.
 */
public class SelectedTrackEvent extends Command {

    @Override
    public void run() {
        // The argument is read with getArg(0, Track.class) once per listener, so each listener
        // gets the same first argument.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(SelectedTrackListener.class)) {
            ((SelectedTrackListener) component).onSelectedTrack(getArg(0, Track.class));
        }
    }

    public interface SelectedTrackListener {
        void onSelectedTrack(Track track);
    }
}
