/*
 * Pull-to-refresh frame that turns each header position change into a progress fraction for a
 * single listener.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh layout that reports the pull progress to a listener.
 */
public class PtrLayout extends PtrClassicFrameLayout {

    /**
     * Pull distance, in the indicator's Y units, that counts as full progress.
     */
    private static final float MAX_DRAG_DISTANCE = 400f;

    private OnPositionChangeListener listener = null;

    public PtrLayout(Context context) {
        super(context);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPositionChange(boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
        if (mPtrIndicator != null && listener != null) {
            float currentPos = mPtrIndicator.getCurrentPosY();
            float percent = currentPos / MAX_DRAG_DISTANCE;
            // clamp the progress to [0, 1]
            percent = percent < 0f ? 0f : percent > 1f ? 1f : percent;
            listener.onPositionChange(percent, currentPos);
        }
    }

    /**
     * Only one listener is held. A later call replaces it, and null stops reporting.
     */
    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPositionChangeListener {
        public void onPositionChange(float percent, float currentPos);
    }
}
