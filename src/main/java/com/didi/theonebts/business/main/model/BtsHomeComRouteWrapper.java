/*
 * Wraps the driver's common route list from the server together with a route limit, add-route key,
 * label and link, and a sort option, all filled by Gson. The route list starts empty, so callers
 * can loop over it when route_list is missing from the response.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * @Title BtsHomeComRouteWrapper
 * </pre>
 */
public class BtsHomeComRouteWrapper extends BtsBaseObject {

    @SerializedName("max_route")
    public String maxRoute;
    @SerializedName("add_route")
    public String addRouteKey;
    @SerializedName("add_route_desc")
    public String addRouteDesc;
    @SerializedName("add_route_url")
    public String addRouteUrl;
    @SerializedName("route_list")
    public List<BtsHomeComRoute> btsHomeComRoutes = new ArrayList<>();
    @SerializedName("sort_op")
    public int sortOP;

    public BtsHomeComRouteWrapper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
