package com.didi.sdk.psgroutechooser.util;

import android.content.Context;

/** Dp to pixels on the device's screen. */
public class DensityUtil {

    /** The same as dp2px (the other name callers use). */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
