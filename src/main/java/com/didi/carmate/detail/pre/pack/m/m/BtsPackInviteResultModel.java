/*
 * Gson model for the result of a pack invite request. It extends the base alert object with a
 * route id, a jump URL, intercept info for unpaid orders and a refresh flag.
 */
package com.didi.carmate.detail.pre.pack.m.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.pub.BtsPubBaseResponse;
import com.google.gson.annotations.SerializedName;

public class BtsPackInviteResultModel extends BtsBaseAlertInfoObject {
    public static final int REFRESH = 0;
    public static final int REFRESH_NOT = 1;

    @SerializedName("route_id")
    public String routeId;

    /**
     * Compared with REFRESH (0) and REFRESH_NOT (1). An absent key leaves 0, which equals REFRESH.
     */
    @SerializedName("not_refresh_page")
    public int notRefresh;

    @SerializedName("jump_url")
    public String jumpUrl;

    @SerializedName("unpaid_info")
    public BtsPubBaseResponse.BtsInterceptInfo interceptInfo;
}
