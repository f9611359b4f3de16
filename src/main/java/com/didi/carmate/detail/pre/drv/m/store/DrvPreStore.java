/*
 * Adds the driver pre-invite specifics to BtsDetailStore. parse also reads an invite id from the
 * intent, each detail request adds route_id and invite_id, and invite sends a new invitation with
 * confirmation and time parameters. getInviteId prefers the id in the loaded model over the launch
 * value.
 */
package com.didi.carmate.detail.pre.drv.m.store;

import android.content.Context;
import android.content.Intent;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.pre.drv.m.m.BtsDrvInviteResult;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * 车主邀请前置页数据: 车主行程(route_id)看一个乘客订单(order_id), 详情答复带邀约信息(invite_info).
 */
public class DrvPreStore extends BtsDetailStore<BtsPreDriverDetailModel> {

    private String inviteId;

    @Override
    public void parse(Context context, Intent intent) {
        super.parse(context, intent);
        // Null when the intent lacks the extra.
        inviteId = intent.getStringExtra(BtsDetailLauncher.KEY_INVITE_ID);
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<BtsPreDriverDetailModel> callback) {
        params.put("route_id", getRouteId());
        // Goes through getInviteId, so once a detail answer names an invite, later refreshes ask
        // about that one.
        params.put("invite_id", getInviteId());
        getRpcService().btsDrvInviteDetailRequest(params, "api/invite/driver/getinfo", callback);
    }

    /**
     * 车主发出邀请; confirmParams 为服务端确认弹窗带回的参数, selectTime 为车主改选的出发时间(可空).
     */
    public void invite(String confirmParams, String selectTime, RpcCallbacks.RpcCallback<BtsDrvInviteResult> callback) {
        // Built fresh on each call; a null confirmParams or selectTime is put into the map as
        // null.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", getOrderId());
        params.put("route_id", getRouteId());
        params.put("from_source", pageParams.fromSource);
        params.put("confirm_params", confirmParams);
        params.put("setup_time", selectTime);
        params.put("extra_params", getExtraInfo());
        getRpcService().btsDrvInviteRequest(params, "api/invite/driver/create", callback);
    }

    @Override
    public BtsPreDriverDetailModel getDetailModel() {
        return model;
    }

    /** 已发出的邀约以详情答复为准, 否则为跳转带来的邀约 */
    public String getInviteId() {
        // Needs the model, inviteInfo and its id all non-null; otherwise it returns the launch
        // value, which may itself be null.
        if (model != null && model.inviteInfo != null && model.inviteInfo.id != null) {
            return model.inviteInfo.id;
        }
        return inviteId;
    }

    public String getTraceId() {
        return model != null ? model.traceId : null;
    }

    public int getOrderStatus() {
        // 0 until a model with order info has loaded.
        return model != null && model.orderInfo != null ? model.orderInfo.status : 0;
    }
}
