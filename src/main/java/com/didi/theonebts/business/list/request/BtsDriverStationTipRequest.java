/*
 * Requests a driver tip for a route. It is sent as "getDriverTip" under FwEnvironment.apiBaseUrl
 * with route_id and, when the two-argument constructor is used, order_id.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverStationTipRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Route-only form, so orderId stays null.
     */
    public BtsDriverStationTipRequest(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Used when the tip also concerns a specific order.
     */
    public BtsDriverStationTipRequest(String routeId, String orderId) {
        this.routeId = routeId;
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getDriverTip";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
