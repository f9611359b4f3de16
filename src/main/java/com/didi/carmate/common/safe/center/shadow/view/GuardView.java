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
     * none: a() the order id, b() the order status, c() the route id.
     */
    interface SafeGuardInfoProvider {
        String a();

        String b();

        String c();
    }
}
