/*
 * Store for the by-way driver trip page, keyed by a route id rather than a single order. request
 * adds the page's routeId to the params before fetching SprDrvDetailModel. The getters then read
 * the loaded model and fall back to pageParams, null, -1 or 0 until it arrives. updateState and
 * updateStateById forward refresh events to the owning SprDrvDetailViewModel, while the local
 * state field is only read and written through getState and setState.
 */
package com.didi.carmate.detail.spr.drv.m.a;

import android.text.TextUtils;

import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel;
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顺路司机行程详情页数据: 一条路线(route_id)上的行程与其中的订单; 推送/刷新事件经 updateState 交给页面重新拉取.
 */
public class SprDrvDetailStore extends BtsDetailStore<SprDrvDetailModel> {

    /**
     * The ViewModel that built this store; SprDrvDetailViewModel.createStore passes itself in. It
     * receives refresh events.
     */
    private final SprDrvDetailViewModel vm;

    /** 页面自己记下的订单状态(如到达起点后的 513), 下次拉取前有效. */
    private int state;

    public SprDrvDetailStore(SprDrvDetailViewModel vm) {
        this.vm = vm;
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<SprDrvDetailModel> callback) {
        // Written into the caller's map, so it replaces any route_id already there.
        params.put("route_id", pageParams.routeId);
        getRpcService().sprDrvOrderDetailRequest(params, "orderapi/spr/driver/getdetail", callback);
    }

    @Override
    public SprDrvDetailModel getDetailModel() {
        return model;
    }

    /** 页面在前台时刷新. */
    public void updateState(int state) {
        // Passes true here and false in updateStateById; SprDrvDetailViewModel.setState handles
        // both cases.
        vm.setState(state, true);
    }

    /** 页面在后台时: 属于本行程的刷新等回到前台再拉取. */
    public void updateStateById(String detailId, int state) {
        // TextUtils.equals treats two nulls as equal, so a null detailId also matches when
        // pageParams.routeId is null.
        if (TextUtils.equals(detailId, getDetailId())) {
            vm.setState(state, false);
        }
    }

    /** 行程(路线) id. */
    public String getDetailId() {
        return pageParams.routeId;
    }

    /** 当前订单. */
    public String getTripId() {
        // Falls back to pageParams.orderId only before the model loads; once it has loaded,
        // getCurrOrderId is returned even when it is null.
        return model != null ? model.getCurrOrderId() : pageParams.orderId;
    }

    public String getCityId() {
        return null;
    }

    /** 页面样式(view_style). */
    public int getType() {
        return model != null ? model.viewStyle : 0;
    }

    @Override
    public String getOrderId() {
        // Unlike getTripId, a loaded model with no current order also falls back. Example: model
        // loaded, getCurrOrderId null, so pageParams.orderId is returned.
        String current = model != null ? model.getCurrOrderId() : null;
        return current != null ? current : pageParams.orderId;
    }

    @Override
    public List<String> getOrderIds() {
        // Returns null, not an empty list, until the model and its cards arrive. Cards with no
        // order id are skipped, so the list can be shorter than cards.
        if (model == null || model.cards == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (BtsDetailDriverModel.P4dCard card : model.cards) {
            if (card.getOrderId() != null) {
                ids.add(card.getOrderId());
            }
        }
        return ids;
    }

    @Override
    public int getOrderState(String orderId) {
        // -1 while no model is loaded; once it is, the model's getOrderStatus decides the result.
        return model != null ? model.getOrderStatus(orderId) : -1;
    }

    public BtsDetailDriverModel.P4dCard getP4dCard(String orderId) {
        return model != null ? model.getOrderCard(orderId) : null;
    }

    /** 订单所在地区(iso_code). */
    public PageParams getCountryInfo() {
        return getRegionInfo();
    }

    public int getState() {
        return state;
    }

    /**
     * Only stores the value; unlike updateState, it does not notify the ViewModel.
     */
    public void setState(int state) {
        this.state = state;
    }
}
