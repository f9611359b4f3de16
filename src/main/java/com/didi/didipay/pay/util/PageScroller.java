/*
 * A Scroller with a decelerating interpolator whose scrolls always last 400 ms, whatever duration
 * the caller asks for.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The cashier's page switch: a slower, decelerating scroll than the ViewPager's own.
 */
public class PageScroller extends Scroller {

    private static final int DURATION = 400;

    public PageScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped so every page switch takes the same 400 ms, including
        // the four-argument call below.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
