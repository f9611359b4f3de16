package com.didi.carmate.framework.api.route;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Registered as the BtsRouteTraceService provider. It keeps the last id set in a plain field,
 * which is null until setTraceId is first called; each new id replaces the earlier one.
 */
@ServiceProvider(BtsRouteTraceService.class)
public class BtsRouteTraceServiceImpl implements BtsRouteTraceService {

    private String traceId;

    @Override
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }
}
