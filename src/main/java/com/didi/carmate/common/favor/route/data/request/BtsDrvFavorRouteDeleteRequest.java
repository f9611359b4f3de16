/*
 * Request object for deleting favorite routes. The route_ids field is sent as a parameter, the
 * service name selects the delete call on IBtsFavorRouteRpcService, and the request targets the
 * API base URL.
 */
package com.didi.carmate.common.favor.route.data.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 删除常用路线，routeIds 为逗号分隔的路线 id。
 */
public class BtsDrvFavorRouteDeleteRequest implements BtsRequest<IBtsFavorRouteRpcService> {

    /**
     * Serialized under the key route_ids; for example, "12,34" deletes two routes.
     */
    @ParamName(name = "route_ids")
    public String routeIds;

    public BtsDrvFavorRouteDeleteRequest(String routeIds) {
        this.routeIds = routeIds;
    }

    @Override
    public String getServiceName() {
        return "favorRouteDelete";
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
