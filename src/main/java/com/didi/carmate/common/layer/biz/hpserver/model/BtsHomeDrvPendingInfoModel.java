/*
 * Driver-side pending card. It adds a list of wrapped orders to the shared pending-card fields,
 * and extends both the diff check and the trace parameters to cover those orders. sameContent
 * compares the orders pair by pair, then hands off to the inherited comparison. getTraceParams
 * gathers the inherited route, status and notice fields, plus a summary of the orders, into one
 * map.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机首页等待信息卡片
 */
public class BtsHomeDrvPendingInfoModel extends BtsHomePendingInfoModel {

    /**
     * 许愿单信息
     */
    @SerializedName("order_list")
    public List<BtsHomePendingOrderWrapper> orderList;

    /**
     * Returns false at the first order that differs, so lists of different length never match.
     * When either list is null or empty, the order check is skipped and only the inherited fields
     * decide.
     */
    @Override
    public boolean sameContent(Object item) {
        if (item == null || !(item instanceof BtsHomeDrvPendingInfoModel)) {
            return false;
        }

        BtsHomeDrvPendingInfoModel feedBack = (BtsHomeDrvPendingInfoModel) item;

        if (!CollectionUtils.isEmpty(this.orderList) && !CollectionUtils.isEmpty(feedBack.orderList)) {
            if (this.orderList.size() != feedBack.orderList.size()) {
                return false;
            }

            for (int i = 0; i < this.orderList.size(); i++) {
                // A null entry on this side is skipped rather than compared, whatever the other
                // list holds at that index.
                if (this.orderList.get(i) == null) {
                    continue;
                }

                if (!this.orderList.get(i).sameContent(feedBack.orderList.get(i))) {
                    return false;
                }
            }
        }

        return super.sameContent(item);
    }


    /**
     * Builds a new map on each call. A key is added only when its source is present, except
     * notice, which is always written.
     */
    public Map<String, Object> getTraceParams() {
        Map<String, Object> params = new HashMap<>();
        if (this.routeInfo != null) {
            if (this.routeInfo.routeId != null) {
                params.put("route_id", this.routeInfo.routeId);
            }
            int carpoolType;    //再次拼车 1-配了;0-没配
            if (!(this.carpoolAgain == null || TextUtils.isEmpty(this.carpoolAgain.message))) {
                carpoolType = 1;
            } else {
                carpoolType = 0;
            }
            // has_cp is written only when routeInfo exists, together with route_id.
            params.put("has_cp", carpoolType);
        }
        if (this.status != null && this.status.code != null) {
            params.put("rt_ms", this.status.code);
        }
        if (this.subStatus != null && this.subStatus.code != null) {
            params.put("rt_ss", this.subStatus.code);
        }
        // A missing or empty notice message becomes an empty string, so the notice key is always
        // present.
        if (this.notice != null && !TextUtils.isEmpty(this.notice.message)) {
            params.put("notice", this.notice.message);
        } else {
            params.put("notice", "");
        }

        // Entries that are null or lack orderInfo are skipped. For example, orders (id a, status
        // 2), null, (id c, status 5) give "a:2#c:5"; the written flag keeps a '#' off the front.
        if (!CollectionUtils.isEmpty(this.orderList)) {
            LogBuilder orderParam = LogBuilder.create();
            boolean written = false;
            for (int i = 0; i < this.orderList.size(); i++) {
                BtsHomePendingOrderWrapper order = this.orderList.get(i);
                if (order == null || order.orderInfo == null) {
                    continue;
                }
                if (written) {
                    orderParam.append("#");
                }
                written = true;
                orderParam.append(order.orderInfo.orderId)
                        .append(":")
                        .append(order.orderInfo.orderStatus);
            }
            params.put("orders", orderParam.toString());
        }
        return params;
    }
}
