/*
 * Stand-in for the payment base library's common parameters: the user's token and trip city.
 */
package com.didi.payment.base.params;

import android.content.Context;

import com.didi.payment.base.utils.PayParamUtil;

import java.util.HashMap;
import java.util.Map;

public final class CommonParamsUtil {

    private CommonParamsUtil() {
    }

    public static Map<String, Object> getCommonParams(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PayParamUtil.getStringParam(context, "token"));
        params.put("trip_city_id", PayParamUtil.getParam(context, "trip_city_id"));
        return params;
    }
}
