/*
 * The base renderer: every draw method does nothing and every padding is 0, so bars are drawn
 * without text and no extra space is reserved. Subclasses override only what they add.
 */
package com.didi.carmate.list.a.widget.histogram;

import android.graphics.Canvas;

import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;

/**
 * 只画柱子，不画文字
 */
class PlainHistogramRenderer implements BtsListAHistogramView.HistogramRenderer {

    @Override
    public void drawBottomLabel(Canvas canvas, float endY, BtsListAPsgPredictModel.BtsHistogramItem item, int position, int recIndex) {
    }

    @Override
    public void drawItem(BtsListAPsgPredictModel.BtsHistogramItem item, float barTopY, int position, Canvas canvas, float animatedValue, int recIndex) {
    }

    @Override
    public int getBottomPadding() {
        return 0;
    }

    @Override
    public int getEdgePadding() {
        return 0;
    }

    @Override
    public int getTopPadding() {
        return 0;
    }
}
