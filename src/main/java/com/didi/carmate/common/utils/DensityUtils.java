package com.didi.carmate.common.utils;

import android.content.Context;

/**
 * dp and px conversions.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return ViewUtils.pxToDp(context, px);
    }
}
