/*
 * Gives fragments the BaseView message calls by forwarding each one to a ToastNotifier, built in
 * onActivityCreated from the fragment's context. Because the notifier is created there, these
 * methods work only after onActivityCreated has run; each onActivityCreated call replaces it with
 * a fresh one.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.lorletix.yanosik.autostop.ui.notifications.Notifier;
import pl.lorletix.yanosik.autostop.ui.notifications.ToastNotifier;
import pl.lorletix.yanosik.autostop.ui.views.BaseView;

public class MessageFragment extends Fragment implements BaseView {

    /**
     * Set in onActivityCreated and null before then.
     */
    private Notifier notifier;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notifier = new ToastNotifier(getContext());
    }

    @Override
    public void showMessage(int msgRes, Notifier.Severity severity, Notifier.Duration duration) {
        notifier.showMessage(msgRes, severity, duration);
    }

    @Override
    public void showMessage(String message, Notifier.Severity severity, Notifier.Duration duration) {
        notifier.showMessage(message, severity, duration);
    }

    public void showWithActions(int messageResId, int okButtonResId, int cancelButtonResId, Runnable onOkClicked, Runnable onCancelClicked) {
        notifier.showWithActions(messageResId, okButtonResId, cancelButtonResId, onOkClicked, onCancelClicked);
    }
}
