package com.didi.didipay.pay.util;

import android.content.Context;

import com.didi.didipay.pay.model.pay.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks an SDK entry or exit with the caller's parameters (token, extInfo, utm) and answers the
 * map it sent, so the matching completion event can repeat its fields.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static Map<String, Object> track(Context context, AbsParams params, String event) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(OmegaUtils.getUtmInfo(params));
            ExtInfoUtils.merge(map, params.extInfo);
        }
        return track(context, map, event);
    }

    public static Map<String, Object> track(Context context, Map<String, Object> params, String event) {
        Map<String, Object> map = params != null ? params : new HashMap<String, Object>();
        if (context != null) {
            map.put("context_name", context.getClass().getName());
        }
        AnalyticsUtils.trackEvent(event, map);
        return map;
    }
}
