/*
 * Draws the value text only above the recommended bar and keeps the inherited bottom labels and
 * top padding. It also widens the edge padding to one item width.
 */
package com.didi.carmate.list.a.widget.histogram;

import android.content.Context;
import android.graphics.Canvas;

import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;

/**
 * 柱子下方写开始时间，只在推荐的柱子上方写数值；两侧各留半个柱宽
 */
class DefaultHistogramRenderer extends TopBottomTextHistogramRenderer {

    DefaultHistogramRenderer(Context context, float itemWidth) {
        super(context, itemWidth);
    }

    @Override
    public void drawItem(BtsListAPsgPredictModel.BtsHistogramItem item, float barTopY, int position, Canvas canvas, float animatedValue, int recIndex) {
        // If recIndex matches no position, for example -1, no value text is drawn, though the top
        // padding is still reserved.
        if (position == recIndex) {
            super.drawItem(item, barTopY, position, canvas, animatedValue, recIndex);
        }
    }

    @Override
    public int getEdgePadding() {
        // The float width is cut to int, so 40.7f gives 40.
        return (int) itemWidth;
    }
}
