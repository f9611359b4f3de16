package com.didi.carmate.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates and times of the carpool pages, in the device's time zone.
 */
public final class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /** A format of the pattern (SimpleDateFormat letters), in the Chinese locale. */
    public static DateFormat getPatternFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static DateFormat getFormat(String pattern) {
        return getPatternFormat(pattern);
    }

    /** The time (ms) as the backend takes a date and time: yyyy-MM-dd HH:mm:ss. */
    public static String formatDateTime(long timeMillis) {
        return getPatternFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(timeMillis));
    }

    /** Midnight at the start of the day of the given time; 0 means now. */
    public static long getDayStartMillis(long time) {
        Calendar calendar = getCalendar();
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight at the start of today plus the given number of days, in seconds. */
    public static long timeOfDay(int dayOffset) {
        return (getDayStartMillis(0) + dayOffset * DAY_MILLIS) / 1000;
    }
}
