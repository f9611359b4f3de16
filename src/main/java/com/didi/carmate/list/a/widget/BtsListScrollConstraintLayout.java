/*
 * A ConstraintLayout acting as a nested-scrolling parent that forwards pre-scroll, scroll and stop
 * events of its scrolling child to a ScrollListener, consuming nothing itself except the first
 * pre-scroll after the vertical direction reverses. It accepts every nested scroll, tracks whether
 * the current stream is a fling (a non-touch start or onNestedPreFling) and whether any touch
 * pre-scroll happened, and uses those flags to drop touch stops that had no pre-scroll and touch
 * stops during a fling. The untyped legacy callbacks go to the framework only on Lollipop and
 * later.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

public class BtsListScrollConstraintLayout extends ConstraintLayout implements NestedScrollingParent2 {

    public interface ScrollListener {

        void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                        boolean flinging);

        void onPreScroll(View target, int dx, int dy, int[] consumed, int type);

        void onScrollStopped(View target, int type);
    }

    private final String tag = BtsListScrollConstraintLayout.class.getSimpleName();

    private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);

    private ScrollListener listener;

    /**
     * lastDy is the previous pre-scroll dy and consumedPreScroll marks that a reversal was just
     * swallowed, so the following pre-scroll always passes through.
     */
    private int lastDy;
    private boolean consumedPreScroll;
    /**
     * Set by a touch pre-scroll and cleared when a touch scroll starts; it decides whether a touch
     * stop is reported.
     */
    private boolean touchScrolling;
    /**
     * True from a non-touch start or a pre-fling until the reported stop; passed to onScrolled.
     */
    private boolean flinging;

    public BtsListScrollConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BtsListScrollConstraintLayout(Context context) {
        this(context, null);
    }

    public BtsListScrollConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            touchScrolling = true;
        }

        // 滚动方向反转后的第一次预滚动直接消费掉，不向外回调
        if (!consumedPreScroll && (lastDy < 0 && dy > 0 || lastDy > 0 && dy < 0)) {
            // Example: lastDy 8 then dy -5 sets consumed[1] to -5 and skips the listener; the next
            // pre-scroll is forwarded whatever its sign. A zero dy on either side never counts as
            // a reversal.
            lastDy = dy;
            consumedPreScroll = true;
            consumed[1] = dy;
            return;
        }

        lastDy = dy;
        // Cleared so a later reversal is swallowed again.
        consumedPreScroll = false;
        if (listener != null) {
            listener.onPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        if (listener != null) {
            listener.onScrolled(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, flinging);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        scrollHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Every nested scroll is accepted; each start resets flinging according to its type.
        if (type == ViewCompat.TYPE_TOUCH) {
            touchScrolling = false;
        }
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
        } else {
            flinging = false;
        }
        return true;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // The helper is updated even when the stop is not reported below.
        scrollHelper.onStopNestedScroll(target, type);

        if (type == ViewCompat.TYPE_TOUCH && !touchScrolling) {
            // 本轮未发生触摸预滚动时，忽略触摸类型的停止
            return;
        }

        // Reversal tracking restarts with the next scroll stream.
        lastDy = 0;
        consumedPreScroll = false;

        // During a fling the touch stop is swallowed, so only the non-touch stop reaches the
        // listener and clears flinging.
        if (flinging && type != ViewCompat.TYPE_NON_TOUCH) {
            return;
        }

        if (listener != null) {
            listener.onScrollStopped(target, type);
        }
        flinging = false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // The untyped overloads below defer to the framework on API 21 and later and otherwise do
        // nothing or return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        }

        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onStartNestedScroll(child, target, axes);
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onStopNestedScroll(target);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getNestedScrollAxes();
        }

        // Below Lollipop the axes come from the helper.
        return scrollHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Marks the fling before its non-touch stream starts; returning false lets the child
        // perform the fling.
        flinging = true;

        return false;
    }
}
