/*
 * Opens the order launcher for one order id with target 4 and a source id taken from the calling
 * page. The constructor only stores the activity and ids. handle() returns early without an
 * activity or an order id, logs the ids and statuses, then builds and launches. A fromPage that is
 * not a plain int becomes source 0.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.framework.utils.StringUtils2;

/**
 * 车主点开列表/包裹里的一位乘客: 打开该乘客订单的邀请页(TARGET 4), 来源为当前页面.
 */
public class OrderInviteHandler {

    private final Activity activity;
    private final String orderId;
    private final String userId;

    public OrderInviteHandler(Activity activity, String orderId, String userId) {
        this.activity = activity;
        this.orderId = orderId;
        this.userId = userId;
    }

    public void handle(String fromPage, String orderStatus, String inviteStatus) {
        if (activity == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        // The user id and both statuses only reach this log line; the launch uses only orderId and
        // the parsed source.
        Logger.log().info("OrderInviteHandler", StringUtils2.concat("open ", orderId, " user ", userId,
                " status ", orderStatus, "/", inviteStatus));
        new BtsDetailLauncher.Builder(activity).target(4).orderId(orderId)
                .sourceId(parseSourceId(fromPage))
                .build().launch();
    }

    private static int parseSourceId(String fromPage) {
        // Empty or non-digit input gives 0. Digits-only strings too large for an int, such as
        // "99999999999", still reach parseInt, fail there, and also give 0.
        if (TextUtils.isEmpty(fromPage) || !TextUtils.isDigitsOnly(fromPage)) {
            return 0;
        }
        try {
            return Integer.parseInt(fromPage);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
