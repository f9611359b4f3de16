/*
 * Reads the host's extra parameters from the biz param held by UserManager, returning a new empty
 * map when either is absent, so callers never get null; the context argument is unused.
 */
package com.didi.didipay.pay.util;

import android.content.Context;

import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's extra parameters (IBizParam.extraParams), which the H5 pages ask for.
 */
public final class ExtraParamsUtil {

    private ExtraParamsUtil() {
    }

    public static Map<String, String> getExtraParams(Context context) {
        IBizParam bizParam = UserManager.getBizParam();
        Map<String, String> extra = bizParam != null ? bizParam.extraParams() : null;
        return extra != null ? extra : new HashMap<String, String>();
    }
}
