/*
 * Replacement for the support library's LinearLayoutManager: a vertical list, which is how the
 * platform ListView under RecyclerView lays out its rows.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored, and there is no orientation choice, unlike the support class.
     */
    public LinearLayoutManager(Context context) {
    }
}
