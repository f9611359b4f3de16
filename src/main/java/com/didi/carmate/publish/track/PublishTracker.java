/*
 * Builds route publish events. route adds the address names, source type and extra to an event
 * that already exists, and the click methods layer their own fields on top before report. The
 * init, click and pass-location methods call trace.event directly, so trace must not be null for
 * them. The success and abandon events go through Logger.tracker() with no trace and time the
 * page.
 */
package com.didi.carmate.publish.track;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * Analytics of the driver's route publish page.
 */
public final class PublishTracker {

    private PublishTracker() {
    }

    /**
     * Both names come from the one address object; a null address sends both as null.
     */
    private static TraceEventAdder route(TraceEventAdder event, BtsCommonAddress address, int sourceType, String extra) {
        return event.add("from_name", address != null ? address.fromName : null)
                .add("to_name", address != null ? address.toName : null)
                .add("source_type", sourceType)
                .add("extra", extra);
    }

    public static void trackInit(BtsCommonAddress address, int sourceType, String extra, TraceService trace) {
        route(trace.event("beat_d_pub_init"), address, sourceType, extra).report();
    }

    public static void trackPublishClick(BtsCommonAddress address, int sourceType, long departTime, int priceType,
                                         String passPoints, String remark, String preference, String page,
                                         String extra, TraceService trace) {
        route(trace.event("beat_d_pub_ck"), address, sourceType, extra)
                .add("depart_time", departTime)
                .add("price_type", priceType)
                .add("pass_points", passPoints)
                .add("remark", remark)
                .add("preference", preference)
                .add("page", page)
                .report();
    }

    public static void trackPassLocationClick(BtsCommonAddress address, int sourceType, TraceService trace) {
        // extra is sent as null for this event.
        route(trace.event("beat_d_pub_route_ck"), address, sourceType, null).report();
    }

    public static void trackPublishSuccess(long startTime, int createSource, int retryCount) {
        // cost is milliseconds since startTime, e.g. a start of 5000 and a now of 6200 give 1200;
        // the retry count is passed through.
        Logger.tracker().event("beat_d_pub_suc").add("cost", System.currentTimeMillis() - startTime)
                .add("create_source", createSource).add("retry", retryCount).report();
    }

    public static void trackPublishAbandon(long startTime, int createSource, int retryCount) {
        Logger.tracker().event("beat_d_pub_abandon").add("cost", System.currentTimeMillis() - startTime)
                .add("create_source", createSource).add("retry", retryCount).report();
    }
}
