package com.didi.carmate.common.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A view that scrolls its own content by a Scroller. Positions are scroll positions (the content
 * offset negated); while a scroll runs, each frame hands the new offset to moveTo and redraws.
 * Listeners hear of every redraw and of the end of a scroll through ScrollListener, and subclasses
 * of the end of a scroll through onScrollEnd.
 */
public abstract class ScrollableView extends View {

    public interface ScrollListener {
        /**
         * Each redraw of a running scroll.
         */
        default void onScroll(View view) {
        }

        /**
         * The scroll (with all its steps) ended and the view stands still.
         */
        default void onScrollSettled(View view) {
        }
    }

    private Scroller scroller;
    private final LinkedList<ScrollStep> pendingSteps = new LinkedList<>();
    private ScrollListener scrollListener;
    private boolean scrolling;

    public ScrollableView(Context context) {
        this(context, null);
    }

    public ScrollableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    /**
     * The easing of later scrolls; a running scroll stops.
     */
    public void setInterpolator(Interpolator interpolator) {
        stopScroll();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        scroller = new Scroller(getContext(), interpolator);
        scroller.startScroll(x, y, 0, 0, 0);
        scroller.abortAnimation();
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Takes the new content offset (x, y) of a running scroll.
     */
    public abstract void moveTo(int x, int y);

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Redraws and tells the listener.
     */
    protected void refreshView() {
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScroll(this);
        }
    }

    /**
     * Scrolls from the position (startX, startY) to the position (endX, endY).
     */
    protected void smoothScroll(int startX, int startY, int endX, int endY, int duration) {
        startScroll(startX, startY, endX - startX, endY - startY, duration);
    }

    /**
     * Scrolls from the position (startX, startY) by (dx, dy).
     */
    protected void flingScroll(int startX, int startY, int dx, int dy, int duration) {
        startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Plays the steps one after another from the current position.
     */
    protected void playSteps(LinkedList<ScrollStep> steps) {
        stopScroll();
        if (steps != null) {
            pendingSteps.addAll(steps);
        }
        playNextStep();
    }

    /**
     * Stops a running scroll where it is and drops the steps not yet played.
     */
    protected void stopScroll() {
        pendingSteps.clear();
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scrolling = false;
    }

    /**
     * A scroll (or the last of its steps) ended.
     */
    protected void onScrollEnd() {
        if (scrollListener != null) {
            scrollListener.onScrollSettled(this);
        }
    }

    private void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.forceFinished(true);
        scroller.startScroll(startX, startY, dx, dy, Math.max(0, duration));
        scrolling = true;
        postInvalidateOnAnimation();
    }

    private boolean playNextStep() {
        ScrollStep step = pendingSteps.poll();
        if (step == null) {
            return false;
        }
        startScroll(scroller.getCurrX(), scroller.getCurrY(), step.dx, step.dy, step.duration);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(-scroller.getCurrX(), -scroller.getCurrY());
            refreshView();
            postInvalidateOnAnimation();
            return;
        }
        moveTo(-scroller.getFinalX(), -scroller.getFinalY());
        refreshView();
        scrolling = false;
        if (!playNextStep()) {
            onScrollEnd();
        }
    }
}
