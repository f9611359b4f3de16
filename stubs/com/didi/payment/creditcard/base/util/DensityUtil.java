/*
 * Stand-in for the credit-card library's density helper.
 */
package com.didi.payment.creditcard.base.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
