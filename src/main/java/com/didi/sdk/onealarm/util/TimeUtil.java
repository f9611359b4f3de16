/*
 * Splits a millisecond duration into zero-padded, colon-joined clock fields for display.
 */
package com.didi.sdk.onealarm.util;

public class TimeUtil {
    /**
     * 根据给定的毫秒数换算成 时:分:秒，超过一天的部分舍去
     */
    public static String formatDuring(long millisecond) {
        // The three values hold hours, minutes and seconds: 3,725,000 ms gives 1, 2 and 5, so
        // 01:02:05, and formatDuringToHM gives 01:02.
        long days = millisecond % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long hours = (millisecond % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
        long minutes = ((millisecond % (1000 * 60 * 60 * 24)
                % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        return format(days) + ":" + format(hours) + ":" + format(minutes);
    }

    public static String formatDuringToHM(long millisecond) {
        long days = millisecond % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long hours = (millisecond % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
        return format(days) + ":" + format(hours);
    }
    /**
     * Pads 0 to 9 with a leading zero; negatives and values above 9 print unchanged.
     */
    private static String format(long t) {
        return t<0||t>9?t+"":"0"+t;
    }
}
