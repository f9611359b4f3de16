package com.didi.carmate.common.addr.util;

import android.text.TextUtils;

/**
 * Text of a route point as the address pages show it: the city, a dot and the place name.
 */
public final class AddressUtils {

    public static final AddressUtils INSTANCE = new AddressUtils();

    private AddressUtils() {
    }

    /**
     * "City·Name"; a missing city gives the name alone, a missing name "".
     */
    public String formatAddress(String cityName, String name) {
        return Format.format(cityName, name);
    }

    public String getDisplayName(String cityName, String name) {
        return Format.format(cityName, name);
    }

    public static final class Format {

        private Format() {
        }

        public static String format(String cityName, String name) {
            if (TextUtils.isEmpty(name)) {
                return "";
            }
            if (TextUtils.isEmpty(cityName)) {
                return name;
            }
            return cityName + "·" + name;
        }
    }
}
