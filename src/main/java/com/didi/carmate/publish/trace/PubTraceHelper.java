package com.didi.carmate.publish.trace;

import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * Analytics of the publish pages.
 */
public final class PubTraceHelper {

    private PubTraceHelper() {
    }

    /**
     * The user left the page without publishing (traceService may be null).
     */
    public static void traceExit(TraceService traceService) {
        if (traceService != null) {
            traceService.event("beat_x_pub_exit").report();
        }
    }
}
