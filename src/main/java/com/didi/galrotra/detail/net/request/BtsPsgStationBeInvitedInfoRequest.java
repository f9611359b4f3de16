/*
 * Asks the psgStationBeInvitedInfo service for station invite details using the driver route id,
 * an optional order id and extra params. The base URL comes from FwEnvironment.apiBaseUrl, and
 * there is no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsPsgStationBeInvitedInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * orderId may be null; the other two arguments are stored without checks.
     */
    public BtsPsgStationBeInvitedInfoRequest(String driverRouteId, @Nullable String orderId,
                                             String extraParams) {
        this.orderId = orderId;
        this.driverRouteId = driverRouteId;
        this.extraParam = extraParams;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRouteId;

    /**
     * Sent as extra_params: the field name is singular but the wire name is plural, as in the
     * station accept request.
     */
    @ParamName(name = "extra_params")
    public String extraParam;

    @Override
    public String getServiceName() {
        return "psgStationBeInvitedInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
