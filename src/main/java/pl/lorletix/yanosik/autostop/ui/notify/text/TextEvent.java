package pl.lorletix.yanosik.autostop.ui.notify.text;

import pl.lorletix.yanosik.autostop.ui.command.Command;
import pl.lorletix.yanosik.autostop.ui.lifecycle.LifecycleComponent;

/**
 * Hands the text given as the first argument to the host's components.
 */
public class TextEvent extends Command {

    @Override
    public void run() {
        // getStringArg(0) runs once per listener; with no listeners, the argument is never read.
        for (LifecycleComponent component : activity.getComponentRegistry().getInstancesOf(TextListener.class)) {
            ((TextListener) component).onText(getStringArg(0));
        }
    }

    public interface TextListener {
        void onText(String text);
    }
}
