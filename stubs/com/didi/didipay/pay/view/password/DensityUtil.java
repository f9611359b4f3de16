/*
 * Stand-in for the DiDi Pay cashier SDK's density helper.
 */
package com.didi.didipay.pay.view.password;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
