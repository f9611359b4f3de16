/*
 * Converts dp to pixels with the display's density, rounded to the nearest whole pixel.
 */
package com.didi.one.login.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds rather than truncates: 1.3dp at density 2 is 2.6,
        // giving 3.
        return (int) (dp * scale + 0.5f);
    }
}
