/*
 * Arranges a header view, up to ten McDragItemView children and a footer view from top to bottom,
 * and lets the user reorder the items by dragging after a long press. The first nine items sit in
 * a three-column grid of square cells, and a tenth sits beside the last cell. Touch events pass
 * from onInterceptTouchEvent and onTouchEvent to a ViewDragHelper, whose DragCallback captures a
 * draggable item, maps its center to a target cell on each move, and shifts the other items
 * through shiftItems and sortItems. The slots array holds the cell bounds that onLayout records,
 * and the long-press hit test, the shifting code and the drop placement all read it. Releasing an
 * item inside the bottom band of the screen removes it instead of dropping it, and DragListener
 * reports drag, near-bottom, removal and single-item states.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McPicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class McDragSortLayout extends ViewGroup {

    /**
     * System long-press duration in ms. It is the delay before the lift feedback and also the hold
     * time after which touch events reach the drag helper.
     */
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    private ViewDragHelper dragHelper;
    private DragListener dragListener;
    private ItemClickListener itemClickListener;

    private View header;
    private View footer;

    private int headerHeight = 0;
    private int footerHeight = 0;
    /**
     * Height in pixels of the bottom band that acts as the delete zone. -1 means not yet set, and
     * getBottomHeight then fills in 48dp.
     */
    public int bottomHeight = -1;

    private int columnCount = 3;
    /**
     * Cells in the grid proper, 3 rows of 3. A tenth item, when present, gets slot 9 outside the
     * grid.
     */
    private static final int MAX_ITEMS = 9;

    /**
     * Items in slot order. After sortItems and onLayout, each item's list position equals its
     * getIndex(), and updateDragTarget and shiftItems rely on this when they read items by
     * position.
     */
    private List<McDragItemView> contentViews = new ArrayList<>();
    /**
     * Cell bounds keyed 0..MAX_ITEMS, created empty in init and filled by onLayout. An empty slot
     * has zero size, so contains never matches it.
     */
    private SparseArray<Slot> slots = new SparseArray<>();

    private int columnGap = 0;
    private int leftPadding = 60;
    /**
     * Starting value only. onMeasure overwrites it with the width left over after the left
     * padding, three cells and two gaps.
     */
    private int rightPadding = 60;
    private int itemSize = 0;

    /**
     * Last raw screen Y of the finger, updated only for events passed to the drag helper. It is
     * compared against the bottom band on every move and on release.
     */
    int touchRawY = 0;
    /**
     * Time of the last ACTION_DOWN in ms. onTouchEvent forwards events to the drag helper only
     * after LONG_PRESS_TIMEOUT has passed since then.
     */
    long touchDownTime = 0;
    /**
     * touching is true between down and up or cancel. dragging turns true on the first move seen
     * by onTouchEvent, which stops the delayed lift check from acting.
     */
    boolean touching = false, dragging = false;

    /**
     * Item last offered to tryCaptureView. It is set even when that item turns out not to be
     * draggable.
     */
    private McDragItemView dragItem;
    /**
     * Last near-bottom state reported, so onNearBottomChanged fires only when the state flips.
     */
    private boolean nearBottom = false;

    public McDragSortLayout(Context context) {
        super(context);
        init();
    }

    public McDragSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public McDragSortLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sensitivity 3 is three times the normal value of 1, so the helper starts a drag after a
        // shorter movement. DragCallback decides which child may move.
        dragHelper = ViewDragHelper.create(this, 3.f, new DragCallback());

        // Sizes are given in dp and converted with the screen density, and the cast truncates. For
        // example, 17.5dp at density 3 is 52.5, which becomes 52 px.
        columnGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.5f, getResources().getDisplayMetrics());
        rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85.5f, getResources().getDisplayMetrics());
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());

        // Creates ten slots, 0 through 9: nine grid cells plus the slot used by a tenth item.
        for (int i = 0; i <= MAX_ITEMS; i++) {
            slots.put(i, new Slot(0, 0, 0, 0));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer must be declared as children with these ids in XML. Measuring and
        // layout use them without null checks, so a missing one fails here at inflation time.
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        if (null == header) throw new NullPointerException("header is not found");
        if (null == footer) throw new NullPointerException("footer is not found");
    }

    /**
     * Before removing, moves the current last item back one slot. With ten items it goes to slot
     * 8, the last grid cell; otherwise it goes to the slot before its own index, so an item at
     * index 4 moves to slot 3. Only that one item is moved directly, and the relayout after
     * removeView reassigns all indices from list order.
     */
    public void removeItem(McDragItemView view) {
        if (contentViews.size() == 10) {
            int i = contentViews.size() - 1;
            if (i >= 0) {
                layoutItemAt(contentViews.get(i), slots.get(8));
            }
        } else {
            int i = contentViews.size() - 1;
            if (i >= 0) {
                McDragItemView v = contentViews.get(i);
                layoutItemAt(v, slots.get(v.getIndex() - 1));
            }
        }
        contentViews.remove(view);
        removeView(view);
        if (null != dragListener) {
            dragListener.onItemRemoved();
        }
        // Fires whenever a removal leaves exactly one item in the list.
        if (contentViews.size() == 1) {
            if (null != dragListener) {
                dragListener.onSingleItemLeft();
            }
        }
    }

    /**
     * Adds only while the list holds at most nine items, so the list never exceeds ten and extra
     * calls are ignored. The view goes in at child position 1 while the list entry goes at the
     * end. Cell placement follows the list, not child order, because onLayout reads contentViews.
     */
    public void appendItem(final McDragItemView item) {
        if (contentViews.size() <= 9) {
            contentViews.add(item);
            addView(item, 1);
            // The index is read at click time, so it reflects any reordering done since the item
            // was added.
            item.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(item.getIndex(), item, item.getBean());
                    }
                }
            });
        }
    }

    /**
     * Inserts the new item before the current last list entry, so the last item stays last:
     * [A,B,C] plus X gives [A,B,X,C]. An empty list simply takes the item, and the same nine-item
     * limit as appendItem applies.
     */
    public void insertItem(final McDragItemView item) {
        if (contentViews.size() <= 9) {
            if (contentViews.size() == 0) {
                contentViews.add(item);
                addView(item, 1);
            } else {
                int i = contentViews.size() - 1;
                contentViews.add(i, item);
                addView(item, i);
            }
            item.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(item.getIndex(), item, item.getBean());
                    }
                }
            });
        }
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while the drag helper moves a view on its own. continueSettling(true)
        // returns false once no such movement is in progress.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * On down, records touch state and schedules the long-press lift check; on up or cancel,
     * resets that state. The drag helper then decides whether to intercept, and any exception
     * falls back to the default ViewGroup behavior instead of propagating.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touching = true;
                    touchDownTime = System.currentTimeMillis();
                    // Coordinates are in this layout's space, the same space as the slot bounds
                    // used by the delayed check.
                    updateDragState(ev.getX(), ev.getY(), true);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touching = false;
                    dragging = false;
                    updateDragState(ev.getX(), ev.getY(), false);
                    // Clears the drag state for listeners even when no drag ever started.
                    notifyDragState(false);
                    break;
                }
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Returns true for every event so this layout keeps receiving the rest of the gesture. Events
     * reach the drag helper only once the finger has been down longer than the long-press timeout,
     * so a quick swipe never moves an item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    touching = false;
                    dragging = false;
                    updateDragState(event.getX(), event.getY(), false);
                    notifyDragState(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Marks dragging, which makes the pending lift check skip scaling an item.
                    dragging = true;
                    break;
                }
            }
            if (touchDownTime >= 0) {
                long duration = System.currentTimeMillis() - touchDownTime;
                // With a 500 ms timeout, for example, a move 300 ms after down is not forwarded,
                // while one 600 ms after down goes to the helper.
                if (duration > LONG_PRESS_TIMEOUT) {
                    // Raw Y is relative to the screen, matching the display height used for the
                    // bottom band.
                    touchRawY = (int) event.getRawY();
                    dragHelper.processTouchEvent(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With haveContext true, posts a check that runs after the long-press timeout. If the finger
     * is still down and has not moved, it finds the slot under the down point and lifts the
     * draggable item with that index, giving feedback before any movement. With haveContext false,
     * it scales every item back to normal size at once.
     */
    private void updateDragState(final float x, final float y, boolean haveContext) {
        if (haveContext) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!touching || dragging) return;
                    int index = -1;
                    // Scans all ten slots, and the first one whose open bounds contain the point
                    // wins.
                    for (int i = 0; i < slots.size(); i++) {
                        Slot slot = slots.get(i);
                        if (slot.contains(x, y)) {
                            index = i;
                            break;
                        }
                    }
                    // A slot index at or beyond the item count has no item behind it; for example,
                    // touching slot 5 with four items does nothing.
                    if (index != -1 && index < contentViews.size()) {
                        for (McDragItemView ansbean : contentViews) {
                            if (null != ansbean && ansbean.isDraggable() && ansbean.getIndex() == index) {
                                ansbean.bringToFront();
                                scaleView(ansbean, true);
                                notifyDragState(true);
                                break;
                            }
                        }
                    }
                }
            }, LONG_PRESS_TIMEOUT);
        } else {
            for (McDragItemView ansbean : contentViews) {
                scaleView(ansbean, false);
            }
        }
    }

    private void notifyDragState(boolean isDrag) {
        if (null != dragListener) {
            dragListener.onDraggingChanged(isDrag);
        }
    }

    /**
     * Callback for ViewDragHelper. It picks which child may be captured and leaves its movement
     * unclamped. On release it either drops the item into a free slot or deletes it.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only the captured item triggers retargeting and the near-bottom check, once per
            // position change.
            if (changedView == dragItem) {
                updateDragTarget((McDragItemView) changedView);
                updateBottomState();
            }
        }

        /**
         * Only McDragItemView children other than header and footer are candidates, and only
         * draggable ones are captured. On capture, the parent is told not to intercept, so a
         * scrolling parent cannot take over the vertical drag.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean capture = false;
            if (child != header && child != footer && child instanceof McDragItemView) {
                dragItem = (McDragItemView) child;
                capture = dragItem.isDraggable();
                if (capture) {
                    child.bringToFront();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scaleDraggingItem(true);
                    notifyDragState(true);
                }
            }
            return capture;
        }

        /**
         * Nonzero ranges let the helper treat horizontal and vertical moves as drags. Items are
         * measured as squares, so the child's height here equals its width.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredHeight();
        }

        /**
         * No clamping in either direction: the item follows the finger anywhere, even outside the
         * layout, which lets it reach the bottom delete band.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        /**
         * Above the bottom band, the item drops into the one index among the first count that no
         * other item holds, which after shiftItems is the cell the others left free. Example: with
         * A0 B1 C2 D3 and A dragged to cell 2, the result is B0 C1 A2 D3, and candidates {0,1,2,3}
         * minus {0,1,3} leave 2. If no index is free, getTargetIndex is used. Inside the band, the
         * item is removed instead.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            scaleDraggingItem(false);
            notifyDragState(false);
            if (touchRawY < getResources().getDisplayMetrics().heightPixels - getBottomHeight()) {
                ArrayList<Integer> candidate = new ArrayList<>();
                // count is capped at nine, so slot 9 is never a drop candidate.
                int count = Math.min(contentViews.size(), MAX_ITEMS);
                for (int i = 0; i < count; i++) {
                    candidate.add(i);
                }
                for (McDragItemView itemView : contentViews) {
                    if (itemView != dragItem) {
                        // Casting to Integer makes remove delete by value; remove(int) would
                        // delete by position.
                        candidate.remove((Integer) itemView.getIndex());
                    }
                }
                int dropIndex = dragItem.getTargetIndex();
                if (candidate.size() > 0) {
                    dropIndex = candidate.get(0);
                }
                dragItem.setIndex(dropIndex);
                Slot slot = slots.get(dropIndex);
                layoutItemAt(dragItem, slot);
            } else {
                removeItem(dragItem);
            }
        }
    }

    /**
     * Compares the last raw finger Y with the screen height minus the bottom band, and notifies
     * only when the side changes. On a 1920 px screen at density 3, the default band is 144 px, so
     * the edge is at 1776 px.
     */
    public void updateBottomState() {
        if (touchRawY > getResources().getDisplayMetrics().heightPixels - getBottomHeight()) {
            if (!nearBottom) {
                nearBottom = true;
                if (null != dragListener) {
                    dragListener.onNearBottomChanged(true);
                }
            }
        } else {
            if (nearBottom) {
                nearBottom = false;
                if (null != dragListener) {
                    dragListener.onNearBottomChanged(false);
                }
            }
        }
    }

    /**
     * 根据拖动项中心点计算目标格子，并移动其他项
     */
    private void updateDragTarget(McDragItemView dragView) {
        // Column and row use itemSize alone as the step, without columnGap. Example: with itemSize
        // 255, leftPadding 52, header bottom 300 and center (600, 700), the column is 548/255 = 2,
        // the row is 400/255 = 1 and the target is 2 + 3 = 5; with four items it is clamped to 3.
        int dragX = dragView.getLeft() + (itemSize / 2);
        int dragY = dragView.getTop() + (itemSize / 2);
        int old = dragView.getIndex();
        int offsetX = (dragX - leftPadding) / itemSize;
        if (offsetX <= 0) offsetX = 0;
        if (offsetX > 2) offsetX = 2;
        int offsetY = (dragY - header.getBottom()) / itemSize;
        if (offsetY < 0) offsetY = 0;
        int target = offsetX + (offsetY * columnCount);
        if (target < 0) target = 0;
        if (target >= contentViews.size()) {
            target = contentViews.size() - 1;
        }
        // If the item at the target position is not draggable, the target steps back by one, so a
        // fixed item keeps its place. The next check keeps the result from going below 0.
        if (!contentViews.get(target).isDraggable()) {
            target--;
        }
        if (target < 0) {
            target = 0;
        }
        // Shifting runs only when the target changes, so small moves within one cell do nothing.
        if (old != target) {
            shiftItems(old, target);
            dragItem.setTargetIndex(target);
        }
    }

    /**
     * Moves each draggable item between from and to one slot toward from, laying it out at once,
     * and gives the dragged item the index of the last slot freed. Non-draggable items are skipped
     * and keep their slots. Example: from 1 to 3 moves the items at 2 and 3 to slots 1 and 2, and
     * the dragged item gets index 3. Sorting afterwards restores list order by index.
     */
    private void shiftItems(int from, int to) {
        if (from < to) {
            for (int i = from + 1; i <= to; i++) {
                McDragItemView temp = contentViews.get(i);
                if (temp.isDraggable()) {
                    temp.setIndex(i - 1);
                    layoutItemAt(temp, slots.get(i - 1));
                    dragItem.setIndex(i);
                }
            }
        } else {
            for (int i = from - 1; i >= to; i--) {
                McDragItemView temp = contentViews.get(i);
                if (temp.isDraggable()) {
                    temp.setIndex(i + 1);
                    layoutItemAt(temp, slots.get(i + 1));
                    dragItem.setIndex(i);
                }
            }
        }
        sortItems();
    }

    /**
     * Sorts ascending by getIndex. Subtraction cannot overflow for indices 0 to 9.
     */
    private void sortItems() {
        Collections.sort(contentViews, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByIndex((McDragItemView) lhs, (McDragItemView) rhs);
            }

            public int compareByIndex(McDragItemView lhs, McDragItemView rhs) {
                return lhs.getIndex() - rhs.getIndex();
            }
        });
    }

    /**
     * Returns MarginLayoutParams so header and footer margins from XML are kept, and the casts in
     * onMeasure and onLayout hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Stacks three blocks vertically: the header block, then the grid rows, then the footer. The
     * footer is stretched so that the whole content reaches at least the screen height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional measured size first. The MATCH_PARENT branches and rightPadding read
        // it through getMeasuredHeight and getMeasuredWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        // header
        MarginLayoutParams hLp = (MarginLayoutParams) header.getLayoutParams();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(sizeW - hLp.leftMargin - hLp.rightMargin, getSuggestedMinimumWidth()), MeasureSpec.AT_MOST);
        if (hLp.height == LayoutParams.MATCH_PARENT) {
            // A MATCH_PARENT header takes this layout's provisional height. If that is 0, it takes
            // the measured height of a NestedScrollView parent.
            headerHeight = getMeasuredHeight();
            if (headerHeight == 0 && null != getParent() && getParent() instanceof NestedScrollView) {
                headerHeight = ((NestedScrollView) (getParent())).getMeasuredHeight();
            }
        } else if (hLp.height == LayoutParams.WRAP_CONTENT) {
            if (header instanceof ViewGroup) {
                int height = 0;
                int childCount = ((ViewGroup) header).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    measureChild(((ViewGroup) header).getChildAt(i), childWidthMeasureSpec, heightMeasureSpec);
                    // Children of a RelativeLayout or a horizontal LinearLayout sit side by side
                    // or overlap, so the tallest one counts. Other containers stack their
                    // children, so their heights are summed.
                    height = header instanceof RelativeLayout || (header instanceof LinearLayout && ((LinearLayout) header).getOrientation() == LinearLayout.HORIZONTAL) ? Math.max(height, ((ViewGroup) header).getChildAt(i).getMeasuredHeight()) : height + ((ViewGroup) header).getChildAt(i).getMeasuredHeight();
                }
                headerHeight = height;
            }
        } else {
            headerHeight = hLp.height;
        }
        if (headerHeight == 0) {
            // getMinimumHeight exists only from API 16, hence the version check; below that the
            // fallback is 0.
            headerHeight = Build.VERSION.SDK_INT > 15 ? header.getMinimumHeight() : 0;
        }
        // The AT_MOST limit is never below headerHeight, so even a zero height spec lets the
        // header reach it.
        int hHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(sizeH - hLp.bottomMargin - hLp.topMargin, headerHeight), MeasureSpec.AT_MOST);
        measureChild(header, childWidthMeasureSpec, hHeightSpec);
        // grid
        int contentPadding = hLp.topMargin + header.getMeasuredHeight();
        contentPadding += hLp.bottomMargin;
        //计算item个数
        int count = Math.min(contentViews.size(), MAX_ITEMS);
        // onLayout uses the recomputed rightPadding to place slot 9.
        rightPadding = getMeasuredWidth() - leftPadding - (columnCount * itemSize) - ((columnCount - 1) * columnGap);
        // Rows are the item count divided by three, rounded up and capped at three. For example,
        // five items give two rows, adding 2 × itemSize + 1 × columnGap. A tenth item shares the
        // last row and adds no height.
        int rows = count / columnCount;
        int maxRow = MAX_ITEMS / columnCount;
        if (count % columnCount != 0) {
            rows++;
        }
        if (rows > maxRow) {
            rows = maxRow;
        }
        if (rows > 0) {
            contentPadding = contentPadding + (itemSize * rows) + (columnGap * (rows - 1));
        }
        int childCount = getChildCount();
        // Every child other than header and footer is measured as an exact itemSize square.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                measureChild(child, MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
            }
        }
        // footer
        MarginLayoutParams fLp = (MarginLayoutParams) footer.getLayoutParams();
        int fChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(sizeW - fLp.leftMargin - fLp.rightMargin, getSuggestedMinimumWidth()), MeasureSpec.AT_MOST);
        if (fLp.height == LayoutParams.MATCH_PARENT) {
            // footerHeight keeps its value between passes, and each branch takes the larger of the
            // old and new values, so the footer never shrinks from one measure pass to the next.
            footerHeight = Math.max(getMeasuredHeight() - contentPadding - getTop(), footerHeight);
            if (footerHeight <= 0 && null != getParent() && getParent() instanceof NestedScrollView) {
                footerHeight = Math.max(((NestedScrollView) (getParent())).getMeasuredHeight() - contentPadding - ((NestedScrollView) (getParent())).getTop(), footerHeight);
            }
        } else if (fLp.height == LayoutParams.WRAP_CONTENT) {
            if (footer instanceof ViewGroup) {
                int height = 0;
                int childCount1 = ((ViewGroup) footer).getChildCount();
                for (int i = 0; i < childCount1; i++) {
                    measureChild(((ViewGroup) footer).getChildAt(i), childWidthMeasureSpec, heightMeasureSpec);
                    height = footer instanceof RelativeLayout || (footer instanceof LinearLayout && ((LinearLayout) footer).getOrientation() == LinearLayout.HORIZONTAL) ? Math.max(height, ((ViewGroup) footer).getChildAt(i).getMeasuredHeight()) : height + ((ViewGroup) footer).getChildAt(i).getMeasuredHeight();
                }
                footerHeight = Math.max(height, footerHeight);
            }
        } else {
            footerHeight = Math.max(fLp.height, footerHeight);
        }
        int minHFooter = Build.VERSION.SDK_INT > 15 ? footer.getMinimumHeight() : 0;
        footerHeight = Math.max(minHFooter, footerHeight);
        // If header, grid and footer together are shorter than the screen, the footer grows to
        // fill the rest, minus this layout's top margin. Example: with a 1920 px screen,
        // contentPadding 900, top margin 0 and footer 400, the footer becomes 1020.
        if (footerHeight + contentPadding < getResources().getDisplayMetrics().heightPixels) {
            MarginLayoutParams selfLp = (MarginLayoutParams) getLayoutParams();
            footerHeight = Math.max(getResources().getDisplayMetrics().heightPixels - contentPadding - selfLp.topMargin, footerHeight);
        }
        int fHeightSpec = MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY);
        measureChild(footer, fChildWidthMeasureSpec, fHeightSpec);
        int contentHeight = fLp.topMargin + footer.getMeasuredHeight();
        contentHeight += fLp.bottomMargin;
        contentHeight += contentPadding;
        // put it together
        int measureW, measureH;
        int maxW = Math.max(header.getMeasuredWidth(), footer.getMeasuredWidth());
        // An exact spec wins. Otherwise the width is the wider of header and footer, and the
        // height is the summed content.
        if (modeW == MeasureSpec.EXACTLY) {
            measureW = sizeW;
        } else {
            measureW = maxW;
        }
        if (modeH == MeasureSpec.EXACTLY) {
            measureH = sizeH;
        } else {
            measureH = contentHeight;
        }
        setMeasuredDimension(measureW, measureH);
    }

    /**
     * Places the header at its margins and then the items cell by cell below it, recording each
     * cell in slots. The footer's top uses only the header block and the footer's own top margin,
     * so the grid cells share the footer's upper area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // header
        MarginLayoutParams hLp = (MarginLayoutParams) header.getLayoutParams();
        header.layout(
            hLp.leftMargin,
            hLp.topMargin,
            hLp.leftMargin + header.getMeasuredWidth(),
            hLp.topMargin + header.getMeasuredHeight()
        );
        // calc content padding
        int contentPadding = hLp.topMargin + header.getMeasuredHeight();
        contentPadding += hLp.bottomMargin;
        // grid
        int count = Math.min(getChildCount() - 2, MAX_ITEMS);
        int rows = count / columnCount;
        int maxRow = MAX_ITEMS / columnCount;
        if (count % columnCount != 0) {
            rows++;
        }
        if (rows > maxRow) {
            rows = maxRow;
        }
        if (rows > 0) {
            int left = leftPadding;
            int top = contentPadding;
            for (int row = 1; row <= rows; row++) { // rows
                int bottom = top + itemSize;
                for (int i = 1; i <= columnCount; i++) { // columns
                    int right = left + itemSize;
                    int index = (row - 1) * columnCount + i - 1;
                    if (index < count) {
                        McDragItemView view = contentViews.get(index);
                        // Resets each item's index to its list position and refreshes the slot
                        // bounds, so slot data always matches the last layout.
                        view.setIndex(index);
                        slots.get(index).setBounds(left, top, right, bottom);
                        view.layout(left, top, right, bottom);
                        // Adds a gap after the first two columns only, since i == 3 is the last
                        // column; left is reset for each row anyway.
                        left = i != 3 ? left + itemSize + columnGap : left + itemSize;
                    }
                }
                top = row < rows ? top + itemSize + columnGap : top + itemSize;
                left = leftPadding;
            }
            // A tenth item goes into slot 9, on the same row as slot 8 and to its right. Its
            // bounds are derived from slot 8, columnGap, itemSize and rightPadding.
            if (contentViews.size() == 10) {
                McDragItemView item = contentViews.get(9);
                item.setIndex(9);
                Slot slot8 = slots.get(8);
                Slot slot9 = slots.get(9);
                slot9.setBounds(slot8.left + columnGap + rightPadding + itemSize, slot8.top, slot8.right + columnGap + itemSize, slot8.bottom);
                slot9 = slots.get(9);
                item.layout(slot9.left, slot9.top, slot9.right, slot9.bottom);
            }
        }
        // footer
        MarginLayoutParams fLp = (MarginLayoutParams) footer.getLayoutParams();
        footer.layout(
            fLp.leftMargin,
            fLp.topMargin + contentPadding,
            fLp.leftMargin + footer.getMeasuredWidth(),
            fLp.topMargin + contentPadding + footer.getMeasuredHeight()
        );
    }

    /**
     * Moves an item straight to a slot's bounds and ignores a null item or slot. Each call sets a
     * fresh LayoutTransition on the item with CHANGING enabled; that type needs API 16, hence the
     * check.
     */
    public synchronized void layoutItemAt(McDragItemView item, Slot slot) {
        if (null == item || null == slot) return;
        LayoutTransition layoutTransition = new LayoutTransition();
        if (Build.VERSION.SDK_INT >= 16) {
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        }
        item.setLayoutTransition(layoutTransition);
        item.layout(slot.getLeft(), slot.getTop(), slot.getRight(), slot.getBottom());
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    /**
     * Resolves the default 48dp band on first use. For example, density 2.625 gives 126 px after
     * truncation.
     */
    public int getBottomHeight() {
        if (bottomHeight == -1) {
            bottomHeight = (int) (48 * getResources().getDisplayMetrics().density);
        }
        return bottomHeight;
    }

    /**
     * Passing -1 restores the 48dp default on the next read.
     */
    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    private void scaleDraggingItem(boolean up) {
        scaleView(dragItem, up);
    }

    /**
     * Both calls use the same ViewPropertyAnimator, so X and Y scale together, to 1.1 when lifting
     * or back to 1.
     */
    private void scaleView(View view, boolean up) {
        if (null != view) {
            final float scale = 1.1f;
            view.animate().scaleX(up ? scale : 1.f);
            view.animate().scaleY(up ? scale : 1.f);
        }
    }

    /**
     * Returns the live list, not a copy, so changes to it alter what onLayout places.
     */
    public List<McDragItemView> getContentViews() {
        return contentViews;
    }

    /**
     * Mutable cell rectangle in this layout's coordinates, updated in place by onLayout.
     */
    public class Slot {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public Slot(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public void setBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        /**
         * Edges are excluded, so a point on a shared border matches neither cell, and a zero-size
         * slot matches nothing.
         */
        public boolean contains(float x, float y) {
            return x > left && x < right && y < bottom && y > top;
        }
    }

    /**
     * onDraggingChanged may repeat the same value, because lift, capture, release and up each
     * notify without checking the previous state.
     */
    public interface DragListener {

        void onDraggingChanged(boolean dragging);

        void onNearBottomChanged(boolean nearBottom);

        void onItemRemoved();

        void onSingleItemLeft();
    }

    public interface ItemClickListener {

        void onItemClick(int index, McDragItemView itemView, McPicBean bean);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Header and footer are not in contentViews, so they stay attached.
     */
    public void removeAllItems() {
        for (McDragItemView itemView : contentViews) {
            removeView(itemView);
        }
    }

    /**
     * 获取底部视图
     *
     * @return 视图
     */
    public View getFooterView() {
        return footer;
    }
}
