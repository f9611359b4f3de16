/*
 * Turns station mode on or off for a driver's route: type 1 maps to driverOpenStation, and any
 * other value to driverCloseStation.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverOpenStationModeRequest implements ServiceSpec<IBtsListRpcService> {

    /**
     * Transient, so Gson skips it; it only selects the service name.
     */
    public transient int type;

    @ParamName(name = "route_id")
    public String routeId;

    public BtsDriverOpenStationModeRequest(int type, String routeId) {
        this.type = type;
        this.routeId = routeId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return type == 1 ? "driverOpenStation" : "driverCloseStation";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        // Points at FwEnvironment.beatlesBaseUrl rather than apiBaseUrl.
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
