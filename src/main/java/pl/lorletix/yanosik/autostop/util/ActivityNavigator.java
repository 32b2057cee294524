package pl.lorletix.yanosik.autostop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Starting and leaving activities from fragments, and hiding the soft keyboard.
 */
public final class ActivityNavigator {

    /**
     * An intent no installed app handles (no dialer, no mail client) is logged instead of
     * crashing the screen.
     */
    public static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; any other failure of startActivity still reaches
            // the caller.
            Logger.logException(e);
        }
    }

    public static void finish(Activity activity) {
        // Ends the given activity; the fragment that called it has no finish of its own.
        activity.finish();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard even when the user opened it; the view gives the window it is
        // attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
