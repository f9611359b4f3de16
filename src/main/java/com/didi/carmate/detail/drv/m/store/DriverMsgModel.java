package com.didi.carmate.detail.drv.m.store;

import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 车主订单详情页数据.
 */
public class DriverMsgModel extends BtsDetailStore<BtsDetailDriverModel> {

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<BtsDetailDriverModel> callback) {
        getRpcService().btsDriverOrderDetailRequest(params, "orderapi/base/driver/getdetail", callback);
    }

    public BtsDetailDriverModel.P4dCard getP4dCard(String orderId) {
        return model != null ? model.getOrderCard(orderId) : null;
    }
}
