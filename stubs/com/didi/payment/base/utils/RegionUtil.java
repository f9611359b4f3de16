/*
 * Stand-in for the payment base library's region check: the app runs in mainland China unless
 * the host set the param "is_mainland" to false.
 */
package com.didi.payment.base.utils;

import android.content.Context;

import com.didi.sdk.payment.PayGlobalConfig;

public final class RegionUtil {

    private RegionUtil() {
    }

    public static boolean isMainland(Context context) {
        Object value = PayGlobalConfig.getInstance().getParam("is_mainland");
        return value == null || !"false".equals(String.valueOf(value));
    }
}
