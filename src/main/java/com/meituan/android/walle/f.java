/*
 * Resolves the installed app's channel. It takes the APK path from ApplicationInfo.sourceDir,
 * hands that file to c_2.a to read the embedded ChannelInfo, and the String overloads reduce the
 * result to a channel name with an optional fallback.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * 渠道包助手类
 */
public final class f {

    /**
     * 获取渠道名称，若渠道不存在，则返回null
     */
    public static String a(Context context) {
        // Passes null as the fallback, so callers get null when no channel information exists.
        return a(context, null);
    }

    /**
     * 获取渠道名称，若渠道不存在，则返回默认值
     */
    public static String a(Context context, String defaultChannel) {
        ChannelInfo channelInfo = b(context);
        if (channelInfo == null) {
            // The fallback applies only when no ChannelInfo exists. If the payload exists but has
            // no channel key, getChannel can still return null.
            return defaultChannel;
        }
        return channelInfo.getChannel();
    }

    /**
     * 获取渠道信息
     */
    public static ChannelInfo b(Context context) {
        String apkPath = c(context);
        // TextUtils.isEmpty covers both a null path and an empty path.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return c_2.a(new File(apkPath));
    }

    /**
     * Any Throwable thrown while reading the application info is swallowed, and the method returns
     * null.
     */
    private static String c(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable ignored) {
        }
        return sourceDir;
    }

}
