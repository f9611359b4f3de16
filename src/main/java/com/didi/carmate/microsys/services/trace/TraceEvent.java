package com.didi.carmate.microsys.services.trace;

/**
 * The common parameters of the events a page reports.
 */
public interface TraceEvent {

    TraceEvent setOrderId(String orderId);

    TraceEvent setSource(String source);

    TraceEvent setFromSource(String fromSource);

    TraceEvent setDriverId(String driverId);

    TraceEvent setOrderStatus(String orderStatus);
}
