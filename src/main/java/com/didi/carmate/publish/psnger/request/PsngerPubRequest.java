/*
 * Holds the trip values of a passenger publish request, each field tagged with the name it is sent
 * under. One instance serves either call of IBtsPubPsngerRpcService. The create flag picks both
 * the service name and the path, so the two always agree. The constructor fills only the two route
 * ends; time, seats, carpool and the other fields keep their defaults until the caller sets them.
 */
package com.didi.carmate.publish.psnger.request;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * The passenger's trip, sent to price it (calculate) or to create the order.
 */
public class PsngerPubRequest implements ServiceSpec<IBtsPubPsngerRpcService> {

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
    @ParamName(name = "setup_time")
    public long setupTime;
    @ParamName(name = "passenger_num")
    public int passengerNum;
    @ParamName(name = "is_carpool")
    public int carpool;
    @ParamName(name = "order_type")
    public int orderType;
    @ParamName(name = "route_source")
    public String routeSource;
    @ParamName(name = "extra_data")
    public String extraData;
    @ParamName(name = "from_source")
    public String fromSource;

    /**
     * Transient, so it stays out of serialized form; it only picks the call and is fixed at
     * construction.
     */
    private final transient boolean create;

    /**
     * Both addresses are dereferenced at once, so neither may be null.
     */
    public PsngerPubRequest(boolean create, Address from, Address to) {
        this.create = create;
        fromName = from.getDisplayName();
        fromLat = from.getLatStr();
        fromLng = from.getLngStr();
        fromCityId = from.getCityId();
        toName = to.getDisplayName();
        toLat = to.getLatStr();
        toLng = to.getLngStr();
        toCityId = to.getCityId();
    }

    @Override
    public String getServiceName() {
        return create ? "btsPubPsngerCreateOrderRequest" : "btsPubPsngerCalCostRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return create ? "orderapi/base/passenger/create" : "orderapi/base/passenger/calculatecost";
    }
}
