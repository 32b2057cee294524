/*
 * Shows messages as Snackbars on a given view. Each showMessage builds a Snackbar with a duration
 * from durationFor, tints it by severity through backgroundColorFor, and hands it to showSnackbar,
 * which posts the show 20 ms later. Only the resource-id variant catches a NullPointerException,
 * logging it instead of throwing.
 */
package pl.lorletix.yanosik.autostop.ui.notifications;

import android.support.design.widget.Snackbar;
import android.view.View;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.util.Logger;

public class SnackbarNotifier implements Notifier {
    /**
     * Anchor for every Snackbar, and the view whose handler runs the delayed show.
     */
    private View view;

    public SnackbarNotifier(View view) {

        this.view = view;
    }

    @Override
    public void showMessage(int msgResId, Severity severity, Duration duration) {
        try {
            Snackbar snackbar = Snackbar.make(view, msgResId, durationFor(duration));
            int colorResId = backgroundColorFor(severity);
            // Zero means INFO, which keeps the Snackbar's default background.
            if (colorResId != 0) {
                snackbar.getView().setBackgroundColor(view.getResources().getColor(colorResId));
            }

            showSnackbar(snackbar);
        }  catch (NullPointerException npe) {
            Logger.logException(npe);
        }
    }

    // Shows the snackbar after a short delay, only while the view is still set.
    private void showSnackbar(final Snackbar snackbar) {
        // The 20 ms delay through the view's handler moves the show out of the current call.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    snackbar.show();
                }
            }
        }, 20);
    }

    @Override
    public void showMessage(String message, Severity severity, Duration duration) {
        Snackbar snackbar = Snackbar.make(view, message, durationFor(duration));
        int colorResId = backgroundColorFor(severity);
        if (colorResId != 0) {
            snackbar.getView().setBackgroundColor(view.getResources().getColor(colorResId));
        }

        showSnackbar(snackbar);
    }

    @Override
    public void showWithActions(int messageResId, int okButtonResId, int cancelButtonResId, Runnable onOkClicked, Runnable onCancelClicked) {
    }

    /**
     * SUCCESS maps to green, ERROR to red, and INFO to 0, the no-tint marker that the callers
     * check.
     */
    private int backgroundColorFor(Severity severity) {
        switch (severity) {
            case SUCCESS:
                return R.color.green_background;
            case ERROR:
                return R.color.red_background;
            default:
                return 0; // use default
        }
    }

    private int durationFor(Duration duration) {
        // Only LONG gives LENGTH_LONG; SHORT falls to the default branch.
        switch (duration) {
            case LONG:
                return Snackbar.LENGTH_LONG;
            default:
                return Snackbar.LENGTH_SHORT;
        }
    }
}
