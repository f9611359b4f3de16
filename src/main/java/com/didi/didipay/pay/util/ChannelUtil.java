package com.didi.didipay.pay.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道信息: the page (context) a DiDi Pay entry is called from, for the channel check, and the
 * status bar height for pages laid out below it.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannelId(Context context) {
        return context == null ? "" : context.getClass().getName();
    }

    public static Map<String, String> getChannelParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("context_name", getChannelId(context));
        return params;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
