/*
 * Collects one trace event, an event id plus ordered parameters, through chained setters.
 * createTrace then builds a Logger trace event from them. Each step has an alias, so either set of
 * names gives the same tracer and the same event.
 */
package com.didi.carmate.detail.base.m.m;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 卡片发出的一条埋点: 事件 id 和参数, 经 BtsTraceVm 交给页面控制器补充公共参数后上报.
 */
public class BtsTracer {

    public String eventId;
    /**
     * LinkedHashMap keeps insertion order, so parameters reach the trace in the order they were
     * set. Setting a key again replaces its value in place.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();

    public BtsTracer event(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public BtsTracer setEventId(String eventId) {
        return event(eventId);
    }

    public String getEventId() {
        return eventId;
    }

    public BtsTracer param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public BtsTracer addParam(String key, Object value) {
        return param(key, value);
    }

    /** 埋点所属订单 (参数 order_id), 无则 null. */
    public String getOrderId() {
        Object orderId = params.get("order_id");
        // String.valueOf turns a numeric order id such as 123 into "123". An absent key gives null
        // rather than "null".
        return orderId == null ? null : String.valueOf(orderId);
    }

    public TraceEventAdder createTrace() {
        // Each call starts a new trace event from the current eventId and params, so values set
        // after this call do not change the returned adder.
        return Logger.trace().event(eventId).addAll(params);
    }

    /** createTrace 在另一版本调用方中的名字 */
    public TraceEventAdder newEvent() {
        return createTrace();
    }
}
