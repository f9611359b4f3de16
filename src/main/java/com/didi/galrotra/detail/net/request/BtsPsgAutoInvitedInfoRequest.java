/*
 * Carries the driver and passenger route ids, order id, date id, extra params and the passenger's
 * pickup name for a getAutoOrderInfoForPsnger call on the detail RPC service. Within this class
 * only the constructor sets the fields. The ServiceSpec methods return the fixed service name, the
 * FwEnvironment base URL and no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsPsgAutoInvitedInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * psgRid, orderId, extraParams and fromName may be null and are stored unchanged.
     */
    public BtsPsgAutoInvitedInfoRequest(String driverRid, @Nullable String psgRid,
                                        @Nullable String orderId, String dateId,
                                        @Nullable String extraParams, @Nullable String fromName) {
        this.orderId = orderId;
        this.driverRouteId = driverRid;
        this.psgRouteId = psgRid;
        this.dateId = dateId;
        this.extraParams = extraParams;
        // The pickup name goes out as passenger_from_name, not as from_name like in the auto-order
        // accept request.
        this.pFromName = fromName;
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

    @ParamName(name = "passenger_route_id")
    public String psgRouteId;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "passenger_from_name")
    public String pFromName;

    @Override
    public String getServiceName() {
        return "getAutoOrderInfoForPsnger";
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
