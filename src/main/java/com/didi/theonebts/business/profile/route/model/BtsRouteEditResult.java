/*
 * Response body of the add and modify calls, carrying the route_id the server returns.
 */
package com.didi.theonebts.business.profile.route.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsRouteEditResult extends BtsBaseObject {
    @SerializedName("route_id")
    public String routeId;
}
