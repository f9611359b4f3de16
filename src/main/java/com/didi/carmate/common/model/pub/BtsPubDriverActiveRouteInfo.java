/*
 * Gson-mapped response for an active driver route, holding a scheme string, a route id, and two
 * int flags for fixed-route update and home refresh.
 */
package com.didi.carmate.common.model.pub;

import com.google.gson.annotations.SerializedName;

public class BtsPubDriverActiveRouteInfo extends BtsPubBaseResponse {

    @SerializedName("scheme")
    public String scheme;
    @SerializedName("route_id")
    public String routeId;
    @SerializedName("is_fixed_route_update")
    public int isFixedRouteUpdate;
    @SerializedName("is_refresh_home")
    public int isRefreshHome;
}
