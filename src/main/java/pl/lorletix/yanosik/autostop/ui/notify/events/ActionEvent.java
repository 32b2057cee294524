/*
 * Asks each ActionListener component in the registry to act, with no data; TripTrackFragment sends
 * it to load the trips.
 */
package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Asks the host's components to load the user's tracks.
 */
public class ActionEvent extends Command {

    @Override
    public void run() {
        // With no such component registered, nothing happens.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(ActionListener.class)) {
            ((ActionListener) component).onAction();
        }
    }

    public interface ActionListener {
        void onAction();
    }
}
