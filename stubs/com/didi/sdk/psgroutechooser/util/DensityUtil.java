/*
 * Stand-in for the route chooser SDK's size helper (com.didi.sdk.psgroutechooser.util.DensityUtil):
 * dp to pixels on the device's screen.
 */
package com.didi.sdk.psgroutechooser.util;

import android.content.Context;

public class DensityUtil {

    /** The same as dp2px (the other name callers use). */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
