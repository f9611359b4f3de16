/*
 * Stand-in for the wallet's screen helper (another version's ConfigHelper): screen and status
 * bar heights and dp.
 */
package com.didi.payment.wallet.china.utils;

import android.content.Context;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
