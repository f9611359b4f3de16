/*
 * A three-wheel day, hour and minute picker whose selectable span runs from beginTime to endTime,
 * each aligned to the minute step. Call setStartEndTime first: it sets up the date adapter and day
 * count, applies the step and picks the initial selection. When any wheel settles, the shared
 * scroll listener calls syncWheels, which narrows the hour and minute ranges for the selected day
 * and hour, clamps the wheels, applies any preselect minute window and notifies the listener. The
 * selection is rebuilt each time from beginTime plus the date wheel's day offset and the hour and
 * minute wheel values.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.carmate.common.widget.wheel.WheelView;
import com.didi.galrotra.common.widget.wheel.adapter.AbstractWheelAdapter;
import com.didi.galrotra.common.widget.wheel.adapter.NumericWheelAdapter;
import com.didi.galrotra.common.widget.wheel.adapter.TimeWheelAdapter;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

public class BtsDayHourMinutePicker extends RelativeLayout {

    /**
     * Adding eight hours before dividing by DAY_MILLIS in getDays puts day boundaries at midnight
     * UTC+8 rather than at UTC midnight.
     */
    public static final long TIMEZONE_OFFSET_MILLIS = 1000L * 60 * 60 * 8;
    public static final long DAY_MILLIS = 1000L * 60 * 60 * 24;
    public static final long MINUTE_MILLIS = 1000L * 60;

    private WheelView dateWheel, hourWheel, minuteWheel;
    private NumericWheelAdapter hourAdapter, minuteAdapter;
    private AbstractWheelAdapter dateAdapter;

    private OnTimeChangedListener timeListener;

    /**
     * 0 means no limit: updateHourRange and updateMinuteRange apply a limit only when it is
     * greater than 0.
     */
    private long minLimit = 0;
    private long maxLimit = 0;
    private long selectedTime;
    private long preselectTime = 0, beginTime, endTime;
    private int preselectStep = 0;

    protected int dayCount = 0;

    /**
     * Used by the minute adapter from construction, and replaced by the step passed to
     * setStartEndTime.
     */
    private int minuteStep = 10;

    public BtsDayHourMinutePicker(Context context) {
        this(context, null);
        // hotpatch class reference, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsDayHourMinutePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDayHourMinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_time_picker_layout, this);

        dateWheel = (WheelView) findViewById(R.id.wheel_view_date);
        hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_view_minute);

        hourAdapter = new NumericWheelAdapter(0, 24, 1, ResourceStrings.getString2(R.string.bts_common_hour_txt));
        minuteAdapter = new NumericWheelAdapter(0, 60, minuteStep, ResourceStrings.getString2(R.string.bts_common_minute_txt));

        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        // One listener serves all three wheels; syncWheels tells them apart by view id.
        ScrollableView.ScrollListener scrollListener = createScrollListener();
        dateWheel.setScrollListener(scrollListener);
        hourWheel.setScrollListener(scrollListener);
        minuteWheel.setScrollListener(scrollListener);
    }

    //预留分钟长度，自定义分钟数据
    public void setMinuteData(String leftStr, int scaleRate, int xOffset) {
        if (null != minuteWheel) {
            minuteWheel.setBadge(leftStr, scaleRate, xOffset);
        }
    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            {
                // hotpatch class reference, never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onScrollSettled(View scrollView) {
                syncWheels(scrollView, null);
            }
        };
    }

    /**
     * A null source, used by resetSelection, is treated like a date change. For the date wheel,
     * the hour and then the minute range are rebuilt. For the hour wheel only the minutes are
     * rebuilt, and for the minute wheel neither. Each range is set before its value, and the value
     * is then clamped to the adapter's min and max in case it falls outside the new range. When
     * selectedDt is given, its hour and minute are used in place of the wheels' current values.
     */
    public void syncWheels(View sourceWheel, CalendarWrapper selectedDt) {
        CalendarWrapper cal = selectedDt != null ? selectedDt : getSelectedDateTime();
        if (sourceWheel == null || R.id.wheel_view_date == sourceWheel.getId()) {
            // sync hour, minute
            updateHourRange();
            hourWheel.setCurrentValue(cal.getHour());
            clampWheel(hourWheel, hourAdapter.getMinItemIndex(), hourAdapter.getMaxItemIndex());

            updateMinuteRange();
            minuteWheel.setCurrentValue(cal.getMinute());
            clampWheel(minuteWheel, minuteAdapter.getMinItemIndex(), minuteAdapter.getMaxItemIndex());
        } else if (R.id.wheel_view_hour == sourceWheel.getId()) {
            updateMinuteRange();
            minuteWheel.setCurrentValue(cal.getMinute());
            clampWheel(minuteWheel, minuteAdapter.getMinItemIndex(), minuteAdapter.getMaxItemIndex());
        }

        // The minute window from restrictMinutes applies only when both the preselect time and the
        // preselect step are positive; otherwise the fixed (100, 0) range is set. The listener
        // always receives a freshly computed selection.
        if (preselectTime > 0 && preselectStep > 0) {
            restrictMinutes(getSelectedDateTime());
        } else {
            minuteAdapter.setEnabledRange(100, 0);
        }

        if (timeListener != null) {
            timeListener.onTimeChanged(this, getSelectedDateTime());
        }

    }

    /**
     * The window runs from the preselect minute for preselectStep steps. For example, preselect
     * 14:40 with minuteStep 10 and preselectStep 3 gives preselectPeriod 40 + 30 = 70, which
     * covers hours 14 to 14 + 70/60 = 15. In hour 15 the enabled range is (min index, 70 % 60 =
     * 10). In hour 14 it is (max(40, min index), min(70, max index)). A different day, or an hour
     * outside 14–15, gets (100, 0).
     */
    private void restrictMinutes(CalendarWrapper selected) {
        CalendarWrapper preselect = new CalendarWrapper(preselectTime);
        if (preselect.getDayOfMonth() != selected.getDayOfMonth()) {
            minuteAdapter.setEnabledRange(100, 0);
        } else {
            int preselectPeriod = preselectStep * minuteStep + preselect.getMinute();
            if (selected.getHour() < preselect.getHour() || selected.getHour() > preselect.getHour() + preselectPeriod / 60) {
                minuteAdapter.setEnabledRange(100, 0);
            } else {
                if (selected.getHour() != preselect.getHour()) {
                    minuteAdapter.setEnabledRange(minuteAdapter.getMinItemIndex(), preselectPeriod % 60);
                } else {
                    int start = preselect.getMinute() < minuteAdapter.getMinItemIndex() ? minuteAdapter.getMinItemIndex() : preselect.getMinute();
                    int end = preselectPeriod > minuteAdapter.getMaxItemIndex() ? minuteAdapter.getMaxItemIndex() : preselectPeriod;
                    minuteAdapter.setEnabledRange(start, end);
                }
            }
        }
    }

    private void clampWheel(WheelView wheel, int minVal, int maxVal) {
        int currentVal = wheel.getCurrentValue();
        currentVal = currentVal < minVal ? minVal : currentVal;
        wheel.setCurrentValue(currentVal <= maxVal ? currentVal : maxVal);
    }

    /**
     * Hour end values are exclusive, matching the 0–24 hour adapter. On the first day the start is
     * the begin hour, raised to the minLimit hour if later. On the last day the end is the end
     * hour + 1, so an end of 18:30 gives 19, and it is capped at the maxLimit hour + 1. The
     * minLimit and maxLimit hours apply on every day, not only the first and last.
     */
    private void updateHourRange() {
        int h1 = 0, h2 = 24;
        if (dateWheel.getCurrentValue() == 0) {
            h1 = getBeginDateTime().getHour();
        }
        if (minLimit > 0) {
            CalendarWrapper min = new CalendarWrapper(minLimit);
            h1 = h1 < min.getHour() ? min.getHour() : h1;
        }
        hourWheel.setStartValue(h1);

        if (dateWheel.getCurrentItemIndex() == dayCount - 1) {
            h2 = getEndDateTime().getHour() + 1;
        }
        if (maxLimit > 0) {
            CalendarWrapper max = new CalendarWrapper(maxLimit);
            h2 = h2 > max.getHour() + 1 ? max.getHour() + 1 : h2;
        }
        hourWheel.setEndValue(h2);
    }

    /**
     * Minutes are narrowed only at the begin hour of the first day, the end hour of the last day,
     * or the limit hours. The end is the boundary minute + minuteStep, because the end value is
     * exclusive. For example, an end of 18:30 with step 10 gives 40, so 18:30 is still selectable.
     */
    private void updateMinuteRange() {
        int m1 = 0, m2 = 60;
        if (dateWheel.getCurrentValue() == 0
                && hourWheel.getCurrentValue() == getBeginDateTime().getHour()) {
            m1 = getBeginDateTime().getMinute();
        }
        if (minLimit > 0) {
            CalendarWrapper min = new CalendarWrapper(minLimit);
            if( hourWheel.getCurrentValue() == min.getHour() ){ // 时间相等时再比较
                m1 = m1 < min.getMinute() ? min.getMinute() : m1;
            }
        }
        minuteWheel.setStartValue(m1);

        if (dateWheel.getCurrentItemIndex() == dayCount - 1
                && hourWheel.getCurrentValue() == getEndDateTime().getHour()) {
            m2 = getEndDateTime().getMinute() + minuteStep;
        }
        if (maxLimit > 0) {
            CalendarWrapper max = new CalendarWrapper(maxLimit);
            int maxMinute = max.getMinute() + minuteStep;
            if( hourWheel.getCurrentValue() == max.getHour() ){ // 时间相等时再比较
                m2 = m2 > maxMinute ? maxMinute : m2;
            }
        }
        minuteWheel.setEndValue(m2);
    }

    /**
     * Counts calendar days inclusively, so a begin and an end two days apart give 3. An end on an
     * earlier day than the begin still gives 1.
     */
    protected long getDays() {
        long b = (beginTime + TIMEZONE_OFFSET_MILLIS) / DAY_MILLIS;
        long e = (endTime + TIMEZONE_OFFSET_MILLIS) / DAY_MILLIS;
        long days = e - b + 1;
        return days >= 1 ? days : 1;
    }

    /**
     * A pair with max below min is ignored and the previous limits are kept.
     */
    public void setLimits(long min, long max) {
        if (max >= min) {
            minLimit = min;
            maxLimit = max;
        }
    }

    /**
     * Only stored here; it takes effect at the next syncWheels.
     */
    public void setPreselectTime(long preselectTime, int preselectStep) {
        this.preselectTime = preselectTime;
        this.preselectStep = preselectStep;
    }

    public void setStartEndTime(long start, long end, long selected, int step) {
        beginTime = start;
        endTime = end;
        selectedTime = selected;

        // Begin and selected are rounded up and end is rounded down, so every bound falls on the
        // step grid. The day count and the date adapter depend on the aligned begin and end times.
        beginTime = alignToStep(beginTime, step, true);
        selectedTime = alignToStep(selectedTime, step, true);
        endTime = alignToStep(endTime, step, false);

        dayCount = (int) getDays();
        dateAdapter = new TimeWheelAdapter(new String[dayCount], true, beginTime);
        LogUtils2.info("BtsDayHourMinutePicker", "@setStartEndTime, WheelDate setAdapter...");
        dateWheel.setAdapter(dateAdapter);

        minuteStep = step;
        // The minute adapter is switched to the new step before resetSelection runs, so the synced
        // minute values use it.
        minuteAdapter.setStep(minuteStep);

        resetSelection();
    }

    public long getSelectedTimeStamp() {

        return getSelectedDateTime().getTimeInMillis();
    }

    // 最小可选日期
    public CalendarWrapper getBeginDateTime() {
        return new CalendarWrapper(beginTime);
    }

    // 最大可选日期
    public CalendarWrapper getEndDateTime() {
        return new CalendarWrapper(endTime);
    }

    /**
     * @return current selected
     */
    public CalendarWrapper getSelectedDateTime() {
        // Starts from the aligned begin time and adds the date wheel's value as a day offset;
        // seconds and milliseconds are zeroed.
        CalendarWrapper cal = new CalendarWrapper(beginTime);
        cal.addDays(dateWheel.getCurrentValue());
        cal.setHour(hourWheel.getCurrentValue());
        cal.setMinute(minuteWheel.getCurrentValue());
        cal.setSecond(0);
        cal.setMillisecond(0);
        return cal;
    }

    public void resetSelection() {
        CalendarWrapper selectionCal = new CalendarWrapper(selectedTime);
        int dateIndex = 0;
        // The date index is found by stepping day by day from the begin time until the day of
        // month matches the selection. A selection at or before the begin time is moved to the
        // begin time, at index 0.
        if (beginTime < selectedTime) {
            CalendarWrapper cal = new CalendarWrapper(beginTime);
            while (selectionCal.getDayOfMonth() != cal.getDayOfMonth()) {
                dateIndex++;
                cal.addDays(1);
            }
        } else {
            selectedTime = beginTime;
            selectionCal = new CalendarWrapper(beginTime);
        }
        dateWheel.scrollToItem(dateIndex);
        syncWheels(null, selectionCal);
    }

    public void setTimePickerListener(OnTimeChangedListener listener) {
        timeListener = listener;
    }

    public boolean isScrolling() {
        return dateWheel.isScrolling() || hourWheel.isScrolling() || minuteWheel.isScrolling();
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(BtsDayHourMinutePicker view, CalendarWrapper selectedTime);
    }

    /**
     * Works on whole minutes since the epoch; any seconds inside the minute are kept. With step 10
     * and m % 10 == 3, rounding up adds 7 minutes and rounding down removes 3 minutes.
     */
    private long alignToStep(long time, int step, boolean ceil) {
        long m = time / MINUTE_MILLIS;
        if (m % step != 0) {
            if (ceil) {
                time += (step - m % step) * MINUTE_MILLIS;
            } else {
                time -= (m % step) * MINUTE_MILLIS;
            }
        }
        return time;
    }
}
