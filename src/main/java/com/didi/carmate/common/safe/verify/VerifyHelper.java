/*
 * Holds a static flag for the verify menu and forwards a verify push's redirect url to the app
 * Dispatcher.
 */
package com.didi.carmate.common.safe.verify;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.dispatcher.Dispatcher;

/**
 * 司机核验乘客（安全核验）的公共逻辑：核验菜单是否正在展示，以及核验推送带来的回跳地址。
 */
public final class VerifyHelper {

    /**
     * 核验菜单正在展示时为 true，重复的推送不再叠加菜单。
     */
    public static boolean isShowing;

    private VerifyHelper() {
    }

    /**
     * 打开核验推送的回跳地址（scheme 或 h5），空地址什么都不做。
     */
    public static void handleRedirect(Context ctx, String url) {
        if (ctx == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The Dispatcher decides how to open the url from its form.
        Dispatcher.getInstance().dispatch(ctx, url);
    }
}
