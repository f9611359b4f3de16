package com.didi.theonebts.business.order.publish.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 路线信息
 */
public class BtsDriverRoute extends BtsBaseObject {

    /**
     * 路线
     */
    @SerializedName("routeinfo")
    public BtsOrderListRouteInfo mRouteInfo;

}
