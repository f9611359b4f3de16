/*
 * Describes the addStations call for a route. The three ParamName fields carry the route and
 * station ids, the base URL is FwEnvironment.apiBaseUrl, and no path parameter is supplied.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsAddStationRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "up_stations")
    public String upStations;
    @ParamName(name = "down_stations")
    public String downStations;

    /**
     * Builds the request in one step and stores the route and station id strings exactly as given,
     * with no joining or checking here.
     */
    public static BtsAddStationRequest create(String routeId, String upStationIds, String downStationIds) {
        BtsAddStationRequest req = new BtsAddStationRequest();
        req.routeId = routeId;
        req.upStations = upStationIds;
        req.downStations = downStationIds;
        return req;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "addStations";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
