/*
 * Exposes event, request and error tracking and forwards each call to TrackerService. The service
 * is fetched lazily and cached in a static field.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.function.base.service.ServiceLocator;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.service.TrackerService;

import java.util.Map;

@Component
public class MFETracker {
    private static TrackerService mTrackerService;

    /**
     * Calls obtain only while the cache is null. Once a service is cached it is reused without
     * another lookup, unlike the other bridges, which call obtain every time.
     */
    private static TrackerService getService() {
        if (mTrackerService == null) {
            mTrackerService = ServiceLocator.obtain(TrackerService.class, mTrackerService);
        }
        return mTrackerService;
    }

    @JsMethod
    public static void trackEvent(String eventId, String label, Map<String, Object> val) {
        getService().trackEvent(eventId, label, val);
    }

    /**
     * The timing values and status code go to the service unchanged.
     */
    @JsMethod
    public static void trackRequest(String eventId, String label, String requestHost, Object requestParam, Object response, long startTime, long endTime, int code) {
        TrackerService trackerService = getService();
        trackerService.trackRequest(eventId, label, requestHost, requestParam, response, startTime, endTime, code);
    }

    public static void trackError(String eventId, String label, Exception e, Map<String, Object> val) {
        getService().trackError(eventId, label, e, val);
    }
}
