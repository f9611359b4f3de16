/*
 * Reads a colour and a pixel size from the given context's resources, which throw for an id they
 * do not have.
 */
package com.didi.carmate.widget.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

/**
 * Colours and sizes of the resources, read through the context's resources.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    public static int getDimensionPixelSize(Context context, @DimenRes int dimenRes) {
        // Rounds the dimension to whole pixels, and keeps any non-zero size at least 1.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
