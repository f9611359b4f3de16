package com.didi.carmate.common.pre.psg.func.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to the pre-order status check made before the passenger invites a driver or
 * changes the setup time. A status of 1 means valid; any other value means the order or the
 * driver's route can no longer be invited.
 */
public class BtsCheckOrderResultModel extends BtsBaseObject {

    @SerializedName("order_status")
    public int orderStatus = 1;

    @SerializedName("route_status")
    public int routeStatus = 1;

    // 失效时底部展示的文案
    @SerializedName("bottom_info")
    public BtsRichInfo bottomInfo;

    public boolean isOrderInvalid() {
        return orderStatus != 1;
    }

    public boolean isRouteInvalid() {
        return routeStatus != 1;
    }

    public boolean isValid() {
        return !isOrderInvalid() && !isRouteInvalid();
    }
}
