/*
 * Gives the detail pages two entry points, one-tap help and trip sharing, both handed to
 * SafeCenterNavigator. It keeps no state of its own besides its single instance.
 */
package com.didi.carmate.common.safe.center.common;

import android.app.Activity;

import com.didi.carmate.framework.api.share.ShareHelper;

/**
 * 安全中心入口(详情页操作): 一键求助与行程分享, 由 {@link SafeCenterNavigator} 打开.
 */
public final class SafeCenter {

    /**
     * Created eagerly, when the class loads.
     */
    private static final SafeCenter INSTANCE = new SafeCenter();

    public static SafeCenter getInstance() {
        return INSTANCE;
    }

    /**
     * 一键求助
     */
    public void openHelp(Activity activity, String orderId) {
        SafeCenterNavigator.get().openHelp(activity, orderId);
    }

    /**
     * 行程分享; 系统分享面板打开后回调 onClick.
     */
    public void openHelp(Activity activity, int role, String orderId, int orderStatus, boolean fromPanel,
                         ShareHelper.ShareCallback callback) {
        // No share text is passed, so the navigator builds its default text from the order id.
        SafeCenterNavigator.get().openShare(activity, role, orderId, orderStatus, fromPanel, null);
        if (callback != null) {
            // The callback fires right after the system chooser is started, before the user picks
            // a channel, and always with the system channel.
            callback.onClick(ShareHelper.CHANNEL_SYSTEM, orderId);
        }
    }
}
