/*
 * Holds the two callback types that DetailService registers: invite state changes carrying invite,
 * order and route ids, and order status changes carrying an extras Bundle.
 */
package com.didi.carmate.detail.a.listener;

import android.os.Bundle;

/**
 * 详情页里邀请/订单状态变化的监听
 */
public interface DetailStateObserver {

    interface InviteStateListener {
        void onInviteStateChanged(String inviteId, String orderId, int inviteState, String routeId);
    }

    interface OrderStatusListener {
        void onOrderStatusChanged(String orderId, int orderStatus, Bundle extras);
    }
}
