package pl.lorletix.yanosik.autostop.ui.notify.events;

import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands the id given as the first argument (a Long) to the host's components.
 */
public class IdEvent extends Command {

    @Override
    public void run() {
        // getLongArg(0) runs once per listener, so with no listeners a missing argument is never
        // read.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(IdListener.class)) {
            ((IdListener) component).onId(getLongArg(0));
        }
    }

    public interface IdListener {
        void onId(long id);
    }
}
