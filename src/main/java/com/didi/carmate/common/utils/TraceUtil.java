/*
 * Forwards analytics events, with or without parameters, to OmegaTracker; newEvent hands back its
 * builder for adding parameters one at a time.
 */
package com.didi.carmate.common.utils;

import com.didi.galrotra.common.utils.OmegaTracker;

import java.util.Map;

/**
 * 埋点：事件交给OmegaTracker
 */
public final class TraceUtil {

    private TraceUtil() {
    }

    public static void trace(String eventId) {
        OmegaTracker.trackEvent(eventId);
    }

    public static void traceWithParams(String eventId, Map<String, Object> params) {
        OmegaTracker.trackEventWithParams(eventId, params);
    }

    /** 逐个添加参数后report上报 */
    public static OmegaTracker.EventBuilder newEvent(String eventId) {
        return OmegaTracker.createEventBuilder(eventId);
    }
}
