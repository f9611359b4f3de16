/*
 * Draws a horizontally scrollable bar chart with one fixed-width slot per item, scaling each bar's
 * height between a minimum and a maximum pixel height. setDatas copies the list, then on a posted
 * task computes bar heights, the content width and a start scroll that brings the recommended item
 * toward the view's center, optionally growing the bars through a ValueAnimator. Text above and
 * below the bars is drawn by a HistogramRenderer picked from a styled attribute, and its paddings
 * also set the measured height, the bar axis and the content margins. Drags scroll within
 * 0..maxScrollX, fast releases fling through the Scroller that computeScroll advances, and both
 * paths report the centered item's date and the end of scrolling to the listener.
 */
package com.didi.carmate.list.a.widget.histogram;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.list.a.R;
import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 业务无关的核心，能力：
 * 1、立柱高度 BarHeight 计算
 * 2、顶/底部文案交给 HistogramRenderer 实现；推荐起始点位置对外抛出
 * 3、对外scrollListener 监听滑动停止，通知date变化
 * 4、对外recPocListener 监听推荐起始点出现，带出推荐点位置
 * 5、fling：根据手指速度来设置fling的速度，由Scroller计算fling距离
 */

public class BtsListAHistogramView extends View {

    /**
     * The largest item value maps to this height, and it is also the bar area of the measured
     * height.
     */
    private final int maxBarHeight = ScreenUtils.dpToPx(169.0F);
    private final int minBarHeight = ScreenUtils.dpToPx(12.0F);
    private final int barCornerRadius = ScreenUtils.dpToPx(6.0F);

    /**
     * Compared with item.status: the last item with statusCurrent becomes recIndex, statusMax
     * picks maxBarColor, and every status other than past or max is drawn in the future color.
     */
    private final int statusPast = 0; // 已过去
    private final int statusCurrent = 1; // 未来，不含极值
    private final int statusMax = 2;

    /**
     * The bar is centered in its itemWidth slot, leaving (41 - 35) / 2 = 3dp on each side as
     * barOffset.
     */
    private final int barWidth = ScreenUtils.dpToPx(35.0F); // 柱状图宽度
    private final int itemWidth = ScreenUtils.dpToPx(41.0F);

    private HistogramRenderer renderer;

    private List<BtsListAPsgPredictModel.BtsHistogramItem> items;
    private Paint barPaint;
    private Paint gradientPaint;
    private RectF barRect;

    private RectF floatRect;
    private Path barPath;
    /**
     * Runtime switch read by onTouchEvent; adjustScrollPosition forces it off when content is
     * narrower than the view and restores canScrollAttr otherwise.
     */
    private boolean canScroll = true;
    private boolean canScrollAttr;
    /**
     * 起点和终点分别为透明度为0、透明度为80的白色模拟的渐变蒙层颜色
     */
    private int floatLayerStartColor, floatLayerEndColor;

    private int pastBarColor, furtureBarColor, maxBarColor;

    private int maxValueIndex = -1;
    /**
     * -1 when no item has statusCurrent; adjustScrollPosition then gets a negative target and
     * leaves the scroll at 0.
     */
    private int recIndex = -1;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Half the measured width, set in onMeasure; 0 means not yet measured, which blocks
     * adjustScrollPosition.
     */
    private int centerX = 0;
    /**
     * Negative after adjustScrollPosition when content is narrower than the view, then clamped to
     * 0 by updateContentWidth so drags and flings cannot move.
     */
    private int maxScrollX;
    private float lastTouchX;

    private int maxFlingVelocity;

    private int contentWidth;

    /**
     * 立柱在item内的水平偏移
     */
    float barOffset;

    /**
     * 初始状态0，手指滑动状态1，自动惯性滑动变成2
     */
    private volatile int scrollState = 0;

    private OnScrollListener scrollListener;

    private ValueAnimator valueAnimator;
    /**
     * Multiplies every bar height while the animator runs; at 0 or below onDraw draws nothing.
     */
    private float animatedScale = 1;

    private OnRecPocListener recPocListener;

    private int topBottomTextStyle = 0; // 顶部底部文字样式，决定使用的渲染器

    /**
     * Index last passed through notifyDateChanged, used to skip repeated dates.
     */
    private int lastDateIndex;

    public BtsListAHistogramView(Context context) {
        this(context, null);
    }

    public BtsListAHistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes must run before init, because createRenderer reads topBottomTextStyle.
     */
    public BtsListAHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BtsListAHistogramView);
        floatLayerStartColor = array.getColor(R.styleable.BtsListAHistogramView_floatLayerStartColor, ColorUtils.parseColor("#00ffffff"));
        floatLayerEndColor = array.getColor(R.styleable.BtsListAHistogramView_floatLayerEndColor, ColorUtils.parseColor("#80ffffff"));
        pastBarColor = array.getColor(R.styleable.BtsListAHistogramView_pastBarColor, ColorUtils.parseColor("#DEE2E9"));
        furtureBarColor = array.getColor(R.styleable.BtsListAHistogramView_furtureBarColor, ColorUtils.parseColor("#8DB8FF"));
        maxBarColor = array.getColor(R.styleable.BtsListAHistogramView_maxBarColor, ColorUtils.parseColor("#1D6EF0"));
        topBottomTextStyle = array.getInt(R.styleable.BtsListAHistogramView_topBottomTextStyle, 0);
        // Defaults to false, so the field's initial true is always replaced here.
        canScroll = array.getBoolean(R.styleable.BtsListAHistogramView_canScroll, false);
        canScrollAttr = canScroll;
        array.recycle();
    }

    private void init() {
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();

        // The renderer must exist before the first onMeasure, which reads its paddings.
        createRenderer();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        barOffset = (itemWidth - barWidth) / 2f;
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        barRect = new RectF();
        floatRect = new RectF();
    }

    /**
     * Style 0, 1 and 2 select the text renderers; any other value gets a renderer with no text.
     */
    private void createRenderer() {
        if (topBottomTextStyle == 0) {
            renderer = new DefaultHistogramRenderer(getContext(), itemWidth);
        } else if (topBottomTextStyle == 1) {
            renderer = new BottomTextHistogramRenderer(getContext(), itemWidth);
        } else if (topBottomTextStyle == 2) {
            renderer = new TopBottomTextHistogramRenderer(getContext(), itemWidth);
        } else {
            renderer = new PlainHistogramRenderer();
        }
    }

    /**
     * Two passes: the first finds the largest value (ties keep the earliest index) and the last
     * statusCurrent index, the second maps values linearly. With max 50, ratio is (169dp - 12dp) /
     * 50, so a value of 25 gets 25 * 157 / 50 + 12 = 90.5dp. Negative values are reset to 0 and
     * get the minimum height.
     */
    private void computeBarHeights(List<BtsListAPsgPredictModel.BtsHistogramItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Reset so a list with no statusCurrent item does not keep the previous list's
        // recommendation.
        recIndex = -1;
        float max = -1;
        for (int i = 0; i < items.size(); i++) {
            BtsListAPsgPredictModel.BtsHistogramItem item = items.get(i);
            if (max < item.value) {
                max = item.value;
                maxValueIndex = i;
            }

            if (statusCurrent == item.status) {
                recIndex = i;
            }
        }
        // An all-zero or all-negative list would divide by zero or invert heights, so barHeight is
        // left as it was.
        if (max <= 0) {
            return;
        }

        float ratio = (maxBarHeight - minBarHeight) / max;
        for (BtsListAPsgPredictModel.BtsHistogramItem item : items) {
            if (item.value >= 0) {
                item.barHeight = item.value * ratio + minBarHeight;
            } else {
                item.value = 0;
                item.barHeight = minBarHeight;
            }
        }
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = getMeasureMode(widthMeasureSpec);
        int hMode = getMeasureMode(heightMeasureSpec);
        int wSize = getMeasureSize(widthMeasureSpec);
        int hSize = getMeasureSize(heightMeasureSpec);


        // Bar area plus the renderer's label space above and below.
        int measuredHeight = maxBarHeight + renderer.getTopPadding() + renderer.getBottomPadding();
        // The given height is used only when both dimensions are exact; otherwise width comes from
        // the spec size and height from the renderer.
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(wSize, hSize);
        } else {
            setMeasuredDimension(wSize, measuredHeight);
        }
        centerX = getMeasuredWidth() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 滚动到推荐起始点所在位置，并通知日期与推荐点位置
     */
    private void adjustScrollPosition() {
        // 未layout前暂时屏蔽，等待layout完成
        if (getMeasuredWidth() <= 0 || centerX <= 0) {
            return;
        }

        maxScrollX = contentWidth - getMeasuredWidth();

        // Short content is centered by scrolling negatively: content 300px in a 400px view gives
        // scrollBy(-50), shifting bars 50px right. This relies on setDatas having reset the scroll
        // to 0.
        if (contentWidth < getMeasuredWidth()) {

            // 内容不足一屏时居中展示
            scrollBy((int) ((contentWidth - getMeasuredWidth()) / 2f), 0);
            if (canScroll) {
                canScroll = false;
            }
        } else {
            // Wide enough content gets the attribute's scroll setting back, undoing an earlier
            // forced false.
            canScroll = canScrollAttr;
            float targetX;
            // targetX is the center of the recommended slot measured from the content's left edge,
            // plus half the edge padding because onDraw shifts all items by that amount. With 41dp
            // slots and recIndex 10, targetX is 430.5dp.
            if (renderer.getEdgePadding() <= 0) {
                targetX = itemWidth * (recIndex + 0.5f); // 从左边算，中线到起点的出现点， 值为正
            } else {
                targetX = itemWidth * (recIndex + 0.5f) + renderer.getEdgePadding() / 2f; // 从左边算，中线到起点的出现点， 值为正
            }
            // Targets left of center need no scroll. Otherwise targetX - centerX stays within
            // maxScrollX exactly when centerX + targetX <= contentWidth, so the else branch pins
            // to the end.
            if (targetX > centerX) {
                if (centerX + targetX <= contentWidth) {
                    // 未过终点
                    scrollTo((int) targetX - centerX, 0);
                } else {
                    // 过了终点，定在终点即可
                    scrollTo(maxScrollX, 0);
                }
            }
        }
        // Forced, so the date is reported even when the centered index matches lastDateIndex.
        notifyDateChanged(true);
        if (recPocListener != null) {
            // Passes the recommended bar's left edge relative to the visible area, and barOffset
            // as the margin.
            recPocListener.onRecPocPositioned(getRecIndexMidPocInView(), (int) barOffset);
        }
    }

    public void setRecPocListener(OnRecPocListener listener) {
        recPocListener = listener;
    }

    /**
     * 推荐立柱左边缘相对于可视区域的位置
     */
    public int getRecIndexMidPocInView() {
        // 加上边缘padding的一半和立柱在item内的偏移
        return (int) (recIndex * itemWidth + renderer.getEdgePadding() / 2f + barOffset) - getScrollX();
    }

    public int getBarWidth() {
        return barWidth;
    }

    private int getMeasureMode(int measureSpec) {
        return MeasureSpec.getMode(measureSpec);
    }

    private int getMeasureSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before data arrives or while the animation scale is at or below 0.
        if (items == null || items.isEmpty() || animatedScale <= 0) {
            return;
        }

        // Half the edge padding goes before the first item; contentWidth includes the whole
        // padding, so the other half follows the last item.
        float firstItemOffset = renderer.getEdgePadding() / 2f;
        canvas.save();
        canvas.translate(firstItemOffset, 0);
        // Baseline of every bar; the bottom labels are drawn below it.
        float axisY = getHeight() - renderer.getBottomPadding();
        for (int index = 0; index < items.size(); index++) {
            BtsListAPsgPredictModel.BtsHistogramItem item = items.get(index);
            float barHeight = item.barHeight;
            // The bar top rises from the axis with the animation: a 100px bar at scale 0.5 starts
            // 50px above the axis.
            float startY = getHeight() - barHeight * animatedScale - renderer.getBottomPadding();
            drawItem(item, startY, index, canvas);
            drawBar(canvas, floatRect, barOffset, axisY, startY, item);
            drawBottomLabel(canvas, axisY, item, index);

            // Each item is drawn in local coordinates starting at 0; the canvas moves one slot per
            // item.
            canvas.translate(itemWidth, 0);
        }
        // The overlay is drawn after the restore, so it spans the whole content from x 0 and stops
        // at the axis, leaving the bottom labels uncovered.
        canvas.restore();

        barRect.set(0, 0, contentWidth, axisY);
        Shader shader = new LinearGradient(0, 0, 0f, barRect.bottom, floatLayerStartColor, floatLayerEndColor,
                Shader.TileMode.CLAMP);

        gradientPaint.setShader(shader);
        canvas.drawRect(barRect, gradientPaint);
    }

    private void drawBottomLabel(Canvas canvas, float axisY, BtsListAPsgPredictModel.BtsHistogramItem item, int position) {
        renderer.drawBottomLabel(canvas, axisY, item, position, recIndex);
    }

    private void drawItem(BtsListAPsgPredictModel.BtsHistogramItem item, float barTopY, int position, Canvas canvas) {
        renderer.drawItem(item, barTopY, position, canvas, animatedScale, recIndex);
    }

    private void drawBar(Canvas canvas, RectF rectF, float offsetX, float axisY, float startY, BtsListAPsgPredictModel.BtsHistogramItem item) {
        // A non-empty colorBar string on the item overrides the status colors.
        if (TextUtils.isEmpty(item.colorBar)) {
            if (item.status == statusPast) {
                barPaint.setColor(pastBarColor);
            } else if (item.status == statusMax) {
                barPaint.setColor(maxBarColor);
            } else {
                barPaint.setColor(furtureBarColor);
            }
        } else {
            barPaint.setColor(ColorUtils.parseColor(item.colorBar));
        }
        // The shared Path is rebuilt for each bar, so it is only valid until the next call.
        canvas.drawPath(createBarPath(offsetX, startY, barWidth + offsetX, axisY), barPaint);
    }

    /**
     * Outline runs from bottom-left up the left side, around two quarter arcs of radius
     * barCornerRadius at the top corners, down the right side and back along the axis.
     */
    private Path createBarPath(float startX, float startY, float endX, float endY) {
        if (barPath == null) {
            barPath = new Path();
        } else {
            barPath.reset();
        }
        // The left side stops one radius below the top, where the first arc begins.
        startY = startY + barCornerRadius;

        // 只有顶部两个角为圆角，底部为直角
        barPath.moveTo(startX, endY);
        barPath.lineTo(startX, startY);

        // The oval's top-left quarter, swept from 180 to 270 degrees, ends on the bar's top edge.
        RectF rectF = new RectF(startX, startY - barCornerRadius, startX + barCornerRadius * 2, startY + barCornerRadius);
        barPath.arcTo(rectF, 180, 90);

        // Back to the true top edge for the straight top line.
        startY -= barCornerRadius;
        barPath.lineTo(endX - barCornerRadius, startY);

        RectF rect = new RectF(endX - barCornerRadius * 2, startY, endX, startY + barCornerRadius * 2);
        // Top-right quarter from 270 to 360 degrees, ending one radius below the top on the right
        // side.
        barPath.arcTo(rect, 270, 90);

        barPath.lineTo(endX, endY);

        barPath.lineTo(startX, endY);

        return barPath;
    }

    /**
     * Width is slots plus edge padding: 24 items at 41dp give 984dp plus the renderer's padding.
     */
    private void updateContentWidth(List<BtsListAPsgPredictModel.BtsHistogramItem> items) {
        contentWidth = itemWidth * items.size() + renderer.getEdgePadding();
        adjustScrollPosition();
        // The clamp follows adjustScrollPosition because its centering branch reads the negative
        // value first.
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }
    }

    /**
     * 设置数据，animator不为空时用其驱动立柱高度动画
     *
     * @param items
     * @param animator
     */
    public void setDatas(List<BtsListAPsgPredictModel.BtsHistogramItem> items, final ValueAnimator animator) {
        // A null list is ignored and the previous data stays shown.
        if (items == null) {
            return;
        }
        // Both the centering scrollBy and the scrollTo in adjustScrollPosition assume a start at
        // 0.
        scrollTo(0, 0);
        // Null entries, which the model's getMaxValue also skips, are left out.
        this.items = new ArrayList<>(items);
        // Removes every null, since each draw and notify step reads item fields directly.
        this.items.removeAll(Collections.singleton(null));

        // Deferred to the UI message queue; adjustScrollPosition returns without scrolling until
        // the view has a measured width and centerX.
        post(new Runnable() {
            @Override
            public void run() {
                computeBarHeights(BtsListAHistogramView.this.items);
                updateContentWidth(BtsListAHistogramView.this.items);

                if (animator != null) {
                    valueAnimator = animator;
                    // The animator's values are cast to float, so it must animate floats; each
                    // call adds another listener to the given animator.
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animatedScale = (float) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                    valueAnimator.start();
                } else {
                    postInvalidate();
                }
            }
        });
    }

    /**
     * 内部会判空
     *
     * @param items
     */
    public void setDatasWithNotAnimation(List<BtsListAPsgPredictModel.BtsHistogramItem> items) {
        setDatas(items, null);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While a fling runs, each frame applies its position and reports date changes without
        // forcing.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            notifyDateChanged(false);
        } else {
            // Only a fling (state 2) reports here, once, then resets; a touch down aborts the
            // fling and sets state 0, so an interrupted fling reports nothing.
            if (scrollListener != null && 2 == scrollState) {
                scrollListener.onScrollEnd();
                scrollState = 0;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles the tracker, so a reattached view needs a new one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        velocityTracker.recycle();
        velocityTracker = null;
        scroller.abortAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, touches get the default View handling and nothing scrolls.
        if (!canScroll) {
            return super.onTouchEvent(event);
        }

        // Every event is fed in so the velocity at ACTION_UP reflects the whole drag.
        velocityTracker.addMovement(event);

        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                scrollState = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first pointer's position is tracked; when it lifts, tracking moves to
                // the second pointer.
                if (index == 0) {
                    lastTouchX = event.getX(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (index == 0) {
                    lastTouchX = event.getX(1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                // A finger moving left gives a positive dx, scrolling content right. The clamps
                // keep scrollX within 0..maxScrollX: at scrollX 100 with maxScrollX 120, dx 30
                // becomes 20.
                float dx = lastTouchX - x;

                if (dx > 0) {
                    if (getScrollX() + dx - maxScrollX > 0) {
                        dx = maxScrollX - getScrollX();
                    }

                    if (dx < 0) {
                        dx = 0;
                    }
                } else {
                    if (getScrollX() + dx < 0) {
                        dx = -getScrollX();
                    }

                    if (dx > 0) {
                        dx = 0;
                    }
                }

                scrollBy((int) dx, 0);

                // State 1 marks a real drag, which decides whether a slow release reports scroll
                // end.
                if (Math.abs(dx) > 0) {
                    scrollState = 1;
                }
                notifyDateChanged(false);
                lastTouchX = x;

                break;

            case MotionEvent.ACTION_UP:
                lastTouchX = event.getX();

                // Units of 1000 give pixels per second, the unit the Scroller fling and the system
                // minimum use.
                velocityTracker.computeCurrentVelocity(1000);
                float vX = velocityTracker.getXVelocity();

                if (Math.abs(vX) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // Flings start only away from both edges. The velocity is negated because a
                    // leftward swipe has negative vX but must increase scrollX.
                    if (getScrollX() < maxScrollX && getScrollX() > 0) {
                        scrollState = 2;
                        // vX方向正负和 fling内部要的正负是反着的，指哪走哪
                        scroller.fling(getScrollX(), getScrollY(), -(int) vX, 0, 0, maxScrollX, 0, 0);
                        invalidate();
                    }
                } else if (scrollListener != null && scrollState == 1) { // 慢滑结束时通知
                    scrollListener.onScrollEnd();
                }

                // Cleared so the next gesture's velocity starts fresh.
                velocityTracker.clear();

                break;
            default:
                break;
        }
        // All events are consumed so the view keeps getting the gesture.
        return true;
    }

    /**
     * The centered item index is (scrollX + centerX - itemWidth / 2) / itemWidth with integer
     * division: itemWidth 123, centerX 540 and scrollX 0 give 479 / 123 = 3. Indexes past the last
     * item report nothing.
     */
    private void notifyDateChanged(boolean isForce) {
        if (scrollListener == null || CollectionUtils.isEmpty(items)) {
            return;
        }

        int index = (getScrollX() + centerX - itemWidth / 2) / itemWidth;
        if (index >= items.size()) {
            return;
        }

        // Forced calls report any non-empty date; otherwise both the index and the date string
        // must differ from the last one.
        if (isForce) {
            if (!TextUtils.isEmpty(items.get(index).date)) {
                scrollListener.onDateChanged(items.get(index).date);
            }
        } else if (index != lastDateIndex && !TextUtils.isEmpty(items.get(index).date)
                && !TextUtils.equals(items.get(index).date, items.get(lastDateIndex).date)) {
            scrollListener.onDateChanged(items.get(index).date);
        }
        // Updated even when nothing was reported, so later comparisons use the latest centered
        // item.
        lastDateIndex = index;
    }

    /**
     * onScrollEnd fires once per drag or fling; onDateChanged gets the date of the item under the
     * view's center.
     */
    public interface OnScrollListener {
        void onScrollEnd();

        void onDateChanged(String date);
    }

    public interface OnRecPocListener {
        void onRecPocPositioned(int recPocX, int margin);
    }


    /**
     * Draws the labels around each bar and supplies its space: top and bottom padding add to the
     * measured height, bottom padding sets the axis, and edge padding is split between both ends
     * of the content.
     */
    public interface HistogramRenderer {

        void drawBottomLabel(Canvas canvas, float endY, BtsListAPsgPredictModel.BtsHistogramItem item, int position, int recIndex);

        void drawItem(BtsListAPsgPredictModel.BtsHistogramItem item, float barTopY, int position, Canvas canvas, float animatedValue, int recIndex);

        int getBottomPadding();

        int getEdgePadding();

        int getTopPadding();
    }
}
