/*
 * Describes one reportOrderDuration call. The constructor fills the order id, duration, type and
 * end time, each under its @ParamName name. The ServiceSpec methods return a fixed service name,
 * the base URL and a null path parameter. Unlike the other requests here that carry an order id,
 * it does not extend BtsBaseRequest, so it has no country-code fields.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsReportOrderDurationRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "duration")
    public int duration;
    @ParamName(name = "type")
    public int type;
    @ParamName(name = "end_time")
    public long endTime;

    public BtsReportOrderDurationRequest(String orderId, int duration, int type, long endTime) {
        this.orderId = orderId;
        this.duration = duration;
        this.type = type;
        this.endTime = endTime;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "reportOrderDuration";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        // FwEnvironment.apiBaseUrl is read on every call rather than copied into the request, so
        // the value current at call time is used.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
