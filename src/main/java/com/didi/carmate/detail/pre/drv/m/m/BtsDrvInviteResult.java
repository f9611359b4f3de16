/*
 * Gson model of a driver invite (邀约) result. It carries the route id, the invite info, the invite
 * type, an interception page shown before inviting, a jump link and a need_refresh flag.
 * needRefreshWhenResume turns that flag into a boolean.
 */
package com.didi.carmate.detail.pre.drv.m.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.pub.BtsPubBaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 邀约结果
 */
public class BtsDrvInviteResult extends BtsBaseAlertInfoObject {

    /**
     * 订单ID
     */
    @SerializedName("route_id")
    public String routeId;

    /**
     * 邀约信息
     */
    @SerializedName("invite_info")
    public BtsPreDriverDetailModel.InviteInfo inviteInfo;

    /**
     * 邀约类型
     */
    @SerializedName("invite_type")
    public int inviteType;

    /**
     * 是否需要刷新页面，1-是，其它-否
     */
    @SerializedName("need_refresh")
    public int needRefresh;

    /**
     * 邀约前拦截的页面
     */
    @SerializedName("unpaid_info")
    public BtsPubBaseResponse.BtsInterceptInfo interceptInfo;

    /**
     * 跳转链接
     */
    @SerializedName("jump_url")
    public String jumpUrl;

    /**
     * 是否需要刷新，true-触发刷新
     */
    public boolean needRefreshWhenResume() {
        // Only the value 1 counts. 1 gives true, while 0, the int default when the key is missing,
        // gives false, and so does 2.
        return 1 == needRefresh;
    }
}
