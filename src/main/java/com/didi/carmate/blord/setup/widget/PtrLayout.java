/*
 * Extends a pull-to-refresh frame so that, on each position change, the header offset is reported
 * to an optional listener. The listener receives the offset both as a ratio clamped to 0..1 and as
 * the raw value. Nothing is reported until setOnPositionChangeListener has supplied a listener, or
 * while the indicator is null.
 */
package com.didi.carmate.blord.setup.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 自己封装下PtrClassicFrameLayout
 */
public class PtrLayout extends PtrClassicFrameLayout {

    private PositionChangeListener positionListener = null;

    public PtrLayout(Context context) {
        super(context);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPositionChange(boolean isUnderTouch, byte status,
                                    PtrIndicator ptrIndicator) {
        if (ptrIndicator == null || positionListener == null) {
            return;
        }
        float currentPosY = ptrIndicator.getCurrentPosY();
        // The offset is scaled against 400 and clamped. A Y of 200 gives 0.5, 600 gives 1, and a
        // negative Y gives 0.
        float ratio = currentPosY / 400f;
        ratio = ratio < 0f ? 0 : ratio > 1f ? 1f : ratio;
        positionListener.onPositionUpdate(ratio, currentPosY);
    }

    public void setOnPositionChangeListener(PositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * percent is the clamped ratio; currentPosY is the unclamped offset it came from.
     */
    public interface PositionChangeListener {
        void onPositionUpdate(float percent, float currentPosY);
    }
}
