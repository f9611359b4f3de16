/*
 * Builds the parameter set for the modifyRoute call from an edited BtsRoute, answered with a
 * BtsRouteEditResult. It copies the same location, name, time and push fields as the route-based
 * add constructor and adds route_id. It sends no back time, order id or channel. When the route's
 * name is empty, a default is taken from a string resource, and that default is written back into
 * the route.
 */
package com.didi.theonebts.business.profile.route.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.carmate.profile.R;
import com.didi.theonebts.business.profile.route.model.BtsRoute;

public class BtsRouteModifyRequest implements ServiceSpec<IBtsProfileNetService> {

    @ParamName(name = "route_id")           public String routeId;

    @ParamName(name = "from_longitude")     public String fromLng;
    @ParamName(name = "from_latitude")      public String fromLat;
    @ParamName(name = "to_longitude")       public String toLng;
    @ParamName(name = "to_latitude")        public String toLat;
    @ParamName(name = "from_name")          public String fromName;
    @ParamName(name = "to_name")            public String toName;
    @ParamName(name = "from_address")       public String fromAddress;
    @ParamName(name = "to_address")         public String toAddress;
    @ParamName(name = "from_city_id")       public int fromCityId;
    @ParamName(name = "to_city_id")         public int toCityId;
    @ParamName(name = "starting_poi_id")    public String startPoi;
    @ParamName(name = "dest_poi_id")        public String destPoi;
    @ParamName(name = "dep_time")           public String depTime;

    @ParamName(name = "workday_route_push") public int workdayRoute;
    @ParamName(name = "weekend_route_push") public int weekendRoute;
    @ParamName(name = "workday_order_push") public int workdayOrder;
    @ParamName(name = "weekend_order_push") public int weekendOrder;

    public String name;

    /**
     * A null route throws NullPointerException at the first field read; string coordinates pass
     * through unchanged.
     */
    public BtsRouteModifyRequest(BtsRoute route) {
        // Inherited from BtsSimpleRouteInfo, like fromName, toName, routeName and departureTime
        // below.
        this.routeId = route.routeId;

        this.fromLng = route.fromLng;
        this.fromLat = route.fromLat;
        this.toLng = route.toLng;
        this.toLat = route.toLat;
        this.fromName = route.fromName;
        this.toName = route.toName;
        this.fromAddress = route.fromAddress;
        this.toAddress = route.toAddress;
        this.fromCityId = route.fromCityId;
        this.toCityId = route.toCityId;
        this.depTime = route.departureTime;
        this.startPoi = route.fromUid;
        this.destPoi = route.toUid;

        // Changes the passed route: after this call its routeName holds the default text instead
        // of an empty value.
        if (TextUtils.isEmpty(route.routeName)) {
            route.routeName = ResourceStrings.getString(R.string.bts_route_add_name_default);
        }
        this.name = route.routeName;

        // Each switch maps true to 1 and false to 0, so a route with only workday invites on sends
        // 1, 0, 0, 0.
        this.workdayRoute = route.openInvitePushWork ?  1:0;
        this.weekendRoute = route.openInvitePushRest ?  1:0;
        this.workdayOrder = route.openOrderPushWork ?   1:0;
        this.weekendOrder = route.openOrderPushRest ?   1:0;
    }

    @Override
    public String getServiceName() {
        return "modifyRoute";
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
