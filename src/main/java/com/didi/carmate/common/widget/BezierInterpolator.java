package com.didi.carmate.common.widget;

import android.view.animation.PathInterpolator;

/**
 * Easing along a cubic Bezier curve from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), as CSS cubic-bezier() gives it.
 */
public class BezierInterpolator extends PathInterpolator {

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
