package com.didi.carmate.common.utils;

import android.text.TextUtils;

/**
 * 字符串转数字，空串或格式不对时返回默认值。
 */
public final class BtsParseUtil {

    private BtsParseUtil() {
    }

    public static long parse(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
