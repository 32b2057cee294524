/*
 * Carries a MyTrack, fixed when the event is built, to each TrackListener component in the host's
 * registry.
 */
package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands one of the user's tracks to the host's components.
 */
public class TrackEvent extends Command {

    private final MyTrack track;

    public TrackEvent(MyTrack track) {
        this.track = track;
    }

    @Override
    public void run() {
        // Every listener gets the same instance, so a change one listener makes to the track is
        // seen by the next.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(TrackListener.class)) {
            ((TrackListener) component).onTrack(track);
        }
    }

    public interface TrackListener {
        void onTrack(MyTrack track);
    }
}
