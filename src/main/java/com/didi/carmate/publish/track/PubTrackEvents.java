/*
 * Builds and reports the tracking events of the passenger publish page through Logger.tracker().
 * Most events start from route, which adds the start and end display names and attaches the page's
 * trace service. order layers the trip, carpool and price fields on top of that, and each public
 * method adds its own extras before report. The order-result events carry no route or trace and
 * instead time the whole page visit.
 */
package com.didi.carmate.publish.track;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * Tracking of the passenger publish page: each event carries the route, the time and the price shown.
 */
public final class PubTrackEvents {

    private PubTrackEvents() {
    }

    /**
     * A null address gives a null name instead of failing, so events can be reported with either
     * end missing.
     */
    private static TraceEventAdder route(String event, Address start, Address end, TraceService traceService) {
        return Logger.tracker().event(event)
                .add("from_name", start != null ? start.getDisplayName() : null)
                .add("to_name", end != null ? end.getDisplayName() : null)
                .trace(traceService);
    }

    /**
     * Booleans go out as 1 or 0 and rich texts as their message, null when absent; e.g. carpool
     * true and price null give is_carpool 1 and price null.
     */
    private static TraceEventAdder order(String event, Address start, Address end, long departTime, int seatCount,
                                         int routeType, String timeRange, String extraInfo, boolean carpool,
                                         BtsRichInfo price, BtsRichInfo richInfo, int priceStyle, TraceService trace) {
        return route(event, start, end, trace).add("setup_time", departTime).add("seat", seatCount)
                .add("route_type", routeType).add("time_range", timeRange).add("extra", extraInfo)
                .add("is_carpool", carpool ? 1 : 0).add("price", price != null ? price.message : null)
                .add("rich", richInfo != null ? richInfo.message : null).add("style", priceStyle);
    }

    /**
     * Page entry carries only route, time, seats and pub_extra, without the price fields that
     * order adds.
     */
    public static void trackPageEnter(Address start, Address end, long departTime, int seatCount, String pubExtra,
                                      TraceService trace) {
        route("beat_p_pub_enter", start, end, trace).add("setup_time", departTime).add("seat", seatCount)
                .add("pub_extra", pubExtra).report();
    }

    public static void trackPublishClick(Address start, Address end, long departTime, int seatCount, int routeType,
                                         String timeRange, String extraInfo, boolean carpool, BtsRichInfo price,
                                         BtsRichInfo richInfo, int priceStyle, TraceService trace) {
        order("beat_p_pub_ck", start, end, departTime, seatCount, routeType, timeRange, extraInfo, carpool, price,
                richInfo, priceStyle, trace).report();
    }

    /**
     * Same fields as the publish click plus pub_extra, under a separate event name.
     */
    public static void trackPublishValid(Address start, Address end, long departTime, int seatCount, int routeType,
                                         String timeRange, String extraInfo, boolean carpool, BtsRichInfo price,
                                         BtsRichInfo richInfo, int priceStyle, String pubExtra, TraceService trace) {
        order("beat_p_pub_valid", start, end, departTime, seatCount, routeType, timeRange, extraInfo, carpool, price,
                richInfo, priceStyle, trace).add("pub_extra", pubExtra).report();
    }

    public static void trackPriceUpdate(boolean quickCarpool, Address start, Address end, long departTime,
                                        int routeType, String timeRange, String extraInfo, boolean carpool,
                                        BtsRichInfo price, BtsRichInfo richInfo, int priceStyle, TraceService trace) {
        // This event reports seat as 0 whatever the trip, and adds quick_carpool as 1 or 0.
        order("beat_p_pub_price_update", start, end, departTime, 0, routeType, timeRange, extraInfo, carpool, price,
                richInfo, priceStyle, trace).add("quick_carpool", quickCarpool ? 1 : 0).report();
    }

    /**
     * Price show and click both send only route plus the price style.
     */
    public static void trackPriceShow(Address start, Address end, int priceStyle, TraceService trace) {
        route("beat_p_pub_price_sw", start, end, trace).add("style", priceStyle).report();
    }

    public static void trackPriceClick(Address start, Address end, int priceStyle, TraceService trace) {
        route("beat_p_pub_price_ck", start, end, trace).add("style", priceStyle).report();
    }

    /**
     * Both carpool values are sent as the given ints, with no route attached.
     */
    public static void trackCarpoolSwitch(int defaultCarpool, int carpool, int priceStyle, TraceService trace) {
        Logger.tracker().event("beat_p_pub_carpool_ck").add("default", defaultCarpool).add("carpool", carpool)
                .add("style", priceStyle).trace(trace).report();
    }

    /**
     * Accept, refuse and receipt events carry no fields beyond the attached trace.
     */
    public static void trackAccept(TraceService trace) {
        Logger.tracker().event("beat_p_pub_accept_ck").trace(trace).report();
    }

    public static void trackRefuse(TraceService trace) {
        Logger.tracker().event("beat_p_pub_refuse_ck").trace(trace).report();
    }

    public static void trackReceiptShow(TraceService trace) {
        Logger.tracker().event("beat_p_pub_receipt_sw").trace(trace).report();
    }

    public static void trackOrderSuccess(long pageStartTime, int orderType, int failCount) {
        // Duration is milliseconds since pageStartTime, which must come from
        // System.currentTimeMillis too; e.g. a start of 10000 and a now of 13500 give 3500.
        Logger.tracker().event("beat_p_pub_success").add("duration", System.currentTimeMillis() - pageStartTime)
                .add("type", orderType).add("fail_count", failCount).report();
    }

    public static void trackOrderAbandon(long pageStartTime, int orderType, int failCount) {
        // Carries the same fields as the success event under its own name.
        Logger.tracker().event("beat_p_pub_abandon").add("duration", System.currentTimeMillis() - pageStartTime)
                .add("type", orderType).add("fail_count", failCount).report();
    }
}
