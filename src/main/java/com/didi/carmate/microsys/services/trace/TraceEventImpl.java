/*
 * Keeps a page's common analytics parameters and starts events that carry them. Each setter stores
 * its value under a fixed snake_case key and returns this, so setters chain. event, and every
 * alias that calls it, copies the current entries into a new TraceEventAdder. A setter called
 * later therefore only reaches events started after it. The track methods build an event and
 * report it at once.
 */
package com.didi.carmate.microsys.services.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trace service of a page: it keeps the page's common parameters (order, route, source...)
 * and adds them to each event it starts.
 */
public class TraceEventImpl implements TraceService, TraceEvent {

    /**
     * One map per instance, shared by every event this instance starts and exposed live through
     * getCommonParams.
     */
    private final Map<String, Object> common = new LinkedHashMap<>();

    @Override
    public TraceEventAdder event(String eventId) {
        // Example: after setOrderId("42"), event("e1") starts with {order_id=42}.
        return new TraceEventAdder(eventId).addAll(common);
    }

    @Override
    public TraceEventAdder newEvent(String eventId) {
        return event(eventId);
    }

    @Override
    public TraceEventAdder createEvent(String eventId) {
        return event(eventId);
    }

    @Override
    public TraceEventAdder b(String eventId) {
        return event(eventId);
    }

    @Override
    public TraceEventAdder trace(String eventId) {
        return event(eventId);
    }

    /** The parameters each event of this page carries. */
    public Map<String, Object> getCommonParams() {
        // Live map: TraceEventAdder.trace reads it, and changes made to it reach later events.
        return common;
    }

    @Override
    public void track(String eventId, Map<String, ?> params) {
        // The given params are added after the common ones, so on a shared key they win; a null
        // map adds nothing.
        event(eventId).addAll(params).report();
    }

    @Override
    public void track(String eventId) {
        event(eventId).report();
    }

    @Override
    public void trackEvent(String eventId) {
        event(eventId).report();
    }

    private TraceEventImpl set(String key, Object value) {
        // A null value still stores the key; setting a key again replaces its value in place.
        common.put(key, value);
        return this;
    }

    @Override
    public TraceEventImpl setOrderId(String orderId) {
        return set("order_id", orderId);
    }

    @Override
    public TraceEventImpl setRouteId(String routeId) {
        return set("route_id", routeId);
    }

    @Override
    public TraceEventImpl setCode(String code) {
        return set("code", code);
    }

    @Override
    public TraceEventImpl setSource(String source) {
        return set("source", source);
    }

    @Override
    public TraceEventImpl setPageId(String pageId) {
        return set("page_id", pageId);
    }

    @Override
    public TraceEventImpl setSourceCode(String sourceCode) {
        return set("source_code", sourceCode);
    }

    @Override
    public TraceEventImpl setFromSource(String fromSource) {
        return set("from_source", fromSource);
    }

    @Override
    public TraceEventImpl setPageCode(String pageCode) {
        // TraceService's default setCurrentPage and setRoleType also call this, so all three write
        // the same page_code entry.
        return set("page_code", pageCode);
    }

    @Override
    public TraceEventImpl setScene(String scene) {
        return set("scene", scene);
    }

    @Override
    public TraceEventImpl setPassengerId(String passengerId) {
        return set("passenger_id", passengerId);
    }

    @Override
    public TraceEventImpl setDriverId(String driverId) {
        return set("driver_id", driverId);
    }

    @Override
    public TraceEventImpl setOrderIds(String orderIds) {
        return set("order_ids", orderIds);
    }

    @Override
    public TraceEventImpl setOrderStatus(String orderStatus) {
        return set("order_status", orderStatus);
    }

    @Override
    public TraceEventImpl setOrderStatuses(String orderStatuses) {
        return set("order_statuses", orderStatuses);
    }
}
