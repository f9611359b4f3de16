/*
 * Builds a comma-separated orderId#status string from a list of driver items.
 */
package com.didi.carmate.list.util;

import com.didi.carmate.list.a.model.BtsListADrvItemInfo;

import java.util.List;

/**
 * 埋点里的订单串：orderId#status，逗号分隔
 */
public final class OrderTraceUtils {

    private OrderTraceUtils() {
    }

    public static String joinOrders(List<BtsListADrvItemInfo> orders) {
        StringBuilder builder = new StringBuilder();
        for (BtsListADrvItemInfo info : orders) {
            // Null entries are skipped without leaving an empty slot between commas.
            if (info == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            // A missing tripInfo writes -1 as the status. For example, order A with status 3 and
            // order B without tripInfo give "A#3,B#-1". An empty list gives an empty string.
            builder.append(info.getOrderId()).append("#").append(info.tripInfo != null ? info.tripInfo.status : -1);
        }
        return builder.toString();
    }
}
