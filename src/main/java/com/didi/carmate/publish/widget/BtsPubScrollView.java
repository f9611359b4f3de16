/*
 * NestedScrollView that can jump to its bottom to hint at more content and reports whether each
 * scroll leaves it at the top, at the bottom or in between. tryAutoScroll posts a scroll to the
 * bottom unless the user has dragged after an earlier auto-scroll. scrollToBottom skips when the
 * content does not overflow. onScrollChanged classifies the position for a ScrollEdgeListener.
 * Touch handling is guarded, so an exception from the parent is logged and the event is reported
 * as unconsumed.
 */
package com.didi.carmate.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.didi.carmate.microsys.Logger;

public class BtsPubScrollView extends NestedScrollView {

    private static final String TAG = BtsPubScrollView.class.getSimpleName();
    /**
     * Set only by a drag that comes after an auto-scroll; once true, tryAutoScroll does nothing,
     * and nothing shown resets it.
     */
    private boolean touchScrolled = false; // 与自动滚动共用的手势开关
    /**
     * Set after scrollToBottom actually scrolls; it is not reset here.
     */
    private boolean autoScrolled = false; // 自动滚动标记
    private BtsPubScrollView.ScrollEdgeListener edgeListener;

    public BtsPubScrollView(Context context) {
        super(context);
    }

    public BtsPubScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsPubScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for every touch event, not only for a tap.
        performClick();
        if (autoScrolled) {
            if (MotionEvent.ACTION_MOVE == event.getAction()) {
                touchScrolled = true;
            }
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.get().error(e);
        }
        // Reached only when the parent throws; false marks the event as not handled.
        return false;
    }

    // 用于在滚动上滑查看更多的提示提醒
    private void scrollToBottom() {
        // No child means there is no content to scroll.
        if (getChildCount() <= 0) {
            return;
        }
        // 当前屏幕放的下所有内容时不生效
        if (this.getChildAt(0).getMeasuredHeight() <= this.getHeight()) {
            // Example: a child 600 tall inside an 800-tall view fits and returns here, while a
            // child 1200 tall would scroll.
            return;
        }
        fullScroll(View.FOCUS_DOWN);
        autoScrolled = true;
    }

    /**
     * 当界面显示完成时调用，尝试自动滚动
     */
    public void tryAutoScroll() {
        if (touchScrolled) {
            return;
        }
        // Deferred with post, so the scroll runs after pending layout, when heights are measured.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (edgeListener != null) {
            // The top check runs first, so content that fits entirely reports 1.
            if (this.getScrollY() == 0) {
                edgeListener.onScrolledToEdge(l, t, oldL, oldT, 1);
                return;
            }
            View child = this.getChildAt(0);
            // The bottom check needs exact equality: a child 2000 tall, a view 800 tall and
            // scrollY 1200 give 2, while scrollY 1199 falls through to 0.
            if (null != child && child.getMeasuredHeight() == this.getScrollY() + this.getHeight()) {
                edgeListener.onScrolledToEdge(l, t, oldL, oldT, 2);
                return;
            }
            // 其他位置
            edgeListener.onScrolledToEdge(l, t, oldL, oldT, 0);
        }
    }

    public void setOnScrollToEdgeListener(BtsPubScrollView.ScrollEdgeListener listener) {
        edgeListener = listener;
    }

    /**
     * 滚动事件监听
     */
    public interface ScrollEdgeListener {

        /**
         * @param l      当前的 ScrollX
         * @param t      当前的 ScrollY
         * @param oldl   之前的 ScrollX
         * @param oldt   之前的 ScrollY
         * @param status 具体状态
         *               1:  顶部
         *               0： 中间位置，滚动过程
         *               2： 底部
         */
        void onScrolledToEdge(int l, int t, int oldl, int oldt, int status);
    }
}
