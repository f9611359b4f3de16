/*
 * Describes the RPC that turns carpool seat acceptance on or off for a driver's route. Both
 * parameters are strings set once by the constructor, and the overrides point the call at the
 * switchcarpool path.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 切换是否接拼座，答为 SprListDrvCommonBoolResultModel（carpool_type）
 */
public class SprListDrvCarpoolStatusRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    /** 1 开启拼座，0 关闭 */
    @ParamName(name = "carpool_status")
    public String status;

    /**
     * The status string is stored as given. No conversion from a boolean or number happens in this
     * class.
     */
    public SprListDrvCarpoolStatusRequest(String routeId, String status) {
        this.routeId = routeId;
        this.status = status;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvSwitchCarpoolRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/switchcarpool";
    }
}
