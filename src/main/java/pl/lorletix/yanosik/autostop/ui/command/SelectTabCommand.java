/*
 * Asks the attached activity to select tab 1 when it implements TabSelector; otherwise run does
 * nothing.
 */
package pl.lorletix.yanosik.autostop.ui.command;

/**
 * ********************************************************************************************
 * Command for selecting tab in containing fragment
 */
public class SelectTabCommand extends Command {

    @Override
    public void run() {
        // An activity that does not implement TabSelector is skipped without an error.
        if (activity instanceof TabSelector) {
            ((TabSelector) activity).selectTab(1);
        }
    }

    public interface TabSelector {
        void selectTab(int tab);
    }
}
