/*
 * A FrameLayout that accepts every nested scroll and moves one tracked child by the vertical
 * distance its scrolling descendant consumed. The child is added with addChildWithSize or
 * addChild, and removed with removeChild. All three post their work to the UI thread, so they run
 * in the order they are called. On the first accepted nested scroll after a child is added, the
 * child's current edges are recorded. Each later onNestedScroll shifts the recorded top by the
 * consumed dy and writes it back as the child's top margin. Pre-scroll and stop callbacks do
 * nothing, so the child never consumes distance ahead of the scrolling view.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;

import java.security.InvalidParameterException;

public class BtsNestedScrollParent extends FrameLayout implements NestedScrollingParent2 {

    private static final String TAG = BtsNestedScrollParent.class.getSimpleName();
    /**
     * The helper only records accepted nested-scroll axes, as NestedScrollingParent2 parents
     * require.
     */
    private NestedScrollingParentHelper parentHelper;

    private View scrollChild;
    /**
     * This is the same LayoutParams object the child was added with, so changing its margins moves
     * that child.
     */
    private FrameLayout.LayoutParams childLayoutParams;
    // 子view的位置,滚动时随之偏移
    private int originalTop, originalBottom, originalLeft, originalRight;
    /**
     * Set on the first scroll after a child is added, and reset when a new child is added.
     */
    private boolean hasOriginalBounds = false;

    public BtsNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        parentHelper = new NestedScrollingParentHelper(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Nested scrolls on any axis are accepted, including when no child is tracked. The bounds are
     * recorded once per added child, from its position at the first scroll.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // 首次滚动时记录子view的位置,始终接受滚动
        if (scrollChild != null && !hasOriginalBounds) {
            originalTop = scrollChild.getTop();
            originalBottom = scrollChild.getBottom();
            originalLeft = scrollChild.getLeft();
            originalRight = scrollChild.getRight();
            hasOriginalBounds = true;
        }
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        // Only consumed distances move the child, so distance the scrolling view could not use has
        // no effect.
        applyScrollOffset(dxConsumed, dyConsumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @Nullable int[] consumed, int type) {
    }

    /**
     * On API 19 and below, flings are never claimed here. On later versions the decision is left
     * to the FrameLayout implementation.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT > 19) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT > 19) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        }
        return false;
    }

    /**
     * 按滚动距离偏移子View
     */
    private void applyScrollOffset(int dx, int dy) {
        // 当Y轴上有滚动时,移动view
        if (dy != 0 && scrollChild != null && childLayoutParams != null) {
            // Example: a recorded top of 300 with a consumed dy of 40 gives a top of 260, which
            // moves the child up by 40 px. A negative dy moves it down. dx is ignored.
            originalTop -= dy;
            originalBottom -= dy;
            // The tracked left and top are written back as margins, and the change only shows after the
            // layout pass requested below.
            childLayoutParams.setMargins(originalLeft, originalTop,
                    childLayoutParams.rightMargin, childLayoutParams.bottomMargin);
            scrollChild.setLayoutParams(childLayoutParams);
            requestLayout();
        }
    }

    /**
     * 添加子控件,同时指定位置大小
     *
     * @param margins 位置参数[left, top]
     */
    public void addChildWithSize(final View child, final int width, final int height, final int[] margins) {
        // The length check runs on the caller's thread, before anything is posted, so a short
        // array throws at once. Only margins[0] and margins[1] are used, as the left and top
        // margins.
        if (margins.length < 2) {
            throw new InvalidParameterException("the position size must > 2");
        }
        // Until the posted task runs, scrollChild still refers to the previous child or null, and
        // scrolls in between act on that.
        UiThreadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                scrollChild = child;
                hasOriginalBounds = false;
                childLayoutParams = new FrameLayout.LayoutParams(width, height);
                childLayoutParams.setMargins(margins[0], margins[1], 0, 0);
                addView(child, childLayoutParams);
            }
        });
    }

    /**
     * The caller's LayoutParams object is kept and changed in place by later scrolls.
     */
    public void addChild(final View child, final FrameLayout.LayoutParams paramsRef) {
        UiThreadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                scrollChild = child;
                hasOriginalBounds = false;
                childLayoutParams = paramsRef;
                addView(child, childLayoutParams);
            }
        });
    }

    /**
     * Only the tracked child is removed. The LayoutParams and the recorded bounds stay until the
     * next add, and scrolls do nothing while no child is tracked.
     */
    public void removeChild() {
        UiThreadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                if (scrollChild != null) {
                    removeView(scrollChild);
                    scrollChild = null;
                }
            }
        });
    }
}
