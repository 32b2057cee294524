/*
 * Replacement for the support library's SwipeRefreshLayout: a FrameLayout around one scrolling
 * child; pulling down while the child is at its top starts a refresh, and a platform ProgressBar
 * shows while it is refreshing.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progress;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        progress.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildAt(0) == progress ? getChildAt(1) : getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = content != null && content.canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The refresh starts during the move, as soon as the pull passes a quarter of the
                // layout's height. The support SwipeRefreshLayout fires only when the finger is
                // released past its trigger distance.
                if (downY >= 0 && !refreshing && event.getY() - downY > getHeight() / 4f) {
                    downY = -1;
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                break;
            default:
                downY = -1;
        }
        return false;
    }
}
