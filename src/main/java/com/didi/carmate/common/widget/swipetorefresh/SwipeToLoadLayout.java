/*
 * Turns vertical drags on its target view into refresh and load-more requests.
 * onInterceptTouchEvent records the down point and sets dragging once the finger passes the touch
 * slop toward an edge the target can't scroll past. It then takes the gesture, and onTouchEvent
 * moves the target at half the finger distance. On release, that half distance is compared with
 * trigger to start refreshing or loading more. The refreshing and loadingMore flags block new
 * drags until the caller clears them with setRefreshing(false) or setLoadingMore(false).
 */
package com.didi.carmate.common.widget.swipetorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and pull-up-to-load-more around a list: the child with the id swipe_target (or
 * else the first child). Pulled down past {@link #TRIGGER_DP} while the list is at its top, it
 * refreshes; pulled up past it while the list is at its end, it loads more. setRefreshing(true)
 * and setLoadingMore(true) start the same way and tell the listener; false ends them.
 */
public class SwipeToLoadLayout extends FrameLayout {

    /** How far (dp) the list has to be pulled before letting go starts a refresh or a load. */
    private static final int TRIGGER_DP = 64;

    /** Told when a refresh ends (setRefreshing(false)). */
    public interface SwipeRefreshListener {
        /**
         * Inside this class the name SwipeRefreshListener means this nested interface, not the
         * package's interface of the same name.
         */
        void onRefreshComplete();
    }

    public interface OnRefreshCompleteListener extends SwipeRefreshListener {
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private SwipeRefreshListener swipeRefreshListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    /**
     * Trigger distance in pixels: 64 dp times the display density, truncated; at density 2.75 it
     * is 176.
     */
    private final int trigger;
    private float downY;
    /** 1 pulling down, -1 pulling up, 0 not dragging */
    private int dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    private View target() {
        // getIdentifier returns 0 when the app has no id named swipe_target. In that case, or when
        // no child has that id, the first child is used; with no children the target is null and
        // touch handling passes through.
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View v = id != 0 ? findViewById(id) : null;
        return v != null ? v : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setSwipeRefreshListener(SwipeRefreshListener listener) {
        swipeRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        // A call with the current value is ignored, so listeners hear each start and each end only
        // once.
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (swipeRefreshListener != null) {
            swipeRefreshListener.onRefreshComplete();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        // Only the start notifies; ending a load-more tells no listener.
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        // While a refresh or load runs, the layout does not intercept, so the list scrolls
        // normally.
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward move past the slop with the target at its top starts a pull-down; the
                // mirror case at the bottom starts a pull-up. Once this returns true the rest of
                // the gesture goes to onTouchEvent, so moving back does not switch the direction.
                if (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1)) {
                    dragging = 1;
                } else if (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1)) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null || dragging == 0) {
            return super.onTouchEvent(ev);
        }
        // dy is measured from the down point recorded in onInterceptTouchEvent, so it includes the
        // slop distance.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // the list follows the finger at half speed, only in the direction of the pull
                target.setTranslationY(dragging > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                int pulled = dragging;
                dragging = 0;
                // Only a release triggers, never a cancel; pulled * dy / 2 is the half distance in
                // the pull's own direction. With trigger 176, a 400 px pull down gives 200 and
                // starts a refresh, while a 300 px pull up gives 150 and does nothing.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled * dy / 2 >= trigger) {
                    if (pulled > 0) {
                        setRefreshing(true);
                    } else {
                        setLoadingMore(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
