/*
 * Copies a route's two ends into parameter fields marked with ParamName. One flag, fixed at
 * construction, picks both the service name and the path, so pricing and publishing send the same
 * parameter set. Each service name matches a method of IBtsPubDriverRpcService.
 */
package com.didi.carmate.publish.driver.request;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * The route of the driver's publish page, sent to price it (calculate) or to publish it.
 */
public class DriverPubRequest implements ServiceSpec<IBtsPubDriverRpcService> {

    @ParamName(name = "from_name")
    public String fromName;
    @ParamName(name = "from_lat")
    public String fromLat;
    @ParamName(name = "from_lng")
    public String fromLng;
    @ParamName(name = "from_city_id")
    public int fromCityId;
    @ParamName(name = "to_name")
    public String toName;
    @ParamName(name = "to_lat")
    public String toLat;
    @ParamName(name = "to_lng")
    public String toLng;
    @ParamName(name = "to_city_id")
    public int toCityId;
    /**
     * The constructor does not set seatCount, fromSource or extraData; they stay 0 or null unless
     * a caller assigns them before sending.
     */
    @ParamName(name = "seat_count")
    public int seatCount;
    @ParamName(name = "from_source")
    public String fromSource;
    @ParamName(name = "extra_data")
    public String extraData;

    /**
     * Carries no ParamName; it only chooses between the two services and their paths.
     */
    private final transient boolean publish;

    /**
     * The route must not be null. Its values are copied here, so later reassignments on the route
     * do not reach this request.
     */
    public DriverPubRequest(boolean publish, BtsCommonAddress route) {
        this.publish = publish;
        fromName = route.fromName;
        fromLat = route.fromLat;
        fromLng = route.fromLng;
        fromCityId = route.fromCityId;
        toName = route.toName;
        toLat = route.toLat;
        toLng = route.toLng;
        toCityId = route.toCityId;
    }

    @Override
    public String getServiceName() {
        return publish ? "btsPubDriverPublishRequest" : "btsPubDriverCalCostRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return publish ? "routeapi/base/driver/publish" : "routeapi/base/driver/calculatecost";
    }
}
