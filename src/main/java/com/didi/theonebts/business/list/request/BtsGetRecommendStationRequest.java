/*
 * Asks for the recommended stations of one route. Its only parameter is route_id, sent as
 * "getRecommendStations" under FwEnvironment.apiBaseUrl with a null path parameter.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsGetRecommendStationRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * routeId is stored as given, with no null check here.
     */
    public BtsGetRecommendStationRequest(String routeId) {
        this.routeId = routeId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getRecommendStations";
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
