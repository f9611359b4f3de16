/*
 * Stand-in for the maker's SDK time helper (com.didi.sdk.util.TimeUtil): a time stamp as the
 * hour and minute of the day.
 */
package com.didi.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * "HH:mm" in the device's time zone.
     */
    public static String formateTime(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}
