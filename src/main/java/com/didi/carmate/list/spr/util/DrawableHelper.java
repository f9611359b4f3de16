package com.didi.carmate.list.spr.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;

import com.didi.carmate.widget.ui.ArrowDrawableBuilder;

/**
 * Drawables the spr list pages build in code.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /**
     * A right arrow in the colour.
     * @param thickness line width, 10 = 1dp (as ArrowDrawableBuilder.setThickness)
     */
    public static Drawable createArrowDrawable(Context context, @ColorRes int colorRes, int thickness) {
        return new ArrowDrawableBuilder(context).setColor(colorRes).setThickness(thickness, true).build();
    }
}
