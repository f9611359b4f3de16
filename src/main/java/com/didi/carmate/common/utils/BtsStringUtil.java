package com.didi.carmate.common.utils;

import android.support.annotation.StringRes;

/**
 * Texts of the app's string resources.
 */
public final class BtsStringUtil {

    private BtsStringUtil() {
    }

    public static String getString(@StringRes int resId) {
        return ResUtils.getString(resId);
    }
}
