/*
 * Parameter set for the routeTimeConfig call to routeapi/base/user/fixedroutetimecontrol, built
 * from a route's id and from each end's coordinates, name and city id. The fields are private and
 * set only in the constructor, so an instance does not change once built.
 */
package com.didi.theonebts.business.profile.route.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.profile.route.model.BtsRoute;

/**
 * 功能描述：路线时间配置的请求类
 */
public class BtsRouteTimeConfigRequest implements ServiceSpec<IBtsProfileNetService> {

    @ParamName(name = "route_id")       private String routeId;

    @ParamName(name = "from_lng")       private String fromLng;
    @ParamName(name = "from_lat")       private String fromLat;
    @ParamName(name = "from_name")      private String fromName;
    /**
     * The city id goes out under from_area_id here, not under the from_city_id key that the add
     * and modify requests use.
     */
    @ParamName(name = "from_area_id")   private int fromCityId;
    @ParamName(name = "to_lng")         private String toLng;
    @ParamName(name = "to_lat")         private String toLat;
    @ParamName(name = "to_name")        private String toName;
    @ParamName(name = "to_area_id")     private int toCityId;

    /**
     * Reads only the route's id, coordinates, names and city ids; its addresses, poi ids, times
     * and push switches are not part of this request.
     */
    public BtsRouteTimeConfigRequest(BtsRoute route) {
        routeId = route.routeId;

        this.fromLng = route.fromLng;
        this.fromLat = route.fromLat;
        this.fromName = route.fromName;
        this.fromCityId = route.fromCityId;

        this.toLng = route.toLng;
        this.toLat = route.toLat;
        this.toName = route.toName;
        this.toCityId = route.toCityId;
    }

    @Override
    public String getServiceName() {
        return "routeTimeConfig";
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
