/*
 * Static helper that shows or hides a tip text together with its background and, when the tip is
 * visible, lets the rich info render itself into the text view.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * 接驾超时提示: 有提示时连同背景一起显示, 否则都隐藏.
 */
final class PickUpTipBinder {

    private PickUpTipBinder() {
    }

    static void bind(View background, TextView tipView, BtsRichInfo tip) {
        int visibility = tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE;
        background.setVisibility(visibility);
        tipView.setVisibility(visibility);
        // Reaching this branch means tip is non-null and not empty.
        if (visibility == View.VISIBLE) {
            tip.bindView(tipView);
        }
    }
}
