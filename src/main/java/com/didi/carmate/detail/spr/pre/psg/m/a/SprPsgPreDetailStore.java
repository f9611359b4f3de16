/*
 * Holds the pre-trip page data on top of BtsDetailStore. request adds the route id to the shared
 * order_id/from_source parameters and calls the pre-detail endpoint. The getters read either the
 * loaded model or the launch parameters. The status getters all return one value, which is 0 until
 * a model with a status is loaded.
 */
package com.didi.carmate.detail.spr.pre.psg.m.a;

import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost;
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.gear.login.LoginHelper;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 顺路乘客行程前详情页数据: 乘客的订单(order_id)与邀请他的车主路线(route_id), 接受邀请后经 updateState 重新拉取.
 */
public class SprPsgPreDetailStore extends BtsDetailStore<SprPsgPreDetailModel> {

    /** 安全守护入口的来源. */
    public static class SafeGuardInfo {
        public String token;
    }

    private final SprPsgPreDetailHost vm;
    private final SafeGuardInfo safeGuardInfo = new SafeGuardInfo();

    public SprPsgPreDetailStore(SprPsgPreDetailHost vm) {
        this.vm = vm;
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<SprPsgPreDetailModel> callback) {
        // getRouteId reads the route_id launch extra, so a missing extra sends null for this key.
        params.put("route_id", getRouteId());
        getRpcService().sprPsgPreDetailRequest(params, "orderapi/spr/passenger/predetail", callback);
    }

    /** 页面在前台时刷新. */
    public void updateState(int state) {
        vm.setState(state, true);
    }

    /** 被邀请的订单号: 详情里的订单, 未取到时用跳转参数. */
    public String getOrderNo() {
        if (model != null && model.getOrderId() != null) {
            return model.getOrderId();
        }
        return pageParams.orderId;
    }

    /** 打开页面时带来的邀请信息(extra), 接受邀请时原样带回. */
    public String getInviteInfo() {
        return pageParams.routeExtra;
    }

    public SafeGuardInfo getSafeGuardInfo() {
        // The same instance is returned every time, and its token is rewritten from fromSource on
        // each call. When the order-source extra is missing, fromSource is "-1", so the token is
        // "-1".
        safeGuardInfo.token = pageParams.fromSource;
        return safeGuardInfo;
    }

    public String getPassengerId() {
        return LoginHelper.getInstance().getUid();
    }

    public String getDriverId() {
        return model != null && model.getUserInfo() != null ? model.getUserInfo().id : null;
    }

    public int getOrderStatus() {
        Integer status = model != null ? model.getOrderStatue() : null;
        // A null model or a null status yields 0, so callers never receive null.
        return status != null ? status : 0;
    }

    public int getStatus() {
        return getOrderStatus();
    }

    public int getStatusCode() {
        return getOrderStatus();
    }

    @Override
    public int getOrderState() {
        // Overrides the base lookup, which only recognises the driver and passenger detail models,
        // so that the shared API reports this page's status.
        return getOrderStatus();
    }

    @Override
    public BtsUserInfoModel getUserInfo() {
        return model != null ? model.getUserInfo() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SprPsgPreDetailModel getDetailModel() {
        return model;
    }

    /** 乘客页. */
    @Override
    public int getRole() {
        return 0;
    }

    public PageParams getSourceInfo() {
        // Returns the live launch parameters, not a copy.
        return pageParams;
    }
}
