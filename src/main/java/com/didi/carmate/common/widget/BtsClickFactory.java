/*
 * Builds click listeners for user avatars and user info on cards. The listener captures the
 * activity, order id and user id, and launches a new UserProfileLauncher on each click.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 卡片上常用的点击: 点用户头像/信息打开用户主页.
 */
public final class BtsClickFactory {

    private BtsClickFactory() {
    }

    /**
     * 打开 userId 的主页(带订单号); fromSource、orderStatus、extra 为打开页面的来源信息, 主页不读它们.
     */
    public static View.OnClickListener createUserInfoClickListener(@Nullable final Activity activity,
                                                                   @Nullable final String orderId,
                                                                   @Nullable final String userId,
                                                                   @Nullable String fromSource,
                                                                   @Nullable String orderStatus,
                                                                   @Nullable String extra) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null activity makes the click do nothing. The three source arguments are never
                // captured or used by the listener.
                if (activity != null) {
                    new UserProfileLauncher(activity, orderId, userId).launch();
                }
            }
        };
    }
}
