/*
 * Store for the driver detail page: request loads a BtsDetailDriverModel from the getdetail path
 * into the inherited model field, and the getters read order cards from it. Most lookups go
 * through getDefaultCard, which prefers the card for the page's own order id and falls back to the
 * main card, so order info, status and carpool id all follow that choice. getCardById,
 * getDriverModel and getStatus are aliases of getP4dCard, getDetail and getOrderStatus.
 */
package com.didi.carmate.detail.drv.m.store;

import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.ArrayList;
import java.util.List;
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

    /** 同 getP4dCard */
    public BtsDetailDriverModel.P4dCard getCardById(String orderId) {
        return getP4dCard(orderId);
    }

    /** 页面订单的卡片, 没有时为主卡片 */
    public BtsDetailDriverModel.P4dCard getDefaultCard() {
        BtsDetailDriverModel.P4dCard card = getP4dCard(getOrderId());
        // Example: the page order has no card but a model is loaded, so the main card is returned;
        // with no model loaded, null is returned.
        return card != null || model == null ? card : model.getMainCard();
    }

    /** 一个车主页上的全部订单(每张乘客卡片一单); 没有详情时只有页面的订单 */
    @Override
    public List<String> getOrderIds() {
        List<String> ids = new ArrayList<>();
        if (model != null && model.cards != null) {
            for (BtsDetailDriverModel.P4dCard card : model.cards) {
                if (card.getOrderId() != null) {
                    ids.add(card.getOrderId());
                }
            }
        }
        // Cards without an order id are skipped; if none remain, only the page order id is used,
        // and with neither the list is empty.
        if (ids.isEmpty() && getOrderId() != null) {
            ids.add(getOrderId());
        }
        return ids;
    }

    public BtsDetailDriverModel getDetail() {
        return model;
    }

    public BtsDetailDriverModel getDriverModel() {
        return model;
    }

    public BtsOrderInfo getOrderInfo() {
        BtsDetailDriverModel.P4dCard card = getDefaultCard();
        return card != null ? card.orderInfo : null;
    }

    /** 页面订单的状态, 没有详情时为 -1 */
    public int getOrderStatus() {
        BtsDetailDriverModel.P4dCard card = getDefaultCard();
        // Also -1 when a model is loaded but neither a matching card nor a main card exists.
        return card != null ? card.getOrderStatus() : -1;
    }

    /** 同 getOrderStatus */
    public int getStatus() {
        return getOrderStatus();
    }

    public String getCarpoolId() {
        BtsOrderInfo info = getOrderInfo();
        return info != null ? info.carpoolId : null;
    }

    /** 页面来源(source) */
    public PageParams getSourceInfo() {
        return pageParams;
    }

    /** 车主接驾的阶段; 到达起点后先于刷新在本地改写 */
    public void setApproachState(int approachState) {
        if (model != null) {
            // Has no effect before the first detail loads.
            model.approachState = approachState;
        }
    }
}
