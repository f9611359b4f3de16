/*
 * Request for the notifyDriverArrive service, carrying the order id and a delay. It is the only
 * request here whose base URL is FwEnvironment.beatlesBaseUrl rather than apiBaseUrl.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsNotifyDriverArriveRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    @NonNull
    public String orderId;

    public String event;
    @ParamName(name = "delay_time")
    public int deylayTime;

    public BtsNotifyDriverArriveRequest(@NonNull String orderId) {
        super();
        this.orderId = orderId;
        this.event = "driver_coming_soon";
        // The constructor fixes the delay at 0 and offers no way to pass another value.
        this.deylayTime = 0;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "notifyDriverArrive";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
