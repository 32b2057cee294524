package pl.lorletix.yanosik.autostop.ui.views;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Dresses a progress overlay that the caller has made visible: the screen behind it is dimmed and
 * the message is shown in its middle. The caller hides the overlay itself; repeated calls reuse
 * the same message view.
 */
public final class BlurHelper {

    private static final String MESSAGE_TAG = "blur-message";

    public static void show(RelativeLayout overlay) {
        // ARGB black with alpha 0xB0, 176 of 255, about 69 percent opaque.
        overlay.setBackgroundColor(0xB0000000);
    }

    public static void showWithMessage(RelativeLayout overlay, int messageResId) {
        show(overlay);
        // Looked up by tag, so a repeated call reuses the message view in place of adding another.
        TextView message = (TextView) overlay.findViewWithTag(MESSAGE_TAG);
        if (message == null) {
            message = new TextView(overlay.getContext());
            message.setTag(MESSAGE_TAG);
            message.setTextColor(Color.WHITE);
            message.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The message sits in the middle of the overlay, at its own text size.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlay.addView(message, params);
        }
        message.setText(messageResId);
    }
}
