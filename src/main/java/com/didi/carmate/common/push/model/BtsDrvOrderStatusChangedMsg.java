/*
 * Models the driver-side push for an order status change, reusing the passenger message's fields
 * and overriding the role as 1. canCacheMsg allows caching only for dialogType 2 with a non-empty
 * id and extra. startDetailActivity builds one parameter map (order id, non-"null" route id, role,
 * source "170", optional ISO code) and dispatches it to the boarding list or the order detail
 * page. It then posts a cancel event if the order is canceled and marks the order as opened.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.utils.helper.OrderPushHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.Map;

/**
 * 车主端订单状态变化推送
 */
public class BtsDrvOrderStatusChangedMsg extends BtsPsgOrderStatusChangedMsg {

    public boolean canCacheMsg() {
        Logger.log().debug(StringUtils2.concat("dialog type is ", dialogType));

        return !TextUtils.isEmpty(id) && dialogType == 2 && !TextUtils.isEmpty(extra);
    }

    @Override
    public int getRole() {
        return 1;
    }


    public void startDetailActivity(Context context) {
        if (context == null) {
            return;
        }
        // 订单状态为 11 或 0 且角色不为 1 时跳入“上车列表”；
        // 其余角色为 0 或 1 时跳入“详情页”，其他角色不跳转
        Map<String, Object> params;

        boolean mustJumpDrvPsg = false;
        int orderState = getOrderState();
        int orderFrom = getRole();
        // While getRole returns 1, as in this class, orderFrom != 1 is false and the else-if is
        // false too, so control reaches the detail dispatch.
        if ((orderState == 11
                || orderState == 0)
                && orderFrom != 1) {
            mustJumpDrvPsg = true;
        } else if (orderFrom != 0
                && orderFrom != 1) {
            return;
        }

        if (mustJumpDrvPsg) {
            params = getCommonParams();
            params.put("order_id", id);
            // The literal string "null" is treated like a missing route id and left out of the
            // params.
            if (routeId != null && !routeId.equals("null")) {
                params.put("routeid", routeId);
            }
            params.put("role", getRole());
            params.put("from_source", "170");
            if (isoCode != null) {
                params.put("country_iso_code", isoCode);
            }

            Dispatcher.getInstance().dispatch(context, "/beatles/psg_list", params);
        } else {
            params = getCommonParams();
            params.put("order_id", id);
            if (routeId != null && !routeId.equals("null")) {
                params.put("routeid", routeId);
            }
            params.put("role", getRole());
            params.put("from_source", "170");
            if (isoCode != null) {
                params.put("country_iso_code", isoCode);
            }

            Dispatcher.dispatchDetail(context, getRole(), params);
        }

        // Both this event and onOrderOpened run after whichever page was dispatched, in that
        // order.
        if (isOrderCanceled()) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.OrderCanceledEvent(id));
        }

        OrderPushHelper.getInstance().onOrderOpened(id);
    }
}
