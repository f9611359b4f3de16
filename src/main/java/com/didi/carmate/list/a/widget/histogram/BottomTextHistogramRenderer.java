/*
 * Adds a start-time label under each bar to the plain renderer and reserves room for it through
 * the bottom padding. Subclasses reuse the same text paint for the value above the bar.
 */
package com.didi.carmate.list.a.widget.histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;

/**
 * 柱子下方写开始时间（推荐的柱子加粗）
 */
class BottomTextHistogramRenderer extends PlainHistogramRenderer {

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float itemWidth;
    protected final int textHeight;

    BottomTextHistogramRenderer(Context context, float itemWidth) {
        this.itemWidth = itemWidth;
        // Converts 11sp to pixels with the current display metrics, so the label follows the
        // user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        // Equals one and a half lines of text, cut to int. For example, a font spacing of 30px
        // gives 45px of padding.
        textHeight = (int) (textPaint.getFontSpacing() * 1.5f);
    }

    @Override
    public void drawBottomLabel(Canvas canvas, float endY, BtsListAPsgPredictModel.BtsHistogramItem item, int position, int recIndex) {
        if (item.timeBegin != null) {
            // The paint is shared, so bold is reset on every draw. Without this, a bold
            // recommended label would leave later labels bold.
            textPaint.setFakeBoldText(position == recIndex);
            // x ignores position, so the label is centred in whatever slot the canvas origin
            // marks. The baseline sits one line below endY.
            canvas.drawText(item.timeBegin, itemWidth / 2f, endY + textPaint.getFontSpacing(), textPaint);
        }
    }

    @Override
    public int getBottomPadding() {
        return textHeight;
    }
}
