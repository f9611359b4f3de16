/*
 * Fetches reminder info for a route's dates through getDateRedInfo. The transient type chooses
 * between a driver path and a passenger path.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDateRedPointRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "date_id")
    public long dateId;

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * Holds a JSON array that is already serialized to a string and passed in by the constructor,
     * not a list.
     */
    @ParamName(name = "update_time_list")
    public String jsonArray;

    public transient int type;

    public BtsDateRedPointRequest(String jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public String getServiceName() {
        return "getDateRedInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // Only type 1 takes the driver path; 0 or any other value takes the passenger path.
        return type == 1 ? "routeapi/base/driver/getremind" : "api/route/passenger/getremind";
    }
}
