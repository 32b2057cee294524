/*
 * Replacement for the design library's Snackbar: a text bar added to the bottom of the window's
 * content frame and taken away again after its duration.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(View anchor, CharSequence text, int duration) {
        parent = (ViewGroup) anchor.getRootView().findViewById(android.R.id.content);
        view = new TextView(anchor.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF323232);
        int padding = (int) (16 * anchor.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public View getView() {
        return view;
    }

    /**
     * Unlike the library, whose manager shows one snackbar at a time and queues the rest, each
     * show here adds its view at once, so several can be on screen together.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration == LENGTH_LONG ? 2750 : 1500);
    }
}
