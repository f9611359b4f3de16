/*
 * Stand-in for the maker's SDK window helper: the screen size in pixels.
 */
package com.didi.sdk.util;

import android.content.Context;

public class WindowUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
