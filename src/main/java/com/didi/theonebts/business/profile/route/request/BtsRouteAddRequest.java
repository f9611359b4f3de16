/*
 * Builds the parameter set for the addRoute service call, either from two picked map Addresses
 * plus times, or from an existing BtsRoute with an order id and channel. Both constructors fill
 * the same @ParamName fields and turn the four push switches into 1 or 0. They differ in where the
 * switches come from: the app-wide BtsConfiguration defaults, or the route itself. getServiceName
 * names the addRoute method of IBtsProfileNetService, which takes these values as its query
 * parameter map for routeapi/base/user/add.
 */
package com.didi.theonebts.business.profile.route.request;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.carmate.profile.R;
import com.didi.theonebts.business.profile.route.model.BtsRoute;

public class BtsRouteAddRequest implements ServiceSpec<IBtsProfileNetService> {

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
    @ParamName(name = "back_time")          public String backTime;

    @ParamName(name = "workday_route_push") public int workdayRoute;
    @ParamName(name = "weekend_route_push") public int weekendRoute;
    @ParamName(name = "workday_order_push") public int workdayOrder;
    @ParamName(name = "weekend_order_push") public int weekendOrder;

    @ParamName(name = "order_id")           public String orderId;
    @ParamName(name = "route_channel")      public String channel;

    public String name;

    /**
     * A null fromAddress or toAddress throws NullPointerException at the first getter call.
     * Coordinates are doubles turned into text by string concatenation, so 30.5 becomes "30.5".
     */
    public BtsRouteAddRequest(Address fromAddress, Address toAddress, String depTime, String backTime) {
        this.fromLng = fromAddress.getLng() + "";
        this.fromLat = fromAddress.getLat() + "";
        this.toLng = toAddress.getLng() + "";
        this.toLat = toAddress.getLat() + "";
        this.fromName = fromAddress.getDisplayName();
        this.toName = toAddress.getDisplayName();
        // When the address text is empty the display name stands in, so a point named "Park" with
        // an empty address sends from_address "Park".
        this.fromAddress = TextUtils.isEmpty(fromAddress.getAddress()) ? fromAddress.getDisplayName() : fromAddress.getAddress();
        this.toAddress = TextUtils.isEmpty(toAddress.getAddress()) ? toAddress.getDisplayName() : toAddress.getAddress();
        this.fromCityId = fromAddress.getCityId();
        this.toCityId = toAddress.getCityId();
        this.depTime = depTime;
        this.startPoi = fromAddress.getPoiId();
        this.destPoi = toAddress.getPoiId();

        // backTime stays null, rather than empty, when no return time is given.
        if (!TextUtils.isEmpty(backTime)) {
            this.backTime = backTime;
        }

        // New routes take their push switches from the shared route defaults; for example,
        // openWork true and openRest false give workday 1 and weekend 0.
        BtsConfiguration config = BtsConfiguration.getInstance();
        BtsConfiguration.BtsRouteDefaultConfig defaultConfig = config.routeConfig;
        this.workdayRoute = defaultConfig.invitePush.openWork ? 1:0;
        this.weekendRoute = defaultConfig.invitePush.openRest ? 1:0;
        this.workdayOrder = defaultConfig.orderPush.openWork ? 1:0;
        this.weekendOrder = defaultConfig.orderPush.openRest ? 1:0;
    }

    /**
     * Copies the route's string coordinates unchanged; backTime is never set here and stays null.
     */
    public BtsRouteAddRequest(BtsRoute route, String orderId, String channel) {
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

        if (!TextUtils.isEmpty(channel)) {
            this.channel = channel;
        }
        // Writes the default name back into the caller's route, so the route object itself keeps
        // it after this call.
        if (TextUtils.isEmpty(route.routeName)) {
            route.routeName = ResourceStrings.getString(R.string.bts_route_add_name_default);
        }
        this.name = route.routeName;
        if (!TextUtils.isEmpty(orderId)) {
            this.orderId = orderId;
        }

        // Push switches follow the route's own flags rather than the shared defaults.
        this.workdayRoute = route.openInvitePushWork ?  1:0;
        this.weekendRoute = route.openInvitePushRest ?  1:0;
        this.workdayOrder = route.openOrderPushWork ?   1:0;
        this.weekendOrder = route.openOrderPushRest ?   1:0;
    }

    @Override
    public String getServiceName() {
        return "addRoute";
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
