/*
 * Declares how callers reach the detail page. Listeners for invite state changes and for order
 * status changes are added and removed in pairs. To open the page, a caller gets a builder from
 * newDetailBuilder, sets fields through chained setters and then calls start.
 */
package com.didi.carmate.detail.a;

import android.content.Context;

import com.didi.carmate.detail.a.listener.DetailStateObserver;

/**
 * 详情服务：打开详情页，详情页里的状态变化通知监听者
 */
public interface DetailService {

    void addInviteListener(DetailStateObserver.InviteStateListener listener);

    void removeInviteListener(DetailStateObserver.InviteStateListener listener);

    void addOrderListener(DetailStateObserver.OrderStatusListener listener);

    void removeOrderListener(DetailStateObserver.OrderStatusListener listener);

    DetailBuilder newDetailBuilder(Context context);

    interface DetailBuilder {
        DetailBuilder setCurrentPage(String currentPage);

        DetailBuilder setFrom(int from);

        DetailBuilder setDismissType(int dismissType);

        DetailBuilder setRouteId(String routeId);

        DetailBuilder setExtraParams(String extraParams);

        DetailBuilder setOrderId(String orderId);

        /**
         * Ends the chain; each setter returns a DetailBuilder, so the setters can be chained
         * before this call.
         */
        void start();
    }
}
