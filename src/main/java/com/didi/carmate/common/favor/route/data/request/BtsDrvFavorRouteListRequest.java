/*
 * Parameterless request for the driver's favorite route list. Its service name matches the
 * favorRouteList method of IBtsFavorRouteRpcService, and it targets the API base URL.
 */
package com.didi.carmate.common.favor.route.data.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 拉取车主的常用路线列表。
 */
public class BtsDrvFavorRouteListRequest implements BtsRequest<IBtsFavorRouteRpcService> {

    @Override
    public String getServiceName() {
        return "favorRouteList";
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
