/*
 * Request keyed by route rather than order: route_id and a type string go to the togglematch path
 * on the FwEnvironment api base url.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机打开/关闭行程的顺路匹配, 答为 BtsCarpoolModel.
 */
public class BtsToggleMatchRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    /** open_match / close_match */
    @ParamName(name = "type")
    public String type;

    /**
     * Both values are stored unchecked, so type must already be one of the two strings listed
     * above.
     */
    public BtsToggleMatchRequest(String routeId, String type) {
        this.routeId = routeId;
        this.type = type;
    }

    @Override
    public String getServiceName() {
        return "btsCarpoolRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/togglematch";
    }
}
