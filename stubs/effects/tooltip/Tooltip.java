/*
 * Replacement for the tooltip library's Tooltip: the anchor view and the position a tooltip would
 * take; the app gives it no content and never shows it.
 */
package effects.tooltip;

import android.content.Context;
import android.view.View;

public class Tooltip {

    private View anchor;
    private int x;
    private int y;

    public static Tooltip create(Context context) {
        return new Tooltip();
    }

    public void anchor(View view) {
        anchor = view;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
