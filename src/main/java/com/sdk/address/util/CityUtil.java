/*
 * Strips one trailing 市 from names longer than two characters, so 北京市 becomes 北京, while a
 * two-character name ending in 市 stays whole; null or empty gives "".
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 城市名的显示：去掉末尾的“市”
 */
public final class CityUtil {
    private CityUtil() {
    }

    public static String getDisplayCityName(Context context, String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return "";
        }
        if (cityName.length() > 2 && cityName.endsWith("市")) {
            return cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }
}
