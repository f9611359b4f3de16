/*
 * Lets the user drag its only child around inside its bounds and, on release, animates the child
 * to the left or right edge. A ViewDragHelper is built once the XML attributes are read, and it
 * receives touches through onInterceptTouchEvent and onTouchEvent. Its callback clamps or damps
 * positions during a drag and picks a target when the child is released, and computeScroll
 * advances the settle animation frame by frame. Child-count checks hold the layout to one child,
 * and attachTo adds the layout over a parent's full area.
 */
package com.didi.sdk.audiorecorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.sdk.audiorecorder.R;

/**
 * Hosts a single draggable widget above other content.
 */
public class FloatDragLayout extends FrameLayout {

    /**
     * Created in initAttributes from the constructor, so it exists before any touch or scroll
     * callback.
     */
    private ViewDragHelper dragHelper;

    /**
     * When true, a drag stops hard at the layout's edges; when false, movement past an edge is
     * damped instead.
     */
    private boolean allowCheckBorder = false;
    /**
     * When false, a released child stays where it was dropped, with no listener call and no
     * settle.
     */
    private boolean allowStickyBorder = true;

    /**
     * Velocity in pixels per second above which a release counts as a fling.
     */
    private static final int flingVelocityThreshold = 3400;

    /**
     * Told the target position on each release that settles, before the animation starts.
     */
    private OnLocationChangeListener locationChangeListener;

    public FloatDragLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatDragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Values from XML override the field defaults only when the attribute is set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatDragLayout);
        if (ta != null) {
            allowCheckBorder = ta.getBoolean(R.styleable.FloatDragLayout_allowCheckBorder, allowCheckBorder);
            allowStickyBorder = ta.getBoolean(R.styleable.FloatDragLayout_allowStickyBorder, allowStickyBorder);
            ta.recycle();
        }
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            // minLeft and minTop are not assigned here, so they stay zero and the allowed box runs
            // from the top-left corner to maxLeft and maxTop.
            int maxLeft, minLeft;
            int maxTop, minTop;
            int capturedLeft;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child under the pointer may be grabbed.
                return true;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                // Bounds are recomputed on each capture, so they follow size changes between
                // drags.
                maxLeft = getWidth() - capturedChild.getWidth();
                maxTop = getHeight() - capturedChild.getHeight();
                capturedLeft = capturedChild.getLeft();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (!allowStickyBorder) return;

                int finalLeft;
                // Example: xvel -4000 goes to minLeft and xvel 4000 goes to maxLeft; below the
                // threshold, position decides the side.
                if (Math.abs(xvel) > flingVelocityThreshold) {
                    finalLeft = xvel < -flingVelocityThreshold ? minLeft : maxLeft;
                } else {
                    // Compares the child's left with half the horizontal range: with a parent 1080
                    // wide and a child 200 wide, the range is 880 and the midpoint 440, so left
                    // 300 snaps to 0 and left 500 snaps to 880.
                    finalLeft = releasedChild.getLeft() < (getWidth() - releasedChild.getWidth()) >> 1 ? minLeft : maxLeft;
                }

                int finalTop = releasedChild.getTop();
                // A fast vertical fling pushes the target further in its direction, by up to half
                // of maxTop. Example: yvel 6800 and maxTop 1600 give (1 - 3400/6800) * 800 = 400
                // pixels added.
                if (Math.abs(yvel) > flingVelocityThreshold) {
                    finalTop = (int) ((double) (1.0F - flingVelocityThreshold / Math.abs(yvel)) * (maxTop >> 1)
                            * (yvel > 0 ? 1 : -1) + finalTop);
                }

                // Keeps the fling result inside the box so the settle never ends out of bounds.
                if (finalTop < minTop) finalTop = minTop;
                else if (finalTop > maxTop) finalTop = maxTop;

                if (locationChangeListener != null) {
                    locationChangeListener.onChange(releasedChild, finalLeft, finalTop);
                }
                // settleCapturedViewAt only starts the animation; invalidate leads to
                // computeScroll, which moves the child step by step.
                dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                invalidate();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // left already includes dx, the movement since the last event.
                if (allowCheckBorder) {
                    if (left < minLeft) left = minLeft;
                    else if (left > maxLeft) left = maxLeft;
                } else if (left < minLeft || left > maxLeft) {
                    // Outside the box only about half the finger movement is applied, which gives
                    // resistance. dx 10 moves the child 5 pixels, and dx 5 moves it 3 because
                    // integer division drops the half.
                    left -= dx / 2;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (allowCheckBorder) {
                    if (top < minTop) top = minTop;
                    else if (top > maxTop) top = maxTop;
                } else if (top < minTop || top > maxTop) {
                    // Same damping as the horizontal case.
                    top -= dy / 2;
                }
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range in its touch-slop check and to time settling.
                return getWidth() - child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight() - child.getHeight();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept;
        int action = ev.getActionMasked();
        // On up or cancel the gesture is over, so helper state is reset and the event is not taken
        // from the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            shouldIntercept = false;
        } else {
            shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        }
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Reports the event as handled only when a child lies under the point, so touches on empty
        // areas fall through to views below.
        return dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY()) != null;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper != null) {
            // continueSettling returns true while the settle is still running, and invalidating
            // again schedules the next frame.
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup addView overloads route through this one, so a second child is
        // rejected whether it is added in code or by inflation.
        checkChildCount(0);
        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must leave exactly one child, so an empty layout fails here.
        checkChildCount(1);
    }

    private void checkChildCount(int requiredCount) throws IllegalStateException {
        if (getChildCount() != requiredCount)
            throw new IllegalStateException("The child count of FloatDragLayout should be only one.");
    }

    public void attachTo(ViewGroup parent) {
        attachTo(parent, 0, 0, 0, 0);
    }

    public void attachTo(ViewGroup parent, int left, int top, int right, int bottom) {
        // A view can have only one parent, so a second attach is refused before addView would
        // fail.
        if (getParent() != null)
            throw new IllegalStateException("The widget has already been attached to a Layout.");

        // Fills the parent so the child can be dragged over its whole area, minus the given
        // margins.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        parent.addView(this, params);
    }

    public void setAllowCheckBorder(boolean allowCheckBorder) {
        this.allowCheckBorder = allowCheckBorder;
    }

    public void setAllowStickyBorder(boolean allowStickyBorder) {
        this.allowStickyBorder = allowStickyBorder;
    }

    public void setOnChildLocChangeListener(OnLocationChangeListener listener) {
        locationChangeListener = listener;
    }

    public interface OnLocationChangeListener {
        void onChange(View view, int left, int top);
    }

}
