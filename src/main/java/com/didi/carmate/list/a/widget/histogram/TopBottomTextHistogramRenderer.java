/*
 * Adds the bar value above each bar, fading in with the animation, and reserves textHeight of top
 * padding for it.
 */
package com.didi.carmate.list.a.widget.histogram;

import android.content.Context;
import android.graphics.Canvas;

import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;

/**
 * 柱子下方写开始时间，上方写数值（随动画显现）
 */
class TopBottomTextHistogramRenderer extends BottomTextHistogramRenderer {

    TopBottomTextHistogramRenderer(Context context, float itemWidth) {
        super(context, itemWidth);
    }

    @Override
    public void drawItem(BtsListAPsgPredictModel.BtsHistogramItem item, float barTopY, int position, Canvas canvas, float animatedValue, int recIndex) {
        textPaint.setFakeBoldText(position == recIndex);
        // Alpha follows the animation fraction, so 0.5 gives 127. It is reset to 255 afterwards
        // because the same paint draws the bottom labels.
        textPaint.setAlpha((int) (255 * animatedValue));
        // The baseline is raised by the descent so that letters with descenders stay above the bar
        // top.
        canvas.drawText(String.valueOf(item.value), itemWidth / 2f, barTopY - textPaint.descent(), textPaint);
        textPaint.setAlpha(255);
    }

    @Override
    public int getTopPadding() {
        return textHeight;
    }
}
