/*
 * Reports the beat_x_profile_ck trace event with the current page, order status and role, each
 * added as a string field exactly as passed.
 */
package com.didi.carmate.common.widget;

import com.didi.carmate.microsys.Logger;

/**
 * 从订单卡片点头像进入对方主页的埋点.
 */
public class ProfileTrace {

    public static void track(String currentPage, String orderStatus, String role) {
        Logger.getTrace().newEvent("beat_x_profile_ck")
                .add("current_page", currentPage)
                .add("order_status", orderStatus)
                .add("role", role)
                .report();
    }
}
