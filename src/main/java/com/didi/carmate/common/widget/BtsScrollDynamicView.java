/*
 * Hosts a bottom panel (child 0) whose visible height, currentOffset, runs from 0 up to the
 * container height and snaps between stops, plus an optional child 1 sized to fill the space above
 * it. The stops come from ScrollConfig values bound into a doubly linked list of ScrollNode
 * objects, and curNode tracks the segment the offset lies in. Raw touches are turned into
 * per-event deltas in dispatchTouchEvent. The delta is then applied by onInterceptTouchEvent,
 * onTouchEvent or the nested-scroll callbacks, depending on whether a scrolling child is involved.
 * Release either snaps to a nearby stop or flings freely, and a Scroller animates it through
 * computeScroll. Every offset change is reported to ScrollListener instances as progress within
 * the current segment.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.ScrollingView;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.didi.carmate.microsys.Logger;

import java.util.LinkedList;
import java.util.List;

public class BtsScrollDynamicView extends FrameLayout implements View.OnLayoutChangeListener, NestedScrollingParent2 {

    private VelocityTracker velocityTracker;
    private View contentView;

    /**
     * Container height cached by resetStatus; it is also the largest possible offset, and
     * currentOffset == viewHeight means the panel is fully expanded.
     */
    private int viewHeight;
    /**
     * Visible height of the panel in pixels, kept within the first and last node offsets by
     * clampOffset; the panel's top is laid out at viewHeight - currentOffset.
     */
    private int currentOffset;
    private boolean isDragging;
    /**
     * Per-event vertical delta, positive when the finger moves up and the panel should grow,
     * computed in dispatchTouchEvent and consumed by the handlers that run during
     * super.dispatchTouchEvent.
     */
    private float scrollDelta = 0;
    private float flingVelocity;
    /**
     * Last seen y per pointer id, so each move event yields the distance since the previous event,
     * not since the touch began.
     */
    private SparseArray<Float> pointerYs = new SparseArray<>(1);
    private boolean touchStartedOnContent;
    private int touchSlop;
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private boolean nestedScrollActive;
    private boolean horizontalScroll;
    private boolean preScrolled;
    private boolean skipNextScroll;
    /**
     * 0 during touch scrolling; for a non-touch (fling) nested pre-scroll it is set once to 1 if
     * the fling started fully expanded, else -1.
     */
    private int initialDirection = 0;
    private boolean scrollEnabled = true;
    /**
     * 2 selects a free fling bounded by the container; any other value snaps to a stop on release.
     */
    private int flingType = 1;
    /**
     * 0 until a horizontal nested scroll at full expansion picks a dominant axis; reset when the
     * nested scroll stops.
     */
    private int lockedAxis = 0;
    private boolean allowChildScroll;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean passedTouchSlop;
    private List<ScrollListener> listeners = new LinkedList<>();
    private boolean initialized;
    /**
     * Accumulated change of this view's own top, from onLayoutChange, added to the next drag delta
     * so finger tracking allows for the view moving under the finger.
     */
    private int layoutDelta = 0;
    /**
     * Animates offset values for both flings and smooth scrolls, eased by a cubic Bézier path
     * interpolator.
     */
    private Scroller scroller = new Scroller(getContext(), PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));

    /**
     * Head of the stop list; curNode is the node whose segment (prev.offset, offset] contains
     * currentOffset.
     */
    private ScrollNode firstNode;
    private ScrollNode curNode;

    public BtsScrollDynamicView(Context context) {
        this(context, null);
    }

    public BtsScrollDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsScrollDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        addOnLayoutChangeListener(this);
        if (isInEditMode()) {
            // Edit-mode previews get a single stop, while onLayout returns early in edit mode and
            // never uses it.
            bindConfigs(new ScrollConfig(0, 1000, TOP_OFFSET));
        }
    }

    /**
     * Must run after layout, because it reads child 0 and the current height; node offsets depend
     * on that height.
     */
    private void resetStatus() {
        contentView = getChildAt(0);
        viewHeight = getHeight();
        recomputeNodeOffsets();
        Logger.get().info("DynamicView", "reset status max:" + viewHeight);
    }

    /**
     * Skipping an unchanged offset avoids a redundant notification and layout request; applyOffset
     * is called directly where a re-notification is wanted anyway.
     */
    private void moveToOffset(int offset) {
        if (currentOffset == offset) {
            return;
        }
        applyOffset(offset);
    }

    /**
     * After clamping, either curNode's whole segment is complete, or the offset lies inside it. In
     * the complete case, notifications go to the last node of any run of equal offsets and, with
     * progress 0, to the node after it. Example: stops 200, 500, 800 and offset 350 give curNode
     * 500 and notifyScroll(mark of 500, 300, 150).
     */
    private void applyOffset(int offset) {
        currentOffset = clampOffset(offset);
        if (currentOffset == curNode.offset || curNode.prev == null) {
            ScrollNode nn = curNode;
            // Nodes with equal offsets form zero-length segments; walking past them reports the
            // last one as current.
            while (nn.next != null && nn.offset == nn.next.offset) {
                nn = nn.next;
            }
            if (nn.prev == null) {
                // The first node has no previous stop, so it reports its own offset as both the
                // segment length and the progress.
                notifyScroll(nn.config.markId, nn.offset, nn.offset);
            } else {
                notifyScroll(nn.config.markId, nn.offset - nn.prev.offset, (currentOffset - nn.prev.offset));
            }
            if (nn.next != null) {
                notifyScroll(nn.next.config.markId, nn.next.offset - nn.offset, 0);
            }
        } else {
            notifyScroll(curNode.config.markId, curNode.offset - curNode.prev.offset, (currentOffset - curNode.prev.offset));
        }
        // Only a layout is requested; onLayout positions the panel from currentOffset.
        contentView.requestLayout();
    }

    /**
     * Moves curNode forward while the offset exceeds it, then back while the offset is at or below
     * the previous stop, and then clamps to the first and last stops. Example with stops 200, 500,
     * 800: 350 lands in node 500 and stays 350; 100 walks back to node 200 and becomes 200; 900
     * walks to node 800 and becomes 800.
     */
    private int clampOffset(int offset) {
        while (curNode.next != null) {
            if (offset > curNode.offset) {
                curNode = curNode.next;
            } else {
                break;
            }
        }
        while (curNode.prev != null) {
            if (offset <= curNode.prev.offset) {
                curNode = curNode.prev;
            } else {
                break;
            }
        }
        int newOffset = offset < curNode.offset && curNode.prev == null ? curNode.offset : offset;
        newOffset = newOffset > curNode.offset && curNode.next == null ? curNode.offset : newOffset;
        return newOffset;
    }

    /**
     * Velocity is negated because a downward finger has a positive y velocity but should shrink
     * the panel. With flingType 2, the Scroller flings from the panel's actual visible height
     * within 0..viewHeight, and computeScroll drives it.
     */
    private void startFling() {
        if (!scrollEnabled) {
            return;
        }
        scroller.forceFinished(true);
        if (isDragging) {
            // While a drag is still marked active (called from onInterceptTouchEvent or
            // onTouchEvent before dispatchTouchEvent resets the flags), velocity is read fresh;
            // otherwise the last computed value is reused.
            computeVelocity();
        }
        float v = flingVelocity;
        if (velocityTracker == null) {
            Logger.get().info("DynamicView", "fling velocityTracker is null use last " + flingVelocity);
        }
        if (flingType == 2) {
            scroller.fling(0, viewHeight - contentView.getTop(), 0, -(int) v, 0, 0, 0, viewHeight);
            Logger.get().info("DynamicView", "startY = " + (viewHeight - contentView.getTop()) + " endY = " + scroller.getFinalY() + " velocity = " + v);
            invalidate();
        } else {
            // In snap mode the fling only predicts where motion would end; that endpoint chooses
            // the target stop, and the fling itself is discarded.
            scroller.fling(0, currentOffset, 0, -(int) v, 0, 0, 0, viewHeight);
            int endY = scroller.getFinalY();
            endY = endY < firstNode.offset ? firstNode.offset : endY;
            ScrollNode nearNode = firstNode;
            ScrollNode n = firstNode;
            while (n != null) {
                // The comparison uses <=, so on a tie the later node wins.
                if (Math.abs(n.offset - endY) <= Math.abs(nearNode.offset - endY)) {
                    nearNode = n;
                }
                n = n.next;
            }
            // snap back to the previous node only when the nearest node lies before the current one
            if (nearNode == curNode) {
                nearNode = curNode;
            } else {
                // Searching forward from the nearest node for curNode succeeds only when the
                // nearest stop lies at or before curNode. Example: stops 200, 500, 800, curNode
                // 800 and predicted end 300 make 200 the nearest; curNode is found, and its prev,
                // 500, becomes the target. A release therefore moves at most one stop back and
                // never moves forward.
                while (nearNode != null && nearNode != curNode) {
                    nearNode = nearNode.next;
                }
                if (nearNode != null) {
                    nearNode = nearNode.prev;
                }
                if (nearNode == null) {
                    nearNode = curNode;
                }
            }
            scroller.forceFinished(true);
            if (nearNode == null) {
                Logger.get().error("near node find error");
                return;
            }
            smoothScrollTo(nearNode.offset);
        }
    }

    /**
     * Animates over 400 ms by starting the Scroller and invalidating; computeScroll then applies
     * each frame through moveToOffset.
     */
    private void smoothScrollTo(int offset) {
        int dy = offset - currentOffset;
        if (dy == 0) {
            return;
        }
        scroller.startScroll(0, currentOffset, 0, dy, 400);
        this.invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (curNode == null || contentView == null) {
            return;
        }
        // Here the local named contentView is child 1, not the field. It is measured to exactly
        // the space above the panel, viewHeight - currentOffset, regardless of the height spec
        // this view received.
        View contentView = getChildAt(1);
        if (contentView != null) {
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight - currentOffset,
                    MeasureSpec.EXACTLY));
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) {
            return;
        }
        // First layout only: bind the default stop if nothing was bound, read the child and
        // height, and move to the current stop. This must happen here because the height is
        // unknown before layout.
        if (!initialized) {
            if (firstNode == null || curNode == null) {
                bindDefaultConfig();
            }
            resetStatus();
            moveToOffset(curNode.offset);
            initialized = true;
        }
        if (contentView == null) {
            return;
        }
        if (curNode.config.orientation == TOP_OFFSET) {
            // Both orientations currently place the panel the same way, bottom-aligned with its
            // top at viewHeight - currentOffset.
            contentView.layout(0, viewHeight - currentOffset, right - left, viewHeight);
        } else if (curNode.config.orientation == BOTTOM_OFFSET) {
            contentView.layout(0, viewHeight - currentOffset, right - left, viewHeight);
        }

        View contentView = getChildAt(1);
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // Child 1 ends at the panel's top minus its own bottom margin, so that margin is kept
            // as a gap above the panel.
            int btMargin = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).bottomMargin : 0;
            contentView.layout(0, 0, right - left, viewHeight - currentOffset - btMargin);
        }
        // Listeners are told after every layout pass, not only after offset changes; a missing
        // child 0 returns earlier and skips this.
        for (ScrollListener listener : listeners) {
            listener.onLayoutFinished();
        }
    }

    /**
     * This view listens to its own layout changes, registered in the constructor. Top shifts feed
     * layoutDelta for touch tracking, and a bottom change after the first layout, when oldBottom
     * is nonzero, triggers a relayout on the next message loop turn.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
        int oldTop, int oldRight, int oldBottom) {
        if (!initialized) {
            return;
        }
        if (oldTop != top) {
            layoutDelta += (oldTop - top);
        }
        if (bottom != oldBottom && oldBottom != 0) {
            post(new Runnable() {
                @Override public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * viewHeight still holds the old height here, so equality means nothing changed. After
     * resetStatus, an active drag keeps its offset and so does an offset at or past the new
     * height, both re-clamped. Otherwise the panel returns to its current stop.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!initialized || h == viewHeight) {
            return;
        }
        resetStatus();

        if (isDragging) {
            applyOffset(currentOffset);
        } else if (currentOffset >= viewHeight) {
            applyOffset(currentOffset);
        } else {
            applyOffset(curNode.offset);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void computeVelocity() {
        if (velocityTracker != null) {
            // Units of 1000 give pixels per second, capped at the maximum fling velocity; anything
            // below the minimum counts as no fling.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocity = velocityTracker.getYVelocity();
            flingVelocity = Math.abs(velocity) < minFlingVelocity ? 0 : velocity;
        } else {
            flingVelocity = 0;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Bookkeeping runs before super.dispatchTouchEvent, so that onInterceptTouchEvent,
     * onTouchEvent and nested-scroll callbacks see this event's scrollDelta. End-of-gesture resets
     * run after it, so those handlers still see isDragging during UP or CANCEL.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float touchY = ev.getY();
            // A touch above the panel's top is not tracked, and onTouchEvent declines it on DOWN.
            touchStartedOnContent = touchY >= contentView.getTop();
            scroller.forceFinished(true);
            pointerYs.put(ev.getPointerId(ev.getActionIndex()), ev.getY());
            // save all the pointer down position
        } else if (touchStartedOnContent) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    int idx = ev.getActionIndex();
                    pointerYs.put(ev.getPointerId(idx), ev.getY(idx));
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollDelta = 0;
                    int count = ev.getPointerCount();
                    for (int i = 0; i < count; i++) {
                        int pid = ev.getPointerId(i);
                        float newY = ev.getY(i);
                        Float oldYValue = pointerYs.get(pid);
                        float delta = oldYValue == null ? 0 : (oldYValue - newY);
                        // Before dragging, a move larger than the slop is shortened by the slop so
                        // the panel does not jump. Example: slop 8 and a 20 px move give 12.
                        // Smaller moves pass unchanged, and any nonzero scrollDelta starts
                        // dragging.
                        if (!isDragging && Math.abs(delta) > touchSlop) {
                            delta = delta > 0 ? delta - touchSlop : delta + touchSlop;
                        } else if (isDragging) {
                            delta += layoutDelta;
                        }
                        // With several pointers, the one that moved farthest in this event decides
                        // the delta.
                        if (Math.abs(delta) > Math.abs(scrollDelta)) {
                            scrollDelta = delta;
                        }
                        pointerYs.put(pid, newY);
                    }
                    layoutDelta = 0;
                    if (!isDragging && scrollDelta != 0) {
                        isDragging = true;
                    }
                    // Unlike isDragging, this flag needs a single event delta beyond the slop;
                    // onInterceptTouchEvent requires both to steal the gesture from children.
                    if (!passedTouchSlop && Math.abs(scrollDelta) > touchSlop) {
                        passedTouchSlop = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerYs.remove(ev.getPointerId(ev.getActionIndex()));
                    break;
            }
        }
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerYs.clear();
                touchStartedOnContent = false;
                isDragging = false;
                passedTouchSlop = false;
                computeVelocity();
                releaseVelocityTracker();
                // A free-fling release with no velocity starts nothing, so the offset is
                // re-applied to send listeners a final notification with the scroller finished.
                if (flingType == 2 && flingVelocity == 0) {
                    scroller.forceFinished(true);
                    applyOffset(currentOffset);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal nested scroll that produced no pre-scroll for this event still
                // moves the panel vertically by the tracked delta.
                if (horizontalScroll && !preScrolled && scrollEnabled) {
                    moveToOffset(currentOffset + (int) scrollDelta);
                }
                break;
        }
        // Cleared after each event; onNestedPreScroll sets it again when the child's nested scroll
        // runs during dispatch.
        preScrolled = false;
        return dispatchResult;
    }

    /**
     * While a nested scroll is active, the child drives movement through the nested callbacks
     * instead. Moves here shift the panel but return false, so children keep receiving events;
     * only the release after a real drag is intercepted, which sends children a cancel.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (nestedScrollActive) {
            return false;
        }
        boolean result = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (flingType == 1) {
                    startFling();
                }
                if (isDragging && passedTouchSlop) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnabled) {
                    moveToOffset(currentOffset + (int) scrollDelta);
                }
                break;
        }
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN and blocking the parent's interception lets this view receive the
                // rest of a gesture that began on the panel.
                if (touchStartedOnContent) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release starts the fling whatever flingType is, unlike the intercept path, which
                // only snaps for type 1.
                startFling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnabled) {
                    moveToOffset(currentOffset + (int) scrollDelta);
                }
                break;
        }
        return true;
    }

    @Override public void computeScroll() {
        super.computeScroll();
        Logger.get().debug("DynamicView", "computeScroll");
        // Each frame moves to the Scroller's current value and invalidates to request the next
        // frame until the Scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            moveToOffset(scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        this.parentHelper.onStopNestedScroll(target);
    }

    @Override
    public int getNestedScrollAxes() {
        return this.parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The untyped variant refuses, so nested scrolling is accepted only through the typed
        // NestedScrollingParent2 variant below.
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        // Accepts any vertical or horizontal nested scroll and records whether the horizontal axis
        // was offered.
        boolean accept = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) + (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
        this.nestedScrollActive |= accept;
        this.horizontalScroll = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
        return accept;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        this.parentHelper.onStopNestedScroll(target, type);
        // At the end of the touch phase of a nested scroll, snap mode settles on a stop unless the
        // panel is fully expanded.
        if (flingType == 1 && type == ViewCompat.TYPE_TOUCH && this.viewHeight != this.currentOffset) {
            startFling();
        }
        this.nestedScrollActive = false;
        this.horizontalScroll = false;
        this.lockedAxis = 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Set by onNestedPreScroll when a fling began fully expanded, so exactly one following
        // nested-scroll step is ignored.
        if (this.skipNextScroll) {
            this.skipNextScroll = false;
            return;
        }
        // Only leftover downward scroll that the child could not use, with the child at its top,
        // shrinks the panel by that amount.
        if (dyConsumed == 0 && dyUnconsumed < 0 && scrollEnabled) {
            moveToOffset(currentOffset + dyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // TYPE_TOUCH marks finger-driven scrolling; other types come from the child's fling.
        this.nestedScrollActive = type == ViewCompat.TYPE_TOUCH;
        this.initialDirection = this.nestedScrollActive ? 0 : (this.initialDirection == 0 ? (viewHeight == currentOffset ? 1 : -1) : this.initialDirection);
        this.preScrolled = true;
        if (consumed == null) {
            return;
        }
        // At full expansion during a horizontal nested scroll, the first step's larger component
        // fixes the axis until the nested scroll stops.
        if (horizontalScroll && lockedAxis == 0 && viewHeight == currentOffset) {
            lockedAxis = Math.abs(dx) >= Math.abs(dy) ? SCROLL_AXIS_HORIZONTAL : SCROLL_AXIS_VERTICAL;
        }
        if (lockedAxis == SCROLL_AXIS_HORIZONTAL) {
            // With horizontal locked, all vertical movement is consumed so the child cannot scroll
            // vertically.
            consumed[1] = dy;
            return;
        }
        consumed[0] = dx;
        if (allowChildScroll && target instanceof ScrollingView && target.canScrollVertically(1)) {
            return;
        }
        // Fully expanded: a touch leaves dy to the child. A fling that began expanded skips one
        // nested-scroll step, and a fling that began collapsed has its dy consumed so it stops at
        // full expansion.
        if (viewHeight == currentOffset) {
            if (!nestedScrollActive) {
                if (initialDirection > 0) {
                    skipNextScroll = true;
                } else {
                    consumed[1] = dy;
                }
            }
            if (horizontalScroll) {
                moveToOffset(currentOffset + dy);
            }
            return;
        }
        // Below full expansion, the panel takes all vertical movement. A touch moves it by the
        // tracked scrollDelta rather than dy, and a child fling starts this view's own fling or
        // snap if none is running.
        consumed[1] = dy;
        if (type == ViewCompat.TYPE_TOUCH) {
            scroller.forceFinished(true);
            if (scrollEnabled) {
                moveToOffset(currentOffset + (int) scrollDelta);
            }
        } else if (scroller.isFinished()) {
            startFling();
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    public void addScrollListener(ScrollListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollListener listener) {
        listeners.remove(listener);
    }

    /**
     * Type 0 is reported while dragging and 1 otherwise; finished reflects whether the Scroller is
     * idle.
     */
    private void notifyScroll(int markId, int maxOffset, int currentOffset) {
        for (ScrollListener listener : listeners) {
            listener.onScrollChanged(markId, maxOffset, currentOffset, isDragging ? 0 : 1, scroller.isFinished());
        }
    }

    public void bindConfigs(ScrollConfig... configs) {
        if (configs == null || configs.length == 0) {
            Logger.get().warn(TAG, "bindConfig empty");
            return;
        }
        bindConfigsWithCurrent(configs[0].markId, configs);
    }

    /**
     * Builds the stop list in array order and makes the last node whose markId matches current.
     * After the first layout it recomputes offsets and re-applies the current stop immediately;
     * before it, onLayout does this.
     */
    public void bindConfigsWithCurrent(int markId, ScrollConfig... configs) {
        firstNode = new ScrollNode(configs[0]);
        if (firstNode.config.markId == markId) {
            curNode = firstNode;
        }
        ScrollNode nn = firstNode;
        for (int i = 1; i < configs.length; i++) {
            ScrollNode n = new ScrollNode(configs[i]);
            nn.next = n;
            n.prev = nn;
            nn = n;
            if (nn.config.markId == markId) {
                curNode = nn;
            }
        }
        if (curNode == null) {
            Logger.get().warn(TAG, "bindConfig after curConfig empty");
        }
        if (initialized) {
            resetStatus();
            applyOffset(curNode.offset);
        }
    }

    /**
     * Replaces the first node with a matching markId in place, keeping its neighbours and its role
     * as head or current. It moves the panel only when the replaced node is current; nothing
     * happens if no node matches.
     */
    public void updateConfig(ScrollConfig config) {
        ScrollNode nn = firstNode;
        while (nn != null) {
            if (nn.config.markId == config.markId) {
                break;
            }
            nn = nn.next;
        }
        if (nn == null) {
            Logger.get().warn(TAG, "updateConfig not found " + config.markId);
            return;
        }
        ScrollNode n = new ScrollNode(config);
        if (nn.prev != null) {
            nn.prev.next = n;
        }
        if (nn.next != null) {
            nn.next.prev = n;
        }
        n.prev = nn.prev;
        n.next = nn.next;
        if (firstNode == nn) {
            firstNode = n;
        }
        if (curNode == nn) {
            curNode = n;
        }
        recomputeNodeOffsets();
        if (curNode == n) {
            moveToOffset(curNode.offset);
        }
    }

    /**
     * Animates to the stop; clampOffset updates curNode as the offset passes through segments
     * during computeScroll.
     */
    public void moveToConfig(int markId) {
        ScrollNode nn = firstNode;
        while (nn != null) {
            if (nn.config.markId == markId) {
                break;
            }
            nn = nn.next;
        }
        if (nn == null) {
            Logger.get().warn(TAG, "moveConfig not found " + markId);
            return;
        }
        smoothScrollTo(nn.offset);
    }

    /**
     * A maxOffset of -1 means the full height; every offset is capped at the height, and a larger
     * previous offset is lowered to match. Example with height 800 and maxOffsets 200, -1, 1000:
     * offsets 200, 800, 800.
     */
    private void recomputeNodeOffsets() {
        ScrollNode nn = firstNode;
        while (nn != null) {
            if (nn.config.maxOffset == -1) {
                nn.offset = viewHeight;
            } else {
                nn.offset = nn.config.maxOffset;
            }
            if (nn.offset > viewHeight) {
                nn.offset = viewHeight;
            }
            if (nn.prev != null && nn.prev.offset > nn.offset) {
                nn.prev.offset = nn.offset;
            }
            nn = nn.next;
        }
    }

    private void bindDefaultConfig() {
        // A single stop at offset 0 keeps the panel collapsed.
        bindConfigs(new ScrollConfig(0, 0, BOTTOM_OFFSET));
    }

    public ScrollConfig getCurrentConfig() {
        return curNode == null ? null : curNode.config;
    }

    public void setFlingType(int type) {
        flingType = type;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public static interface ScrollListener {
        void onLayoutFinished();

        /**
         * offsetDiff is the length of the reported segment and currentOffset is the progress
         * within it, not the absolute offset.
         */
        void onScrollChanged(int markId, int offsetDiff, int currentOffset, int type, boolean finished);
    }

    /**
     * Orientation values for ScrollConfig; onLayout places the panel identically for both.
     */
    private static final int TOP_OFFSET = 1;
    private static final int BOTTOM_OFFSET = 2;
    private static final String TAG = "DynamicView";

    private final class ScrollNode {
        final ScrollConfig config;

        ScrollNode prev;
        ScrollNode next;
        /**
         * Derived from config.maxOffset and the container height by recomputeNodeOffsets; config
         * is never changed, so updateConfig swaps in a new node.
         */
        int offset;

        ScrollNode(ScrollConfig owner) {
            this.config = owner;
        }
    }

    public static final class ScrollConfig {
        private final int markId;
        /**
         * Stop height in pixels, or -1 for the full height.
         */
        private final int maxOffset;
        private final int orientation;

        public ScrollConfig(int markId, int maxOffset, int orientation) {
            this.markId = markId;
            this.maxOffset = maxOffset;
            this.orientation = orientation;
        }

        public int getMarkId() {
            return markId;
        }

        /** 同 getMarkId: 详情页以档位(step)称呼 */
        public int getId() {
            return markId;
        }

        public int getStep() {
            return markId;
        }
    }
}
