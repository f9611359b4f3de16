/*
 * Loads a driver's cart through getDriverCart for a carpool and route; the carpool id is kept in
 * the field named orderId.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverCartRequest extends BaseRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "is_delta")
    public int isDelta;
    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "ids")
    public String idList;
    @ParamName(name = "carpool_id")
    public String orderId;

    /**
     * Sets only the carpool and route ids, so isDelta stays 0 and idList stays null unless the
     * caller assigns them before sending.
     */
    public BtsDriverCartRequest(String orderId, String routeId) {
        this.orderId = orderId;
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "getDriverCart";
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
