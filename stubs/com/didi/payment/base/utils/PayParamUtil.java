/*
 * Stand-in for the payment base library's parameter source: the signed-in user's token, the city
 * the app stands in, else what the host put into PayGlobalConfig.
 */
package com.didi.payment.base.utils;

import android.content.Context;

import com.didi.sdk.pay.base.PayBaseParamProvider;
import com.didi.sdk.payment.PayGlobalConfig;

public final class PayParamUtil {

    private PayParamUtil() {
    }

    public static Object getParam(Context context, String key) {
        if ("token".equals(key)) {
            return PayBaseParamProvider.getInstance().getToken(context);
        }
        if ("trip_city_id".equals(key) || "city_id".equals(key)) {
            return PayBaseParamProvider.getInstance().getCityId();
        }
        return PayGlobalConfig.getInstance().getParam(key);
    }

    public static String getStringParam(Context context, String key) {
        Object value = getParam(context, key);
        return value == null ? "" : String.valueOf(value);
    }
}
