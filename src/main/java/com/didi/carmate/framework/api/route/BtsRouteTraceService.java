/*
 * Holds the trace id for route requests on the current page, written and read through this pair of
 * methods.
 */
package com.didi.carmate.framework.api.route;

/**
 * 当前页面算路请求所带的 trace id.
 */
public interface BtsRouteTraceService {

    void setTraceId(String traceId);

    String getTraceId();
}
