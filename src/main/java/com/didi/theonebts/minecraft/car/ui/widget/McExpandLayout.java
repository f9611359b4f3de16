/*
 * A LinearLayout that animates its own height between retractHeight and a cached content height.
 * init posts a measurement, and the measured height is stored only while contentHeight is still 0
 * or less, so the first real measurement after layout is kept. expand, collapse and toggle set the
 * expanded flag first, then run a ValueAnimator from one height to the other. Each frame writes
 * the height into the layout params and reports a 0-to-1 progress value to the listener.
 */
package com.didi.theonebts.minecraft.car.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可以展开/收折的Layout
 */
public class McExpandLayout extends LinearLayout {

    private View contentView; // 内容view

    private boolean expanded; // 是否展开

    private int contentHeight; // 内容的高

    private long animDuration; // 动画持续时间

    private float retractHeight = 0; // 默认收拢状态下的高度

    public McExpandLayout(Context context) {
        this(context, null);

    }

    public McExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout animates itself, so the height written each frame is this view's own height.
        contentView = this;
        expanded = true;
        animDuration = 200;
        measureContent();
    }

    /**
     * 设置布局展开/收拢
     *
     */
    public void setExpanded(boolean expanded) {
        // Only false triggers an animation, a near-instant collapse lasting 10/2 = 5 ms;
        // setExpanded(true) just sets the flag without resizing.
        measureContent();
        this.expanded = expanded;
        if (!expanded) {
            animateExpansion(10);
        }
    }

    /**
     * 动画时长
     *
     */
    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    public void setRetractHeight(float height) {
        this.retractHeight = height;
    }

    /**
     * 展开/收拢监听器
     *
     */
    public interface OnExpandProgressListener {
        void onExpandProgress(McExpandLayout view, float progress);
    }

    private OnExpandProgressListener listener;

    public void setOnAnimationListener(OnExpandProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 获取内容view的高
     */
    private void measureContent() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (contentHeight <= 0) {
                    contentHeight = contentView.getMeasuredHeight();
                }
            }
        });
    }

    /**
     * Needs layout params, so the view must already be attached to a parent.
     */
    public static void setViewHeight(View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private void animateExpansion(long duration) {
        ValueAnimator animator;
        if (expanded) {
            animator = ValueAnimator.ofFloat(retractHeight, contentHeight);
        } else {
            animator = ValueAnimator.ofFloat(contentHeight, retractHeight);
        }
        // Every run lasts half the given duration, so the default 200 ms becomes 100 ms.
        animator.setDuration(duration / 2);
        animator.setStartDelay(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float xy = (float) animation.getAnimatedValue();
                setViewHeight(contentView, (int) xy);
                if (listener != null) {
                    // Progress is the distance travelled from the start height. For example,
                    // collapsing from 400 to 0 at a height of 100 gives (400-100)/400 = 0.75. When
                    // contentHeight equals retractHeight, the float division yields NaN or
                    // Infinity.
                    float progress = expanded ? (xy - retractHeight) : (contentHeight - xy);
                    listener.onExpandProgress(McExpandLayout.this,
                            progress / (contentHeight - retractHeight));
                }
            }
        });
        animator.start();
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        animateExpansion(animDuration);
    }

    public void collapseWithDuration(long duration) {
        expanded = false;
        animateExpansion(duration);
    }

    public void expand() {
        expanded = true;
        animateExpansion(animDuration);
    }
}
