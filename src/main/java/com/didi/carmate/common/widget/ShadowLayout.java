/*
 * A FrameLayout that sets its own elevation to 4 dp, converted to pixels, so a shadow is drawn
 * around its children.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.carmate.common.utils.DensityUtils;

/**
 * 给子 View 加一圈阴影的容器.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(DensityUtils.dip2px(4));
    }
}
