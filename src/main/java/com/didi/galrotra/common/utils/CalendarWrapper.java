/*
 * Wraps one mutable Calendar, built in the app's time zone by DateUtil.getCalendar unless one is
 * passed in, and offers field-level adds, sets and reads on it. Every mutator changes that same
 * instance in place, so a wrapper handed to other code reflects later edits; only addDays returns
 * the wrapper for chaining. The getters shift Calendar's numbering so month runs 1 to 12 and
 * weekday 0 to 6, and comparisons use epoch milliseconds.
 */
package com.didi.galrotra.common.utils;

import com.didi.hotpatch.Hack;

import java.util.Calendar;

public class CalendarWrapper {

    private Calendar mCalendar;

    public CalendarWrapper() {
        mCalendar = DateUtil.getCalendar();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public CalendarWrapper(long time) {
        mCalendar = DateUtil.getCalendar();
        mCalendar.setTimeInMillis(time);
    }

    /**
     * Stores the given instance itself, so changes made through the wrapper also show on the
     * caller's Calendar, and the reverse.
     */
    public CalendarWrapper(Calendar calendar) {
        mCalendar = calendar;
    }

    public CalendarWrapper addDays(int days) {
        mCalendar.add(Calendar.DATE, days);
        return this;
    }

    public void addHours(int hours) {
        mCalendar.add(Calendar.HOUR_OF_DAY, hours);
    }

    public void addMinutes(int minutes) {
        mCalendar.add(Calendar.MINUTE, minutes);
    }

    public void setHour(int hour) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        mCalendar.set(Calendar.MINUTE, minute);
    }

    public void addSeconds(int secs) {
        mCalendar.add(Calendar.SECOND, secs);
    }

    public void setSecond(int second) {
        mCalendar.set(Calendar.SECOND, second);
    }

    public void setMillisecond(int millisecond) {
        mCalendar.set(Calendar.MILLISECOND, millisecond);
    }

    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return mCalendar.get(Calendar.SECOND);
    }

    /**
     * Any exception from the Calendar is printed and 0 is returned, so callers get epoch zero
     * instead of a failure.
     */
    public long getTimeInMillis() {
        long time = 0;
        try {
            time = mCalendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Calendar numbers Sunday as 1 and Saturday as 7, so this yields 0 for Sunday through 6 for
     * Saturday, the range DateUtil.getWeekdayName switches on.
     */
    public int getDayOfWeek() {
        return mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getMonth() {
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public boolean isBefore(CalendarWrapper another) {
        return this.mCalendar.getTimeInMillis() < another.getTimeInMillis();
    }

    public boolean isAfter(CalendarWrapper another) {
        return this.mCalendar.getTimeInMillis() > another.getTimeInMillis();
    }

}
