/*
 * Push telling a driver that an order list has new entries. It decodes a protobuf request into the
 * route id, the list type and the new-order count. Absent protobuf fields fall back to the
 * request's defaults, and a route id falls back to "". The message reports itself as tied to the
 * logged-in account.
 */
package com.didi.galrotra.common.push.model;

import com.didi.galrotra.common.push.protobuffer.BeatlesDriverNewOrderTipReq;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.squareup.wire.Wire;

import java.io.IOException;

public class BtsOrderListChangedMsg extends BtsPushMsg {

    /**
     * The LIST_TYPE constants are the values compared against orderListType.
     */
    public static final int LIST_TYPE_NEARBY = 0;

    public static final int LIST_TYPE_SIMILAR = 1;

    public static final int LIST_TYPE_TEMP_SIMILAR = 2;

    public String routeId;

    public int orderListType;

    public int orderListCount;

    static final long serialVersionUID = 98458721987723123L;

    @Override
    public boolean isRelatedWithAccount() {
        // Always true, marking this push as belonging to the current account.
        return true;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] bytes) {
        BeatlesDriverNewOrderTipReq req = null;
        try {
            req = new Wire().parseFrom(bytes, BeatlesDriverNewOrderTipReq.class);
        } catch (IOException e) {
            LogUtils2.error(e);
            // Undecodable bytes are logged, and null is returned instead of a partly filled
            // message.
            return null;
        }
        // When order_list_type is absent, DEFAULT_ORDER_LIST_TYPE is used, and new_order_cnt
        // likewise falls back to its default.
        orderListType = Wire.get(req.order_list_type, BeatlesDriverNewOrderTipReq.DEFAULT_ORDER_LIST_TYPE);
        orderListCount = Wire.get(req.new_order_cnt, BeatlesDriverNewOrderTipReq.DEFAULT_NEW_ORDER_CNT);
        routeId = Wire.get(req.route_id, "");

        return this;
    }

    @Override
    public String toString() {
        return "BtsOrderListChangedMsg{" +
                "route_id='" + routeId + '\'' +
                ", order_list_type=" + orderListType +
                ", order_list_count=" + orderListCount +
                '}';
    }
}
