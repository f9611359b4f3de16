/*
 * Static helpers that each build a tracker event, attach the given TraceService and report it in
 * one chain; the IM click adds the red-point and unread values exactly as passed, without checking
 * them.
 */
package com.didi.carmate.publish.core;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * Tracking of the publish page's title bar.
 */
public final class PublishTrack {

    private PublishTrack() {
    }

    public static void trackImState(Object redPoint, Object unread, TraceService traceService) {
        Logger.tracker().event("beat_p_pub_im_ck").add("redpoint", redPoint).add("number", unread)
                .trace(traceService).report();
    }

    public static void trackReceiptClick(TraceService traceService) {
        Logger.tracker().event("beat_p_pub_receipt_ck").trace(traceService).report();
    }
}
