/*
 * Asks for a station ETA as "getStationEta" under FwEnvironment.apiBaseUrl. Instances are built
 * through create, which fills the route id, the up/down point string and the start flag.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsGetStationEtaRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "is_start")
    public int isStart;

    @ParamName(name = "up_down_point")
    public String upDownPoint;

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * isStart is encoded as an int, with true giving 1 and false giving 0. upDownPoint is passed
     * through unchanged, so its format is whatever the caller supplies.
     */
    public static BtsGetStationEtaRequest create(boolean isStart, String routeId, String upDownPoint) {
        BtsGetStationEtaRequest request = new BtsGetStationEtaRequest();
        request.routeId = routeId;
        request.isStart = (isStart ? 1 : 0);
        request.upDownPoint = upDownPoint;
        return request;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getStationEta";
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
