package com.didi.carmate.common.safe.center.shadow.view;

import android.view.View;

/**
 * 安全守护视图（安全球）。
 */
public interface GuardView {

    void setVisibility(int visibility);

    /**
     * 展示安全球
     */
    default void show() {
        setVisibility(View.VISIBLE);
    }

    default void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 守护状态（页面的订单状态变化）；安全球自己不区分
     */
    default void setState(int state) {
    }

    /**
     * 页面回到前台等时机，刷新安全球数据
     */
    default void requestPanelRefresh() {
    }

    /**
     * The page that holds the ball tells which order it shows, for when the ball's own data has
     * none: a() the order id, b() the order status, c() the route id. Pages of other versions
     * name these getOrderId()/getOrderStatus()/getRouteId() and tell more by the other names.
     */
    interface SafeGuardInfoProvider {
        default String a() { return getOrderId(); }

        default String b() { return getOrderStatus(); }

        default String c() { return getRouteId(); }

        default String getOrderId() { return null; }

        default String getOrderStatus() { return null; }

        default String getRouteId() { return null; }

        default String getRole() { return null; }

        default String getUserRole() { return getRole(); }

        default String getPassengerId() { return null; }

        default String getInviteId() { return null; }

        default String getExtra() { return null; }
    }
}
