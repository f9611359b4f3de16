/*
 * Store for the passenger order detail page. request fetches BtsDetailPsngerModel from the
 * passenger getdetail path. The getters read the loaded model and return null or -1 until it has
 * arrived.
 */
package com.didi.carmate.detail.psg.m.store;

import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 乘客订单详情页数据.
 */
public class PassengerMsgModel extends BtsDetailStore<BtsDetailPsngerModel> {

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<BtsDetailPsngerModel> callback) {
        // The caller's params are passed through unchanged; only the path is fixed here.
        getRpcService().btsPsgOrderInfoRequest(params, "orderapi/base/passenger/getdetail", callback);
    }

    @Override
    public int getRole() {
        // Always 0 here, whatever the loaded model holds.
        return 0;
    }

    /** 详情中的订单信息, 未取到详情为 null. */
    public BtsOrderInfo getOrder() {
        return model != null ? model.orderInfo : null;
    }

    /** 订单状态, 未取到详情为 -1. */
    public int getOrderStatus() {
        // Both model and orderInfo are checked, so -1 also comes back when the detail arrived
        // without order info.
        return model != null && model.orderInfo != null ? model.orderInfo.status : -1;
    }
}
