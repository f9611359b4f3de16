/*
 * Static helpers for the list: an app flavor check, a system night mode check, and string
 * truncation.
 */
package com.didi.theonebts.business.list.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;

import com.didi.galrotra.framework.config.FwEnvironment;

public class ListHelper {

    public static boolean isDriverMode() {
        // flavor 2 is the driver flavor
        return (FwEnvironment.getFlavor() == 2);
    }

    /**
     * 深色模式: 跟随系统的夜间模式.
     */
    public static boolean isDarkMode() {
        Context context = AppServiceProvider.getAppContext();
        // Masking uiMode keeps only its night bits, so other mode flags don't affect the result;
        // with no app context the method reports false.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String truncate(String source, int maxLength) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Caps the length at maxLength: ("abcdef", 4) gives "abcd" and ("ab", 4) gives "ab". A
        // negative maxLength makes substring throw.
        int len = source.length() < maxLength ? source.length() : maxLength;
        return source.substring(0, len);
    }
}
