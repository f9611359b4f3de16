package com.didi.carmate.common.utils;

import android.support.annotation.Nullable;

/**
 * Numbers read from text; malformed text gives 0.
 */
public final class BtsNumberUtil {

    private BtsNumberUtil() {
    }

    public static int parseInt(@Nullable String value) {
        return ColorUtils.parseInt(value, 0);
    }
}
