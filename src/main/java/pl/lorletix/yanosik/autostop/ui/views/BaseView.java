package pl.lorletix.yanosik.autostop.ui.views;

import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;

/**
 * A screen that presenters can show a short message on.
 */
public interface BaseView {

    /**
     * Takes a string resource id; the other form takes text that is already resolved.
     */
    void showMessage(int msgResId, Notifier.Severity severity, Notifier.Duration duration);

    void showMessage(String message, Notifier.Severity severity, Notifier.Duration duration);
}
