/*
 * Shows every message as a dialog through DialogUtils: plain messages use showMessageDialog, and
 * action prompts use showConfirmDialog with both callbacks passed through. Severity and Duration
 * are ignored. Each call wraps the dialog in a Runnable for Threads.post instead of building it
 * inline, so Threads.post decides when and on which thread the dialog is built.
 */
package pl.lorletix.yanosik.autostop.ui.notifications;

import android.content.Context;

import pl.lorletix.yanosik.autostop.util.Threads;
import pl.lorletix.yanosik.autostop.util.DialogUtils;

public class ToastNotifier implements Notifier {
    /**
     * Used for every dialog, so this context stays referenced as long as the notifier lives.
     */
    private final Context context;

    public ToastNotifier(Context context) {

        this.context = context;
    }

    @Override
    public void showMessage(final int msgResId, final Severity severity, final Duration duration) {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showMessageDialog(context, msgResId);
            }
        });
    }

    @Override
    public void showMessage(final String message, final Severity severity, final Duration duration) {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showMessageDialog(context, message);
            }
        });
    }

    @Override
    public void showWithActions(final int messageResId,
                                final int okButtonResId,
                                final int cancelButtonResId,
                                final Runnable onOkClicked,
                                final Runnable onCancelClicked) {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showConfirmDialog(context, messageResId, okButtonResId, cancelButtonResId, onOkClicked, onCancelClicked);
            }
        });
    }
}
