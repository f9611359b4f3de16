/*
 * Draws a horizontal row of small rounded bars as a page indicator, with the bar at currentIndex
 * in the selected color and the rest in the normal color. setTotalNum and setCurrentIndex update
 * the shared count and index. onMeasure wraps the row's size when the parent gives no exact size,
 * and draw centers the row in whatever bounds the view receives.
 */
package com.didi.carmate.service.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ScreenUtils;

public class BtsSimpleIndicatorView extends View {
    /**
     * Sizes are converted from dp to pixels once per instance: each bar is 8dp by 3dp, with 4dp
     * between bars.
     */
    private final int itemWidth = ScreenUtils.dp2px(8.0F);
    private final int itemHeight = ScreenUtils.dp2px(3.0F);
    private final int cornerRadius = ScreenUtils.dp2px(6.0F);
    private final int itemSpacing = ScreenUtils.dp2px(4.0F);

    private Paint normalPaint;
    private Paint selectedPaint;
    private RectF indicatorRect = new RectF();

    private int totalNum = 0;
    private int currentIndex = 0;

    public BtsSimpleIndicatorView(Context context) {
        this(context, null);
    }

    public BtsSimpleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSimpleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(ColorUtils.parseColor("#CCCCCC"));
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setColor(ColorUtils.parseColor("#FC9153"));
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * A negative count is stored as 0, which makes onMeasure and draw treat the indicator as
     * empty.
     */
    public void setTotalNum(int totalNum) {
        if (this.totalNum == totalNum) {
            return;
        }
        this.totalNum = totalNum > 0 ? totalNum : 0;
        setCurrentIndex(currentIndex);
    }

    public void setCurrentIndex(int currentIndex) {
        if (this.currentIndex == currentIndex) {
            return;
        }

        if (currentIndex < 0) {
            this.currentIndex = 0;
        }
        if (currentIndex >= totalNum) {
            this.currentIndex = totalNum - 1;
        }
        this.currentIndex = currentIndex;
        // A value equal to the stored index returns above without a redraw. postInvalidate, unlike
        // invalidate, may be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth, measureHeight;
        // With no bars, or with an exact width from the parent, the parent's width is used.
        // Otherwise the row wraps its bars; for example, 3 bars give 3*8 + 2*4 = 32dp.
        if (widthMode == MeasureSpec.EXACTLY || totalNum <= 0) {
            measureWidth = widthSize;
        } else {
            measureWidth = totalNum * itemWidth + (totalNum - 1) * itemSpacing;
        }

        // Only an exact height is honored; AT_MOST and UNSPECIFIED both yield one bar height of
        // 3dp.
        if (heightMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSize;
        } else {
            measureHeight = itemHeight;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bars are painted after super.draw, so they sit over the view's background.
        super.draw(canvas);

        if (totalNum <= 0) {
            return;
        }

        // The row's left edge is half the free width, integer-divided. For example, a 100px-wide
        // view with a 32px row starts at 34px. The bar is centered vertically the same way.
        int totalWidth = totalNum * itemWidth + (totalNum - 1) * itemSpacing;
        indicatorRect.left = (getWidth() - totalWidth) / 2;
        indicatorRect.right = indicatorRect.left + itemWidth;
        indicatorRect.top = (getHeight() - itemHeight) / 2;
        indicatorRect.bottom = indicatorRect.top + itemHeight;

        // Each step shifts the rect by one bar plus one gap. An index outside 0..totalNum-1
        // matches no bar, so every bar uses the normal paint.
        for (int i = 0; i < totalNum; i++) {
            if (i == currentIndex) {
                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, selectedPaint);
            } else {
                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, normalPaint);
            }

            indicatorRect.offset(itemWidth + itemSpacing, 0);
        }
    }
}
