/*
 * Formats, parses and compares times for the app in one zone, GMT+8 unless customTimeZone is set,
 * applied through createFormat and getCalendar, which most other methods go through. daysBetween
 * counts calendar-day differences and drives the today, tomorrow and day-after labels used by the
 * label and range formatters. A second group reads minute settings from BtsDynamicConfig, checks
 * them against the pick interval, and builds default pick times aligned to that interval. Shared
 * HH:mm and date-pattern formats are created lazily in nested holder classes.
 */
package com.didi.galrotra.common.utils;

import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {


    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;

    private static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("GMT+8");

    private static final Locale LOCALE = Locale.CHINA;

    /**
     * When non-null, replaces DEFAULT_TIME_ZONE in createFormat and getCalendar; formats already
     * built by the holder classes keep the zone that was in effect when they were first created.
     */
    private static TimeZone customTimeZone = null;

    public DateUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private static void setTimeZoneByOffset(int timeZoneOffset) {
        // The offset is read in hours after a fixed plus sign, so 9 gives the ID GMT+9.
        customTimeZone = TimeZone.getTimeZone("GMT+" + timeZoneOffset);
    }

    /**
     * Reads the device default zone, not the app zone, and truncates to whole hours: a raw offset
     * of +5:30 gives GMT+5. A zero offset fails the > 0 test and yields GMT-0.
     */
    public static String getGmtOffsetString() {
        long offsetInMillis = TimeZone.getDefault().getRawOffset();
        int offsetInHour = (int) (offsetInMillis / ONE_HOUR_MILLIS);
        String prefix = offsetInHour > 0 ? "GMT+" : "GMT-";
        return prefix + Math.abs(offsetInHour);
    }

    public static String getNowWithZone() {
        // No zone is set on this format, so it prints the device default zone and its Z offset,
        // unlike the createFormat results.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", LOCALE).format(new Date());
    }

    /**
     * Each call returns a fresh instance, so callers do not share its mutable state; the zone
     * follows customTimeZone as read at call time.
     */
    public static SimpleDateFormat createFormat(String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, LOCALE);
        if (customTimeZone != null) {
            sdf.setTimeZone(customTimeZone);
        } else {
            sdf.setTimeZone(DEFAULT_TIME_ZONE);
        }
        return sdf;
    }

    public static Calendar getCalendar() {
        Calendar calendar = customTimeZone != null ? Calendar.getInstance(customTimeZone) :
                Calendar.getInstance(DEFAULT_TIME_ZONE);
        return calendar;
    }

    /**
     * Subtracts the elapsed hours, minutes and seconds of the day in the app zone; the millisecond
     * field is left as is, so 10:30:15.250 becomes 00:00:00.250. The largest subtraction,
     * 86,399,000, fits in an int.
     */
    public static long getStartOfDay(long timeMillis) {
        Calendar startDay = DateUtil.getCalendar();
        startDay.setTimeInMillis(timeMillis);
        int sec = startDay.get(Calendar.HOUR_OF_DAY) * 3600 + startDay.get(Calendar.MINUTE) * 60
                + startDay.get(Calendar.SECOND);
        startDay.setTimeInMillis(startDay.getTimeInMillis() - sec * 1000);
        return startDay.getTimeInMillis();
    }

    public static boolean isSameWeek(long one, long another){
        Calendar cal = getCalendar();
        // With Monday-first weeks, a Sunday gets the same week number as the Monday before it.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(one);
        int oneWeek = cal.get(Calendar.WEEK_OF_YEAR);
        cal.setTimeInMillis(another);
        int anotherWeek = cal.get(Calendar.WEEK_OF_YEAR);
        return oneWeek == anotherWeek;
    }

    public static String getNowFileName() {
        SimpleDateFormat format = DateUtil.createFormat("yyyy-MM-dd-HH-mm-ss");
        return format.format(new Date());
    }

    public static String formatDateMinute(long timeBySeconds) {
        SimpleDateFormat format = DateUtil.createFormat("yyyy-MM-dd HH:mm");
        // The argument goes to new Date, so it is read as epoch milliseconds.
        return format.format(new Date(timeBySeconds));
    }

    public static String formatDateTime(long timeBySeconds) {
        SimpleDateFormat format = DateUtil.createFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeBySeconds));
    }

    /**
     * Null or empty text returns 0; text that does not match yyyy-MM-dd HH:mm:ss in the app zone
     * throws ParseException from parseDate.
     */
    public static long parseTimeMillis(String time_str) throws ParseException {
        long time_mills = 0;
        if (!TextUtils.isEmpty(time_str)) {
            Date fomateDate = DateUtil.parseDate(time_str, "yyyy-MM-dd HH:mm:ss");
            if (fomateDate != null) {
                time_mills = fomateDate.getTime();
            }
        }
        return time_mills;
    }

    public static Date parseDate(String text, String format) throws ParseException {
        return DateUtil.createFormat(format).parse(text);
    }

    /**
     * For a time 0, 1 or 2 calendar days from now, the day label is followed directly by HH:mm
     * with no separator. For any other distance, past days included, only the date pattern is
     * returned, because hasTime turns off the clock part. A failing date format leaves that part
     * empty.
     */
    public static String formatRelativeDay(long timeInSeconds) {
        String result = "";
        String time = "";
        boolean hasTime = true;
        Date date = new Date(timeInSeconds);
        int days = DateUtil.daysBetween(System.currentTimeMillis(), timeInSeconds);

        switch (days) {
            case 0:
                result = ResourceStrings.getString(R.string.bts_time_picker_today);
                break;
            case 1:
                result = ResourceStrings.getString(R.string.bts_time_picker_tomorrow);
                break;
            case 2:
                result = ResourceStrings.getString(R.string.bts_time_picker_after_tomorrow);
                break;
            default:
                hasTime = false;
                date = new Date(timeInSeconds);
                try {
                    result = DateFormatHolder.FORMAT.format(date);
                } catch (Exception e) {
                }
        }

        if (hasTime) {
            time = TimeFormatHolder.SHORT_TIME_FORMAT.format(date);
        }

        return result + time;
    }

    public static String formatDayLabelWithTime(long timeBySeconds, boolean isSelectedTime) {
        // isSelectedTime is passed through and also decides whether HH:mm is appended, with no
        // space between label and time.
        String dayLabel = DateUtil.formatDayLabel(timeBySeconds, isSelectedTime);

        Date date = new Date(timeBySeconds);
        String timeLabel = isSelectedTime ? TimeFormatHolder.SHORT_TIME_FORMAT.format(date) : "";

        return dayLabel + timeLabel;
    }

    public static String formatDayLabelWithSpacedTime(long timeBySeconds, boolean isSelectedTime) {
        String dayLabel = DateUtil.formatDayLabel(timeBySeconds, isSelectedTime);

        Date date=new Date(timeBySeconds);
        // Same as formatDayLabelWithTime except that a space separates the label and the time.
        String timeLabel = isSelectedTime ? " " + TimeFormatHolder.SHORT_TIME_FORMAT.format(date) : "";

        return dayLabel + timeLabel;
    }

    public static String formatDayLabel(long timeBySeconds, boolean isSelectedTime) {
        String result = "";

        int days = DateUtil.daysBetween(System.currentTimeMillis(), timeBySeconds);
        // Negative day counts, meaning past days, fall to the default branch and print the date
        // pattern.
        switch (days) {
            case 0:
                result = ResourceStrings.getString(R.string.bts_time_picker_today);
                break;
            case 1:
                result = ResourceStrings.getString(R.string.bts_time_picker_tomorrow);
                break;
            case 2:
                result = ResourceStrings.getString(R.string.bts_time_picker_after_tomorrow);
                break;
            default:
                Date date = new Date(timeBySeconds);
                try {
                    result = DateFormatHolder.FORMAT.format(date);
                } catch (Exception e) {
                }
                break;
        }
        return result;
    }

    public static String formatDateWithWeekdayAndTime(long timeBySeconds, boolean isSelectedTime) {
        String result = "";
        String time = "";

        int days = DateUtil.daysBetween(System.currentTimeMillis(), timeBySeconds);
        switch (days) {
            case 0:
                result = ResourceStrings.getString(R.string.bts_time_picker_today);
                break;
            case 1:
                result = ResourceStrings.getString(R.string.bts_time_picker_tomorrow);
                break;
            case 2:
                result = ResourceStrings.getString(R.string.bts_time_picker_after_tomorrow);
                break;
            default:
                Date date = new Date(timeBySeconds);
                // Outside the three relative labels, the weekday name follows the date after a
                // space; it is computed in the app zone through CalendarWrapper.
                String weekName = getWeekdayName(new CalendarWrapper(timeBySeconds));
                try {
                    result = DateFormatHolder.FORMAT.format(date) + " " + weekName;
                } catch (Exception e) {
                }
                break;
        }

        // The time is appended after a space in every branch, relative labels included.
        if (isSelectedTime) {
            Date date = new Date(timeBySeconds);
            time = " " + TimeFormatHolder.SHORT_TIME_FORMAT.format(date);
        }
        return result + time;
    }

    public static String getWeekdayName(CalendarWrapper calendarWrapper) {
        int dayOfWeek = calendarWrapper.getDayOfWeek();
        String weekName = "";
        // Indexes come from getDayOfWeek, 0 for Sunday to 6 for Saturday; outside that range the
        // suffix stays empty and only the week prefix is returned.
        switch (dayOfWeek) {
            case 0:
                weekName = "日";
                break;
            case 1:
                weekName = "一";
                break;
            case 2:
                weekName = "二";
                break;
            case 3:
                weekName = "三";
                break;
            case 4:
                weekName = "四";
                break;
            case 5:
                weekName = "五";
                break;
            case 6:
                weekName = "六";
                break;
        }
        return ResourceStrings.getString(R.string.bts_common_week) + weekName;
    }

    /**
     * Counts calendar days in the app zone, not 24-hour spans: 23:59 and 00:01 of the next day
     * give 1. Inputs in the same year give a negative result when smalldate is the later one.
     */
    public static int daysBetween(long smalldate, long bigdate) {
        Calendar small = DateUtil.getCalendar();
        small.setTimeInMillis(smalldate);
        Calendar big = DateUtil.getCalendar();
        big.setTimeInMillis(bigdate);

        int smallDayOfYear = small.get(Calendar.DAY_OF_YEAR);
        int bigDayOfYear = big.get(Calendar.DAY_OF_YEAR);

        int smallYear = small.get(Calendar.YEAR);
        int bigYear = big.get(Calendar.YEAR);

        int dayDiff;
        if (smallYear != bigYear) {
            // add the length of each full year between the two dates, counting leap years
            int timeDistance = 0 ;
            // Example: smalldate on day 365 of a non-leap year and bigdate on day 1 of the next
            // gives 365 + (1 - 365) = 1.
            for(int i = smallYear ; i < bigYear ; i ++) {
                if(i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                }
                else {
                    timeDistance += 365;
                }
            }
            dayDiff = timeDistance + (bigDayOfYear-smallDayOfYear) ;
        } else {
            dayDiff = bigDayOfYear - smallDayOfYear;
        }
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("@BtsDateUtil, dayDiff= ").append(dayDiff).toString());
        return dayDiff;
    }

    public static CalendarWrapper getDefaultSelectedTime() {
        // The result is now plus the selected minutes, aligned up to the configured interval.
        return getTimeAfterMinutes(getSelectedMinuteConfig());
    }

    public static CalendarWrapper getDefaultSpanTime() {
        return getTimeAfterMinutes(getSpanMinuteConfig());
    }

    /**
     * True when time equals or follows now plus the span setting, aligned to the interval; the
     * span time is recomputed from the clock on each call.
     */
    public static boolean isNotBeforeDefaultSpan(long time) {
        CalendarWrapper spanTime = new CalendarWrapper(time);
        return !spanTime.isBefore(getDefaultSpanTime());
    }

    public static int getSpanMinuteConfig() {
        int span = BtsDynamicConfig.getInstance().getValue("bts_time_config", "bts_time_span_minute", 15);
        // The span must be a positive multiple of the interval, otherwise 15 is used; for example,
        // a span of 12 with interval 5 becomes 15.
        if (span <= 0 || span % getIntervalMinuteConfig() != 0) {
            span = 15;
        }
        return span;
    }

    public static int getSelectedMinuteConfig() {
        int selected = BtsDynamicConfig.getInstance().getValue("bts_time_config", "bts_time_selected_minute", 20);
        // Same check as the span: 18 with interval 5 falls back to 20.
        if (selected <= 0 || selected % getIntervalMinuteConfig() != 0) {
            selected = 20;
        }
        return selected;
    }

    public static int getIntervalMinuteConfig() {
        int interval = BtsDynamicConfig.getInstance().getValue("bts_time_config", "bts_time_interval_minute", 5);
        // The interval must divide 60 evenly so that slots line up on every hour; 7 or 0 falls
        // back to 5.
        if (interval <= 0 || 60 % interval != 0) {
            interval = 5;
        }
        return interval;
    }


    /**
     * Rounds up to the next interval mark only when the minute is off the grid, then always clears
     * seconds and milliseconds. An interval that does not divide 60 returns the input unchanged.
     */
    public static long roundToInterval(long timeMillis, int interval) {
        if (interval > 0 && 60 % interval == 0) {
            Calendar cal = getCalendar();
            cal.setTimeInMillis(timeMillis);

            int min = cal.get(Calendar.MINUTE);
            if (min % interval != 0) {
                // With interval 5, minute 17 gives (22 / 5) * 5 = 20. Minute 58 gives 60, and
                // adding 60 minutes from minute 0 rolls over to the next hour instead of setting
                // an out-of-range minute field.
                min = ((min + interval) / interval) * interval;
                cal.set(Calendar.MINUTE, 0);
                cal.add(Calendar.MINUTE, min);
            }
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            timeMillis = cal.getTimeInMillis();
        }
        return timeMillis;
    }

    public static CalendarWrapper getTimeAfterMinutes(int minutes) {

        // now plus the given minutes, moved up to the next interval boundary
        CalendarWrapper calendar = new CalendarWrapper();
        int minute = calendar.getMinute();
        int extraMinute = minute % getIntervalMinuteConfig();
        // The minute terms cancel, so this adds the given minutes plus the distance to the next
        // interval mark. With interval 5 and 20 minutes, 10:17 adds 23 and gives 10:40. At 10:15
        // extraMinute is 0, so a whole interval is added and the result is also 10:40.
        calendar.addMinutes(minutes + minute + (getIntervalMinuteConfig() - extraMinute) - minute);
        calendar.setSecond(0);
        calendar.setMillisecond(0);
        return calendar;
    }

    public static CharSequence formatTimeRange(long startTime, long endTime) {
        String giveTime = "";
        // A negative start or end returns an empty string; an end of 0 means no end, so only the
        // start label with its time is returned.
        if (startTime >= 0 && endTime >= 0) {
            StringBuilder giveTimeBuilder = new StringBuilder(DateUtil.formatDayLabelWithSpacedTime(startTime, true));

            if (endTime > 0) {
                try {
                    giveTimeBuilder.append("-");
                    int days = DateUtil.daysBetween(startTime, endTime);
                    // When the end falls on the same calendar day as the start, only its HH:mm
                    // follows the dash, such as a label with 10:00 then -12:00. Otherwise the end
                    // gets its own day label and time.
                    if (days == 0) {
                        giveTimeBuilder.append(TimeFormatHolder.SHORT_TIME_FORMAT.format(new Date(endTime)));
                    } else {
                        giveTimeBuilder.append(DateUtil.formatDayLabelWithSpacedTime(endTime, true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error(e.getMessage());
                }

            }
            giveTime = giveTimeBuilder.toString();
        }
        return giveTime;
    }

    public static CharSequence formatDateTimeRange(long startTime, long endTime) {
        String giveTime = "";
        if (startTime >= 0 && endTime >= 0) {
            // Same layout as formatTimeRange but with no space between each day label and its
            // time.
            StringBuilder giveTimeBuilder = new StringBuilder(DateUtil.formatDayLabelWithTime(startTime, true));

            if (endTime > 0) {
                try {
                    giveTimeBuilder.append("-");
                    int days = DateUtil.daysBetween(startTime, endTime);
                    if (days == 0) {
                        giveTimeBuilder.append(TimeFormatHolder.SHORT_TIME_FORMAT.format(new Date(endTime)));
                    } else {
                        giveTimeBuilder.append(DateUtil.formatDayLabelWithTime(endTime, true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error(e.getMessage());
                }

            }
            giveTime = giveTimeBuilder.toString();
        }
        return giveTime;
    }

    /**
     * Writes a minute count as hours:minutes. For example, 45 gives 00:45 and 125 gives 02:05.
     * From 100 hours on, three hour digits are used, so 6005 gives 100:05.
     */
    public static String formatDuration(int mins) {
        String label = "";
        if (mins < 60) {
            label = "00:" + String.format("%1$02d", mins);
        } else {
            int hour = mins / 60;
            int min = mins % 60;
            if (hour >= 100) {
                label = String.format("%1$03d", hour) + ":"
                        + String.format("%1$02d", min);
            } else if (hour >= 1) {
                label = String.format("%1$02d", hour) + ":"
                        + String.format("%1$02d", min);
            } else {
                label = "" + mins;
            }
        }
        return label;
    }

    /**
     * Built on first access to this class, so SHORT_TIME_FORMAT keeps the zone in effect at that
     * moment and is one instance shared by all callers.
     */
    public static class TimeFormatHolder {
        public static final SimpleDateFormat SHORT_TIME_FORMAT = DateUtil.createFormat("HH:mm");

        public TimeFormatHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Built lazily in the same way; the pattern comes from a string resource and is loaded the
     * first time this class is used.
     */
    private static class DateFormatHolder {
        private static final SimpleDateFormat FORMAT = DateUtil.createFormat(ResourceStrings.getString(R.string.bts_date_util_format));

        private DateFormatHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

}
