/*
 * Carries one id, fixed when the event is built, to the LongListener components of the host's
 * registry; TripTrackFragment sends it to cancel or hide a request.
 */
package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands an id to the host's components.
 */
public class LongEvent extends Command {

    private final long id;

    public LongEvent(long id) {
        this.id = id;
    }

    @Override
    public void run() {
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(LongListener.class)) {
            ((LongListener) component).onLong(id);
        }
    }

    public interface LongListener {
        void onLong(long id);
    }
}
