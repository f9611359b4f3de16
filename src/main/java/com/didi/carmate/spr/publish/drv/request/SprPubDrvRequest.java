/*
 * Holds the parameters of one driver route call: each public field is sent under the name in its
 * @ParamName, and the publish flag given to the constructor picks the service name and the path
 * together. One class therefore serves both the cost call and the publish call. Both use
 * FwEnvironment.apiBaseUrl as base URL, and any field left unset keeps its Java default of null or
 * 0.
 */
package com.didi.carmate.spr.publish.drv.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 超级顺路司机发布页的路线：算价（答为 SprPubDrvCalCostInfo）或发布（答为 SprPubDrvPublishInfo）
 */
public class SprPubDrvRequest implements ServiceSpec<CommonGeneratedRpcService> {
    @ParamName(name = "from_name")
    public String fromName;
    /**
     * Coordinates are carried as strings, not numbers.
     */
    @ParamName(name = "from_lat")
    public String fromLat;
    @ParamName(name = "from_lng")
    public String fromLng;
    @ParamName(name = "from_city_id")
    public int fromCityId;
    /**
     * The field is fromPoiId, but it is sent as starting_poi_id; the destination likewise goes out
     * as dest_poi_id.
     */
    @ParamName(name = "starting_poi_id")
    public String fromPoiId;
    @ParamName(name = "to_name")
    public String toName;
    @ParamName(name = "to_lat")
    public String toLat;
    @ParamName(name = "to_lng")
    public String toLng;
    @ParamName(name = "to_city_id")
    public int toCityId;
    @ParamName(name = "dest_poi_id")
    public String toPoiId;
    @ParamName(name = "setup_time")
    public long setupTime;
    @ParamName(name = "car_id")
    public String carId;
    @ParamName(name = "seat_count")
    public int seatCount;
    @ParamName(name = "have_friend")
    public int haveFriend;
    @ParamName(name = "carpool_type")
    public int carpoolType;
    @ParamName(name = "navi_route_ids")
    public String naviRouteIds;
    @ParamName(name = "travel_mark")
    public String travelMark;
    @ParamName(name = "old_route_id")
    public String oldRouteId;
    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "op_type")
    public String opType;
    @ParamName(name = "pub_route_type")
    public int pubRouteType;
    @ParamName(name = "from_source")
    public String fromSource;
    @ParamName(name = "from_page")
    public String fromPage;
    @ParamName(name = "extra_data")
    public String extraData;

    /**
     * This is not a named parameter. It is fixed in the constructor and read by getServiceName and
     * getPathParameter, so the two always agree: true pairs sprPubDrvPublishRequest with
     * routeapi/spr/driver/publish, and false pairs the cost service with calculatecost.
     */
    private final transient boolean publish;

    public SprPubDrvRequest(boolean publish) {
        this.publish = publish;
    }

    @Override
    public String getServiceName() {
        return publish ? "sprPubDrvPublishRequest" : "sprPubDrvCalCostRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return publish ? "routeapi/spr/driver/publish" : "routeapi/spr/driver/calculatecost";
    }
}
