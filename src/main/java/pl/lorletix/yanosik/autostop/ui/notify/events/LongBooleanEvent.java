/*
 * Carries an id and a flag, fixed when the event is built, to each component the registry returns
 * for LongBooleanListener.
 */
package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands an id and a yes/no answer to the host's components.
 */
public class LongBooleanEvent extends Command {

    private final long id;
    private final boolean result;

    public LongBooleanEvent(long id, boolean result) {
        this.id = id;
        this.result = result;
    }

    @Override
    public void run() {
        // Every matching component gets the same pair; the loop casts each one, so a returned
        // component must implement the interface.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(LongBooleanListener.class)) {
            ((LongBooleanListener) component).onLongBoolean(id, result);
        }
    }

    public interface LongBooleanListener {
        void onLongBoolean(long id, boolean result);
    }
}
