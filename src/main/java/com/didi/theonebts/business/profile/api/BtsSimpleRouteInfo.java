/*
 * Holds one route parsed by Gson: the id, name, endpoints and departure time come from the JSON
 * keys named in each SerializedName, while selected has no annotation and so maps to the key
 * "selected" by its field name.
 */
package com.didi.theonebts.business.profile.api;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsSimpleRouteInfo extends BtsBaseObject {

    @SerializedName("id")
    public String routeId;

    @SerializedName("name")
    public String routeName;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("to_name")
    public String toName;

    @SerializedName("departure_time")
    public String departureTime;

    //是否被选中标志
    public String selected;

    public BtsSimpleRouteInfo() {
        // hotpatch instrumentation, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
