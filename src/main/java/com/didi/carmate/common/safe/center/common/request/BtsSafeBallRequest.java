/*
 * Describes the query for the safety ball's frames. Each public field is one query parameter,
 * named by its ParamName, and the service name selects getSafeBall on ISafeCenterService. Callers
 * fill the fields before passing the request to RpcManager.
 */
package com.didi.carmate.common.safe.center.common.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 安全球数据：按角色、订单（或路线）取安全球的各帧。
 */
public class BtsSafeBallRequest implements BtsRequest<ISafeCenterService> {

    /**
     * The ParamName annotation gives the query key; the field name does not matter to the request.
     */
    @ParamName(name = "role")
    public int role;
    @ParamName(name = "sex_type")
    public int sexType;
    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "from_source")
    public int fromSource;
    @ParamName(name = "order_status")
    public String orderStatus;
    @ParamName(name = "extra_data")
    public String extraData;
    @ParamName(name = "shield_type")
    public int shieldType;

    @Override
    public String getServiceName() {
        // Must match the method name getSafeBall on ISafeCenterService.
        return "getSafeBall";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // No path parameter is added; the path comes from the service's Path annotation.
        return null;
    }
}
