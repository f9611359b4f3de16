package com.didi.carmate.common.utils;

import android.support.annotation.StringRes;

import com.didi.galrotra.framework.AppContext;

/**
 * Strings of the app's resources, read through the application context.
 */
public final class ResUtils {

    private ResUtils() {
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
