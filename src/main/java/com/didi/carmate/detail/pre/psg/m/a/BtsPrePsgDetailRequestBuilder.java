/*
 * Extends the detail store for the passenger pre-page. parse adds the invite id from the intent
 * and a fallback for the route id. request adds the route and invite ids before calling the
 * passenger getinfo path. The invite getter falls back to the loaded model.
 */
package com.didi.carmate.detail.pre.psg.m.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 乘客前置页的数据: 由跳转参数(乘客订单 order_id, 车主路线 route_id, 邀请 invite_id)组成详情请求,
 * 持有答复的 BtsPrePsngerDetailModel.
 */
public class BtsPrePsgDetailRequestBuilder extends BtsDetailStore<BtsPrePsngerDetailModel> {

    private String inviteId;

    @Override
    public void parse(Context context, Intent intent) {
        super.parse(context, intent);
        inviteId = intent.getStringExtra(BtsDetailLauncher.KEY_INVITE_ID);
        // 路由打开时车主路线在 DRIVER_ROUTE_ID 中
        if (TextUtils.isEmpty(pageParams.routeId)) {
            // Only runs when the base parse left the route id empty, so a route id already in the
            // intent takes precedence.
            pageParams.routeId = intent.getStringExtra(BtsDetailLauncher.KEY_DRIVER_ROUTE_ID);
        }
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<BtsPrePsngerDetailModel> callback) {
        params.put("route_id", getRouteId());
        // Goes through getInviteId, so a reload after the first answer sends the model's invite id
        // when the intent carried none.
        params.put("invite_id", getInviteId());
        getRpcService().btsPsgInviteDetailRequest(params, "api/invite/passenger/getinfo", callback);
    }

    /** 跳转带来的邀请, 没有时取详情中车主的邀请. */
    public String getInviteId() {
        // Example: opened without an invite id, this returns the intent's null or empty value
        // until a detail with driverInviteInfo arrives, and that invite's id from then on.
        if (TextUtils.isEmpty(inviteId) && model != null && model.driverInviteInfo != null) {
            return model.driverInviteInfo.inviteId;
        }
        return inviteId;
    }

    /** 详情中的订单状态, 没有详情时为 -1. */
    public int getOrderStatus() {
        return model != null && model.orderInfo != null ? model.orderInfo.status : -1;
    }
}
