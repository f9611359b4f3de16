package com.didi.didipay.pay.util;

import android.content.Context;

/**
 * Whether the password page runs in Hummer. The Hummer engine is not part of this build, so the
 * native page is used.
 */
public final class HummerSupportUtils {

    private HummerSupportUtils() {
    }

    public static boolean isEnabled(Context context) {
        return false;
    }
}
