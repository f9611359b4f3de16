/*
 * A vertical wheel picker that draws every adapter item in one column shifted by scrollOffset and
 * highlights the row under a fixed selection band in the middle of the view. onMeasure computes
 * the text baseline, content height and band bounds, and onDraw paints the column three times with
 * different paints, each pass clipped tighter around the band. Dragging changes scrollOffset
 * directly; on release the view either snaps to the nearest item or flings and then snaps after
 * the fling's duration. The selected index is always derived from scrollOffset rather than stored.
 * Scroll accessibility events pass through a delegate that lets one through per selection change,
 * gated by pendingScrollEvent.
 */
package com.didi.carmate.common.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;

import com.didi.carmate.common.R;
import com.didi.carmate.common.widget.scroll.ScrollStep;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.galrotra.common.widget.wheel.adapter.AbstractWheelAdapter;

import java.util.LinkedList;

/**
 * scrollOffset 0 puts item 0 on the selection band, and each further item needs another
 * -itemHeight, so item i is selected at scrollOffset -i * itemHeight.
 */
public class WheelView extends ScrollableView implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    private int textGravity;
    private float textSize;

    private float lineSplitHeight;

    /**
     * Distance between consecutive rows, set once from attributes: textSize 40 and lineSplitHeight
     * 20 give 60.
     */
    private float itemHeight;
    /**
     * Lower clamp for scrollOffset, recomputed by updateMetrics from the adapter's item count.
     */
    private float contentHeight;
    private float lastTouchY;
    private float scrollOffset;

    /**
     * First pass is unclipped, second is clipped to one row above and below the band, third to the
     * band itself; later passes overdraw earlier ones inside their clip.
     */
    private Paint firstTextPaint;
    private Paint secondTextPaint;
    private Paint thirdTextPaint;
    private Paint splitLinePaint;

    private String badgeText;
    private float badgeWidth = 0;
    private float badgeTextBaseline;
    private Paint badgePaint;

    int iconMarginLeft;

    /**
     * Reused both as the out-parameter of getClipBounds and as the drawable's bounds, so it holds
     * no state between calls.
     */
    Rect drawableBounds;
    private int iconColorSelected;
    private int iconColorNormal;

    private AbstractWheelAdapter adapter;

    /**
     * Consumed and cleared by AccessibilityHelper.sendAccessibilityEvent; a TYPE_VIEW_SCROLLED
     * event is only delivered while this is true.
     */
    private boolean pendingScrollEvent = false;
    /**
     * -1 means nothing has been drawn yet, so the first draw announces the initial selection.
     */
    private int lastItemIndex = -1;

    /**
     * Computed by updateSelectionBounds from the measured height; all four stay 0 until the view
     * is measured with a non-empty adapter.
     */
    private float aboveClipTop;
    private float belowClipBottom;
    private float selectedTop;
    private float selectedBottom;
    private Rect secondaryClipRect = new Rect();
    private Rect tertiaryClipRect = new Rect();

    private VelocityTracker velocityTracker;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        setInterpolator(new DecelerateInterpolator());
        setOnClickListener(this);
        velocityTracker = VelocityTracker.obtain();
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityHelper());
        setFocusable(true);
        // Only the AUTO default is overridden, so an explicit setting from layout or code is kept.
        if (ViewCompat.getImportantForAccessibility(this)
                == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this,
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Every attribute falls back to -1, which as a color int is opaque white and as a size is
     * negative.
     */
    private void initAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.btsWheel);
        int textColorFirst = attributes.getColor(R.styleable.btsWheel_btsTextColorFirst, -1);
        int textColorSecond = attributes.getColor(R.styleable.btsWheel_btsTextColorSecond, -1);
        int textColorThird = attributes.getColor(R.styleable.btsWheel_btsTextColorThird, -1);
        textSize = attributes.getDimension(R.styleable.btsWheel_btsTextSize, -1);
        int splitLineColor = attributes.getColor(R.styleable.btsWheel_btsSplitLineColor, -1);
        float splitLineWidth = attributes.getFloat(R.styleable.btsWheel_btsSplitLineWidth, -1);
        lineSplitHeight = attributes.getDimension(R.styleable.btsWheel_btsLineSplitHeight, -1);
        // Fixed here before layout, so later changes to textSize or lineSplitHeight would not
        // update the row spacing.
        itemHeight = textSize + lineSplitHeight;

        textGravity = attributes.getInt(R.styleable.btsWheel_btsTextGravity, -1);

        attributes.recycle();

        firstTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        firstTextPaint.setTextSize(textSize);
        firstTextPaint.setColor(textColorFirst);

        // Copies share the size and anti-alias flag of firstTextPaint; only the color differs per
        // pass.
        secondTextPaint = new TextPaint(firstTextPaint);
        thirdTextPaint = new TextPaint(firstTextPaint);
        secondTextPaint.setColor(textColorSecond);
        thirdTextPaint.setColor(textColorThird);

        splitLinePaint = new Paint();
        // A non-positive width leaves the Paint's default stroke width.
        if (splitLineWidth > 0) {
            splitLinePaint.setStrokeWidth(splitLineWidth);
        }

        splitLinePaint.setColor(splitLineColor);

        drawableBounds = new Rect();

        iconMarginLeft = getResources().getDimensionPixelSize(R.dimen.bts_wheel_item_icon_margin_left);

    }

    /**
     * Metrics are computed before the first refresh; the adapter must be non-null because it is
     * dereferenced on the last line.
     */
    public void setAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        updateMetrics();
        refreshView();
        this.adapter.setWheelView(this);
    }

    /**
     * Empty or null text leaves any earlier badge unchanged. Width is measured text plus 6dp of
     * padding: 30px of text at density 2 gives 42px. badgeTextBaseline is only set in
     * updateMetrics, so a measure or redraw must follow.
     */
    public void setBadge(String text, int colorSelected, int colorNormal) {
        if (!TextUtils.isEmpty(text)) {
            badgeText = text;
            iconColorSelected = colorSelected;
            iconColorNormal = colorNormal;

            badgePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            badgePaint.setTextSize(getResources().getDimension(R.dimen.bts_wheel_item_icon_text_size));
            badgePaint.setColor(getResources().getColor(R.color.bts_cm_white));

            badgeWidth = badgePaint.measureText(text) + getResources().getDisplayMetrics().density * 6;
        }
    }

    /**
     * Each save/restore pair undoes both the clip and the row translations that drawItems
     * accumulates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() <= 0) {
            return;
        }

        drawSplitLines(canvas);

        // first text
        canvas.save();
        drawItems(canvas, firstTextPaint);
        canvas.restore();

        // second text
        canvas.save();
        secondaryClipRect.set(0, (int) aboveClipTop, getMeasuredWidth(), (int) belowClipBottom);
        canvas.clipRect(secondaryClipRect);
        drawItems(canvas, secondTextPaint);
        canvas.restore();

        // third text
        canvas.save();
        tertiaryClipRect.set(0, (int) selectedTop, getMeasuredWidth(), (int) selectedBottom);
        canvas.clipRect(tertiaryClipRect);
        drawItems(canvas, thirdTextPaint);
        canvas.restore();
    }

    /**
     * Draws the lines around the selected item
     *
     * @param canvas
     *            the canvas for drawing
     */
    private void drawSplitLines(Canvas canvas) {
        // Lines sit 5dp outside the band on each side.
        float top = selectedTop ;
        float bottom = selectedBottom;
        int offset = (int)(5 * getResources().getDisplayMetrics().density);
        // top
        canvas.drawLine(0, top-offset, getMeasuredWidth(), top - offset, splitLinePaint);
        // bottom
        canvas.drawLine(0, bottom+offset, getMeasuredWidth(), bottom + offset, splitLinePaint);
    }

    /**
     * The canvas is translated back by hand at the end instead of via save/restore, and it is
     * already shifted down by the current row's offset from drawItems. With height 300 and icon
     * height 40, iconY is scrollOffset + (300 - 20) / 2 = scrollOffset + 140.
     */
    private void drawBadge(Canvas canvas, float textX, int color) {
        if (TextUtils.isEmpty(badgeText) || badgePaint == null) {
            return;
        }

        // move canvas to badge origin
        float iconX = getResources().getDimension(R.dimen.bts_wheel_item_icon_margin_left) + textX;

        float iconY = scrollOffset
                + (getMeasuredHeight() - getResources().getDimension(R.dimen.bts_wheel_item_icon_height) / 2) / 2;
        canvas.translate(iconX, iconY);

        Paint bgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(color);

        // Text starts 3dp in, half of the 6dp padding added to badgeWidth in setBadge.
        float cornerRadius = getResources().getDisplayMetrics().density * 1;
        RectF rectF = new RectF(0, 0, badgeWidth, getResources().getDimension(R.dimen.bts_wheel_item_icon_height));

        // draw bg
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
        // draw text
        canvas.drawText(badgeText, getResources().getDisplayMetrics().density * 3, badgeTextBaseline, badgePaint);

        // restore
        canvas.translate(-iconX, -iconY);
    }

    /**
     * @param isSelected current is selected item
     */
    private void drawIcon(Canvas canvas, @NonNull Drawable drawable, float textX, boolean isSelected) {
        // Only BitmapDrawable is drawn; getClipBounds returns false for an empty clip, which skips
        // the draw. The top uses int math: height 300 and bitmap height 40 give 40 * 3 / 4 = 30,
        // then (300 - 30) / 2 = 135. mutate() keeps the alpha change from reaching other drawables
        // that share the same state.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }

        if (bitmap != null && canvas.getClipBounds(drawableBounds)) {
            // position
            int left = (int) (iconMarginLeft + textX);
            int top = (int) (scrollOffset + (getMeasuredHeight() - bitmap.getHeight() *3 / 4) / 2);
            drawableBounds.set(left, top, left + bitmap.getWidth(),
                    top + bitmap.getHeight());
            drawable.setBounds(drawableBounds);
            drawable.mutate().setAlpha(isSelected ? 255 : 105);
            drawable.draw(canvas);
        }
    }


    /**
     * Draws items
     */
    private void drawItems(Canvas canvas, Paint paint) {
        // Called once per pass, but only the first pass of a frame can see an index change,
        // because lastItemIndex is updated on the spot.
        float maxTextWidth = adapter.getMaxTextWidth(paint);
        int count = adapter.getItemsCount();
        int canvasWidth = getMeasuredWidth();
        int currentItemIndex = getCurrentItemIndex();

        if (lastItemIndex == -1) {
            pendingScrollEvent = true;
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        } else if (currentItemIndex != lastItemIndex) {
            pendingScrollEvent = true;
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        }

        lastItemIndex = currentItemIndex;

        // Each item is drawn at the same baseline and the canvas then moves down one row, so item
        // i lands i * itemHeight lower.
        for (int i = 0; i < count; i++) {
            String text = adapter.getItem(i);

            float itemTextWidth = paint.measureText(text);

            // draw icon
            int iconWidth = 0;
            Drawable drawable = adapter.getItemDrawable(i); // can be null
            if (drawable instanceof BitmapDrawable) {
                // The icon width includes its left margin, so text and icon are positioned
                // together as one block.
                iconWidth = iconMarginLeft + ((BitmapDrawable)drawable).getBitmap().getWidth();
            }

            float totalWidth = itemTextWidth + iconWidth;
            // With gravity 0, width 300, block 100 and no padding, x = 150 - 50 = 100; canvasWidth
            // / 2 is integer division.
            float textX = computeTextX(maxTextWidth, canvasWidth, totalWidth);
            canvas.drawText(text, textX, textBaseline + scrollOffset, paint);
            if (drawable != null) {
                drawIcon(canvas, drawable, textX + itemTextWidth, currentItemIndex == i);
            }
            // The badge is drawn on every enabled item, in the selected color only on the current
            // row.
            if (adapter.isEnabled(i)) {
                drawBadge(canvas, textX + itemTextWidth,
                        currentItemIndex == i ? iconColorSelected : iconColorNormal);
            }

            canvas.translate(0, itemHeight);
        }
    }

    // gravity 0 centers the item, any other value aligns it to the right
    private float computeTextX(float maxTextWidth, int canvasWidth, float itemTextWidth) {
        return textGravity == 0
                ? (canvasWidth / 2) - itemTextWidth / 2 + getPaddingLeft() - getPaddingRight()
                : canvasWidth - itemTextWidth + getPaddingLeft() - getPaddingRight();
    }


    /**
     * Baseline of item 0 at scrollOffset 0: -fontMetrics.top + height / 2 - textSize / 2, e.g. 42
     * + 150 - 20 = 172 for height 300 and textSize 40.
     */
    private float textBaseline;

    /**
     * Updates content height and text baselines
     */
    public void updateMetrics() {
        if (adapter == null || adapter.getItemsCount() <= 0) {
            return;
        }

        int count = adapter.getItemsCount();
        float itemHeight = textSize * count;
        // contentHeight
        contentHeight = itemHeight + lineSplitHeight * (count - 1);
        textBaseline = -firstTextPaint.getFontMetrics().top
                + getMeasuredHeight() / 2 - textSize / 2;

        // badge
        if (badgePaint != null) {
            // Measured relative to the badge rectangle's top left corner, which drawBadge
            // translates to.
            badgeTextBaseline = -badgePaint.getFontMetrics().top + getResources()
                    .getDimension(R.dimen.bts_wheel_item_icon_height)
                    / 2 - getResources()
                    .getDisplayMetrics().density * 2
                    - getResources()
                    .getDimension(R.dimen.bts_wheel_item_icon_text_size)
                    / 2;
        }
    }

    /**
     * Updates selection top & bottom bound and the clip bounds around it
     */
    private void updateSelectionBounds() {
        if (adapter == null || adapter.getItemsCount() <= 0) {
            return;
        }
        selectedTop = getMeasuredHeight() / 2 - textSize / 2;
        selectedBottom = selectedTop + textSize + (lineSplitHeight / 2);
        aboveClipTop = selectedTop - itemHeight;
        belowClipBottom = selectedBottom + itemHeight;
    }

    /**
     * Runs after super so getMeasuredHeight already holds the new value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMetrics();
        updateSelectionBounds();
    }

    @Override
    public void onClick(View v) {
        LinkedList<ScrollStep> overshootValues = new LinkedList<>();
        ScrollStep step1 = ScrollStep.of(200, 200, 2000);
        ScrollStep step2 = ScrollStep.of(-200, -200);
        ScrollStep step3 = ScrollStep.of(200, -200);
        ScrollStep step4 = ScrollStep.of(0, 0);
        overshootValues.add(step1);
        overshootValues.add(step2);
        overshootValues.add(step3);
        overshootValues.add(step4);

        playSteps(overshootValues);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int action = event.getAction();

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                settleScroll();
                // Set after release so the announcement from onScrollEnd reports the settled item.
                pendingScrollEvent = true;

                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from lastTouchY, which is stored after every action
                // including DOWN, so the first MOVE counts from the touch-down point; the fraction
                // is dropped.
                int dy = (int)(event.getY() - lastTouchY);
                scrollOffset = scrollOffset + dy;
                clampScrollOffset();
                refreshView();

                break;

            default:

                break;
        }

        lastTouchY = event.getY();
        return true;
    }

    @Override
    protected void onScrollEnd() {
        super.onScrollEnd();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED);
    }

    private int getCurrentY() {
        return (int) -scrollOffset;
    }

    /**
     * In ACTION_UP/ACTION_CANCEL
     */
    private void settleScroll() {
        velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
        float vY = velocityTracker.getYVelocity();

        int startY = getCurrentY();
        int mDuration = 250;
        int dy = (int) (vY / 1000 * mDuration);
        int dyDirection = vY > 0 ? -1 : 1;
        int dyAbsMax = (int) (vY > 0 ? Math.abs(scrollOffset) : contentHeight - Math.abs(scrollOffset));
        int dy0 = dyDirection * Math.min(Math.abs(dy), dyAbsMax);

        if (Math.abs(vY) < ViewConfiguration.getMinimumFlingVelocity()) {
            snapToCurrentItem();
        } else {
            flingScroll(0, startY, 0, dy0, mDuration);
            settleAfterDelay(mDuration);
        }
    }


    /**
     * Posted on the view's handler so the snap runs after the fling's duration has passed.
     */
    private void settleAfterDelay(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToCurrentItem();
            }
        }, delay);
    }

    /**
     * In ACTION_UP/ACTION_CANCEL
     */
    private void snapToCurrentItem() {
        int itemOffset = (int) getItemOffset(getCurrentItemIndex());
        smoothScroll(0, (int) -scrollOffset, 0, itemOffset, 250);
    }

    @Override
    public void moveTo(int x, int y) {
        // y becomes the new scroll offset, kept within the content
        scrollOffset = y;
        clampScrollOffset();
    }

    /**
     * Keeps scrollOffset between -contentHeight and lineSplitHeight
     */
    private void clampScrollOffset() {
        // The upper bound lets the list be pulled up to one split gap past item 0.
        if (scrollOffset > lineSplitHeight) {
            scrollOffset = lineSplitHeight;
        } else if (scrollOffset < -contentHeight) {
            scrollOffset = -contentHeight;
        }
    }

    /**
     * A positive scrollOffset selects item 0
     */
    public int getCurrentItemIndex() {
        int index;
        if (scrollOffset > 0) {
            index = 0;
        } else {
            index = (int) ((Math.abs(scrollOffset) + itemHeight / 2) / itemHeight);
            if (adapter != null && index > adapter.getItemsCount() - 1) {
                index = adapter.getItemsCount() - 1;
            }
        }

        return index;
    }

    /**
     * Returns 0 when no adapter is set, the same as a real value of 0.
     */
    public int getCurrentValue() {
        if (adapter != null) {
            return adapter.getItemValue(getCurrentItemIndex());
        } else {
            return 0;
        }
    }

    private float getItemOffset(int index) {
        return index * itemHeight;
    }

    /**
     * Re-reads the adapter's items after they changed and redraws.
     */
    public void redraw() {
        updateMetrics();
        refreshView();
    }

    /**
     * Jumps without animation or clamping, so an out-of-range index leaves the offset outside the
     * drag limits.
     */
    public void scrollToItem(int index) {
        scrollOffset = -getItemOffset(index);
        refreshView();
    }

    /**
     * Needs an adapter; there is no null check.
     */
    public void setCurrentValue(int value) {
        scrollToItem(adapter.getValueIndex(value));
    }

    public void setStartValue(int start) {
        adapter.setMinValue(start);
        adapter.refresh();
    }

    public void setEndValue(int end) {
        adapter.setMaxValue(end);
        adapter.refresh();
    }

    @Nullable
    private String getCurrentText() {
        return adapter != null ? adapter.getItem(getCurrentItemIndex()) : null;
    }

    /**
     * Reports the view as a scrollable WheelView with the current item's text and hides the click
     * that onClick provides.
     */
    private class AccessibilityHelper extends AccessibilityDelegateCompat {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);

            event.setClassName(WheelView.class.getName());
            event.setScrollable(true);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(WheelView.class.getName());
            // Clearing clickable and removing ACTION_CLICK stops screen readers from offering the
            // tap that plays the step animation.
            info.setClickable(false);

            if (adapter != null) {
                // Left at the default when no adapter is set.
                info.setScrollable(adapter.getItemsCount() > 0);
            }

            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
            // Gives each event the text of the item nearest the band.
            if (!TextUtils.isEmpty(getCurrentText())) {
                event.getText().add(getCurrentText());
            }
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            // View.sendAccessibilityEvent routes through this delegate, so every scroll event from
            // drawItems or onScrollEnd is filtered here and clears the flag once sent.
            if (eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                // once-per-selection
                if (pendingScrollEvent) {
                    pendingScrollEvent = false;
                    super.sendAccessibilityEvent(host, eventType);
                }
            } else {
                super.sendAccessibilityEvent(host, eventType);
            }
        }
    }
}
