/*
 * Reads string resources through the application context, so callers need no Context of their own;
 * the other methods all delegate to getString.
 */
package com.didi.carmate.common.utils;

import android.support.annotation.StringRes;

import com.didi.galrotra.framework.AppContext;

/**
 * Strings of the app's resources, read through the application context.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /** 状态的提示文字：状态即其文字的资源 id */
    public static String getErrorMsg(@StringRes int state) {
        // The state is passed straight on as a string resource id, so it must name an existing
        // string.
        return getString(state);
    }

    public static String getString(@StringRes int resId) {
        return AppContext.getAppContext().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return AppContext.getAppContext().getString(resId, args);
    }

    public static String getString2(@StringRes int resId) {
        return getString(resId);
    }
}
