/*
 * Draws one horizontal bar per row from the bars of a BarSet, and can grow them from zero with a
 * ChartAnimation. addData replaces the bar list, and show drives progress, a 0 to 1 factor that
 * onDraw multiplies into every bar length. Only xLabels changes the geometry: OUTSIDE keeps the
 * left third of the width for label text, and bars start after it.
 */
package com.didi.theonebts.minecraft.common.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.theonebts.minecraft.common.chart.animation.ChartAnimation;
import com.didi.theonebts.minecraft.common.chart.model.Bar;
import com.didi.theonebts.minecraft.common.chart.model.BarSet;
import com.didi.theonebts.minecraft.common.chart.renderer.AxisRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向柱状图：每根柱子一行，左边是标签(X 轴标签在外侧时)，柱长按数值占 100 的比例，show 时按动画长出。
 */
public class McBarChartView extends View {

    private final List<Bar> bars = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AxisRenderer.LabelPosition xLabels = AxisRenderer.LabelPosition.OUTSIDE;
    private AxisRenderer.LabelPosition yLabels = AxisRenderer.LabelPosition.NONE;
    /**
     * Fraction of each bar's length that is drawn. It defaults to 1, so data added without calling
     * show() appears at full length.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public McBarChartView(Context context) {
        this(context, null);
    }

    public McBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Replaces rather than appends: a null set leaves the chart empty and onDraw draws nothing.
     * Bars are copied into this view's own list, so bars added to the set later appear only after
     * another addData call.
     */
    public void addData(BarSet set) {
        bars.clear();
        if (set != null) {
            bars.addAll(set.getBars());
        }
        invalidate();
    }

    public McBarChartView setXLabels(AxisRenderer.LabelPosition position) {
        xLabels = position;
        return this;
    }

    public McBarChartView setYLabels(AxisRenderer.LabelPosition position) {
        yLabels = position;
        return this;
    }

    /**
     * Cancels any running animation first, so two animators never write progress at once. A null
     * animation jumps straight to full length.
     */
    public void show(ChartAnimation animation) {
        if (animator != null) {
            animator.cancel();
        }
        if (animation == null) {
            progress = 1f;
            invalidate();
            return;
        }
        // Animates progress from 0 to 1, redrawing on every frame, with the duration and
        // interpolator taken from the ChartAnimation.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) {
            return;
        }
        // Rows split the height evenly, and each bar fills the middle half of its row. Example:
        // height 300 with 3 bars gives rows of 100, so the first bar spans y 25 to 75.
        float rowHeight = getHeight() / (float) bars.size();
        // With OUTSIDE labels the left third is kept for text; otherwise bars start at x 0 and no
        // labels are drawn.
        float labelWidth = xLabels == AxisRenderer.LabelPosition.OUTSIDE ? getWidth() / 3f : 0f;
        float maxBar = getWidth() - labelWidth;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float top = i * rowHeight + rowHeight / 4f;
            float bottom = top + rowHeight / 2f;
            if (labelWidth > 0 && bar.getLabel() != null) {
                // The label's baseline sits on the bar's bottom edge.
                canvas.drawText(bar.getLabel(), 0, bottom, textPaint);
            }
            barPaint.setColor(bar.getColor());
            // The value is clamped to 0 to 100 and read as a percentage of the space right of the
            // labels, then scaled by progress. Example: width 300, OUTSIDE labels, value 50 and
            // progress 0.5 give maxBar 200 and a length of 50.
            float length = maxBar * Math.max(0f, Math.min(100f, bar.getValue())) / 100f * progress;
            canvas.drawRect(labelWidth, top, labelWidth + length, bottom, barPaint);
        }
    }
}
