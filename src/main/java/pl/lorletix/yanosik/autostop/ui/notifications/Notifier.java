/*
 * Contract for showing user messages, from a string resource or from text, with a severity and a
 * duration, and for confirm prompts with OK and cancel callbacks.
 */
package pl.lorletix.yanosik.autostop.ui.notifications;

public interface Notifier {
    void showMessage(int msgResId, Severity severity, Duration duration);
    void showMessage(String message, Severity severity, Duration duration);

    void showWithActions(int messageResId,
                         int okButtonResId,
                         int cancelButtonResId,
                         Runnable onOkClicked,
                         Runnable onCancelClicked);

    /**
     * SnackbarNotifier tints SUCCESS and ERROR, while ToastNotifier ignores severity.
     */
    enum Severity {
        SUCCESS, INFO, ERROR
    }

    enum Duration {
        LONG, SHORT
    }
}
