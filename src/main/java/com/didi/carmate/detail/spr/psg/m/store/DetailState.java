/*
 * Store for the passenger trip detail page on top of BtsDetailStore. request sends the shared
 * order_id/from_source parameters unchanged to the get-detail endpoint. The two updateState
 * overloads pass state changes to DetailVm.setState, and the second does so only for the logged-in
 * passenger.
 */
package com.didi.carmate.detail.spr.psg.m.store;

import android.text.TextUtils;

import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.spr.psg.vm.DetailVm;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.gear.login.LoginHelper;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 顺路乘客行程详情页数据: 当前乘客的行程, 推送/刷新事件经 updateState 交给页面重新拉取.
 */
public class DetailState extends BtsDetailStore<SprPsgDetailModel> {

    private final DetailVm vm;

    public DetailState(DetailVm vm) {
        this.vm = vm;
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<SprPsgDetailModel> callback) {
        getRpcService().sprPsgDetailRequest(params, "orderapi/spr/passenger/getdetail", callback);
    }

    /** 页面在前台时刷新. */
    public void updateState(int state) {
        vm.setState(state, true);
    }

    /** 页面在后台时: 属于本乘客的刷新等回到前台再拉取. */
    public void updateState(String psgId, int state) {
        // TextUtils.equals treats two nulls as equal, so a null psgId also matches while no user
        // id is available.
        if (TextUtils.equals(psgId, getPsgId())) {
            vm.setState(state, false);
        }
    }

    public String getPsgId() {
        return LoginHelper.getInstance().getUid();
    }

    public String getDriverId() {
        return model != null && model.getUserInfo() != null ? model.getUserInfo().id : null;
    }

    public int getStatus() {
        // Returns 0 while no model or order info is loaded.
        return model != null && model.getOrderInfo() != null ? model.getOrderInfo().status : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SprPsgDetailModel getDetailModel() {
        return model;
    }

    public PageParams getSourceInfo() {
        return pageParams;
    }
}
