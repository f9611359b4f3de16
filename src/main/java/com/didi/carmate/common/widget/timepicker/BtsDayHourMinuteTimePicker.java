/*
 * Lets the user pick a moment as a day, an hour and a minute on three wheels, inside a window
 * given by DefaultTimeListener (or DateUtil defaults) and narrowed by an optional
 * TimeLimitListener. initialize runs once and reads the listeners to build the adapters, then
 * places the wheels on the given time; refreshWheels re-applies the ranges later. Each wheel
 * scroll immediately recomputes the hour and minute bounds that depend on the wheels above it. A
 * 200 ms debounced handler message then reports the composed time to the OnTimePickListener.
 * getDateTime rebuilds the result on every call from the default start time plus the current wheel
 * values, so the wheels hold the selection.
 */
package com.didi.carmate.common.widget.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.carmate.common.widget.wheel.WheelView;
import com.didi.galrotra.common.widget.wheel.adapter.AbstractWheelAdapter;
import com.didi.galrotra.common.widget.wheel.adapter.NumericWheelAdapter;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * desc：可以选择“天”、“时”和“分”的时间选择器
 */
public class BtsDayHourMinuteTimePicker extends RelativeLayout {

    private static final String TAG = "BtsDayHourMinuteTimePicker";
    /** 更新picker时间 */
    private static final int MSG_PICK = 0x00;

    /**
     * 时间选择监听回调
     */
    public interface OnTimePickListener {
        /**
         * Invoked from notifyHandler once scrolling has paused for 200 ms, with the value of
         * getDateTime, whose seconds are always 0.
         */
        void onTimePicked(BtsDayHourMinuteTimePicker picker, CalendarWrapper calendarWrapper);
    }

    /**
     * 默认时间回调
     */
    public interface DefaultTimeListener {
        /**
         * Start and end bound the day wheel (one item per day, both ends included) and the first
         * and last hour and minute; the interval is the minute step and must not be 0, because
         * getEarlistStartMinute takes the start minute modulo it.
         */
        @NonNull
        CalendarWrapper getDefaultStartTime2();

        @NonNull
        CalendarWrapper getDefaultEndTime2();

        @NonNull
        CalendarWrapper getDefaultSelectedTime2();

        int getIntervalMinutes();
    }

    /**
     * 默认时间限制回调
     * <p>
     * 获取限制的时间段
     */
    public interface TimeLimitListener {
        /**
         * @return the time in millis, 0 if no limit
         */
        long getStartTime();

        /**
         * @return the time in millis, 0 if no limit
         */
        long getEndTime();
    }

    /**
     * 图片获取接口
     */
    public interface IconProvider {
        /**
         * The one-argument form gets baseTime shifted by a day item's offset; the two-argument
         * form gets the currently selected day's millis plus an hour; null means no icon.
         */
        @Nullable
        Drawable getIcon(long dayTime);

        @Nullable
        Drawable getIcon(long calendarWrapper, int hour);
    }

    protected WheelView dayWheel;
    protected WheelView hourWheel;
    protected WheelView minuteWheel;

    protected OnTimePickListener pickListener;
    protected DefaultTimeListener defaultTimeListener;
    protected TimeLimitListener limitTimeListener;
    /**
     * Read lazily by the drawable providers, so it can be set before or after initialize.
     */
    IconProvider iconProvider;

    /**
     * Created in initWheels; methods such as isLastDaySelected need it, so they must not run
     * before initialize.
     */
    protected AbstractWheelAdapter dayAdapter;
    /**
     * Start time captured at initialization; day items and icons count from it, while getDateTime
     * re-reads getDefaultStartTime on each call.
     */
    protected long baseTime;
    /**
     * Time passed to initialize; default-mode refreshes compare it with the start time and set its
     * seconds to 1.
     */
    protected CalendarWrapper selectedTime;
    protected boolean initialized;

    /**
     * 创建已选时间之后一定要调用该方法初始化，之后调用{@link #refreshWheels()}可实现更新
     * @param selectedTime 当前已经选过的时间
     */
    public void initialize(@NonNull CalendarWrapper selectedTime) {
        // A second call is ignored, so adapters are built only once; later updates go through
        // refreshWheels.
        if (initialized) {
            return;
        }
        initialized = true;

        // Adapters must exist before applyInitialTime reads getDateTime and moves the wheels.
        initWheels();
        applyInitialTime(selectedTime);
    }

    /**
     * 刷新day、hour、minute控件
     */
    public void refreshWheels() {
        // Before initialize there are no adapters or baseTime to work with.
        if (!initialized) {
            return;
        }
        // Non-default mode keeps a current value that lies inside its new range and otherwise
        // snaps it to the range start; hours go before minutes because the minute range depends on
        // the hour.
        syncDayWheel(false);
        refreshHourWheel(false);
        refreshMinuteWheel(false);
    }

    /**
     * 获取最终选择的日期
     *
     * @return CalendarWrapper
     */
    public CalendarWrapper getDateTime() {
        // The day value is added as a day offset and hour and minute overwrite the start's fields,
        // e.g. start the 2nd 18:40, day 1, hour 9, minute 30 gives the 3rd 09:30:00.
        CalendarWrapper calendarWrapper = getDefaultStartTime();
        calendarWrapper.addDays(dayWheel.getCurrentValue());
        calendarWrapper.setHour(hourWheel.getCurrentValue());
        calendarWrapper.setMinute(minuteWheel.getCurrentValue());
        calendarWrapper.setSecond(0);
        return calendarWrapper;
    }

    public void setOnTimePickerPickListener(OnTimePickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setGetDefaultTimeListener(DefaultTimeListener listener) {
        this.defaultTimeListener = listener;
    }

    public void setGetLimitTimeListener(TimeLimitListener listener) {
        this.limitTimeListener = listener;
    }

    public void setIconGetCallback(IconProvider provider) {
        this.iconProvider = provider;
    }

    /**
     * 在分钟控件上显示提示
     *
     * @param hint        提示信息
     * @param textSize    提示信息字号
     * @param textColorId 提示信息颜色
     */
    public void setMinuteHint(String hint, int textSize, int textColorId) {
        if (minuteWheel != null) {
            minuteWheel.setBadge(hint, textSize, textColorId);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the view
     * must be created on a looper thread such as the UI thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PICK:
                    if (pickListener != null) {
                        pickListener.onTimePicked(BtsDayHourMinuteTimePicker.this, getDateTime());
                    }
                    break;
            }
        }
    };

    protected ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            @Override
            public void onScroll(View view) {
                // Dependent ranges are corrected at once so the wheels never show an invalid
                // value, while the listener only hears the settled value.
                onWheelScrolled(view);
                // 每次滑动都要200ms后才同步时间到UI
                notifyHandler.removeMessages(MSG_PICK);
                notifyHandler.sendEmptyMessageDelayed(MSG_PICK, 200);
            }
        };
    }

    public BtsDayHourMinuteTimePicker(@NonNull Context context) {
        this(context, null);
    }

    public BtsDayHourMinuteTimePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDayHourMinuteTimePicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain these three ids; onWheelScrolled also tells the wheels apart by
        // them.
        inflate(context, R.layout.bts_time_picker_layout, this);
        dayWheel = (WheelView) findViewById(R.id.wheel_view_date);
        hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_view_minute);
    }

    private void initWheels() {
        final int dayCount = getDefaultDays();
        com.didi.galrotra.framework.utils.LogUtils2.info(TAG, "@initView, days = " + dayCount);

        // Fixed once here; the day adapter and icon providers measure day offsets from this
        // instant even if the listener's start time later moves.
        baseTime = getDefaultStartTime().getTimeInMillis();

        // The array only gives the adapter one slot per day of the window.
        dayAdapter = new com.didi.galrotra.common.widget.wheel.adapter.TimeWheelAdapter(new String[dayCount], true, baseTime);
        dayWheel.setAdapter(dayAdapter);
        dayAdapter.setDrawableProvider(new AbstractWheelAdapter.DrawableProvider() {
            @Override
            public Drawable provide(int position) {
                // A new wrapper on each call keeps baseTime unchanged.
                CalendarWrapper calendarWrapper = new CalendarWrapper(baseTime);
                int day = dayAdapter.getItemValue(position);
                calendarWrapper.addDays(day);
                return iconProvider == null ? null : iconProvider.getIcon(calendarWrapper.getTimeInMillis());
            }
        });

        // The hour and minute adapters start with full spans; refreshHourWheel and
        // refreshMinuteWheel narrow them with setStartValue and setEndValue.
        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
                0, 24, 1, ResourceStrings.getString2(R.string.bts_common_hour_txt));
        hourWheel.setAdapter(hourAdapter);
        hourAdapter.setDrawableProvider(new AbstractWheelAdapter.DrawableProvider() {
            @Override
            public Drawable provide(int position) {
                CalendarWrapper calendarWrapper = new CalendarWrapper(baseTime);
                // Hour icons use the day currently selected on the day wheel, not a day tied to
                // the position.
                calendarWrapper.addDays(dayWheel.getCurrentValue());
                int hour = hourAdapter.getItemValue(position);
                return iconProvider == null ? null : iconProvider.getIcon(calendarWrapper
                        .getTimeInMillis(), hour);
            }
        });

        final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 60,
                getDefaultInterval(), ResourceStrings.getString2(R.string.bts_common_minute_txt));
        minuteWheel.setAdapter(minuteAdapter);

        // One listener serves all three wheels; onWheelScrolled uses the view id to tell which one
        // moved.
        ScrollableView.ScrollListener scrollListener = createScrollListener();
        dayWheel.setScrollListener(scrollListener);
        hourWheel.setScrollListener(scrollListener);
        minuteWheel.setScrollListener(scrollListener);
    }

    private void applyInitialTime(@NonNull CalendarWrapper selected) {
        this.selectedTime = selected;

        // getDateTime here reflects the wheels' freshly set positions; only a selection later than
        // that moves the day wheel.
        if (selected.isAfter(getDateTime())) {
            CalendarWrapper startTime = getDefaultStartTime();
            int dayOfStartMonth = startTime.getDayOfMonth();
            int dayOfSelectedMonth = selected.getDayOfMonth();
            int item = 0;
            // Counts days from the start by stepping one day at a time until the day of month
            // matches, e.g. a start on the 30th of a 31-day month and a selection on the 2nd step
            // 30, 31, 1, 2, giving item 3.
            while (dayOfSelectedMonth != dayOfStartMonth) {
                item++;
                startTime.addDays(1);
                dayOfStartMonth = startTime.getDayOfMonth();
            }
            // An index past the last day item would fall outside the adapter, so the first day is
            // used instead.
            if (item > getDefaultDays() - 1) {
                LogUtils2.debug("DataIndex Exception! " + item);
                item = 0;
            }
            // The day goes first because the hour and minute bounds computed in refreshAllWheels
            // depend on the selected day.
            dayWheel.scrollToItem(item);
            hourWheel.setCurrentValue(selected.getHour());
            minuteWheel.setCurrentValue(selected.getMinute());
            refreshAllWheels(null);
        } else {
            // In default mode, each wheel keeps its clamped current value when selectedTime is
            // after the default start, and otherwise takes the start's hour or minute.
            refreshAllWheels(null);
        }
    }

    private void onWheelScrolled(View wheel) {
        // A null wheel counts as a day scroll, refreshing both lower wheels; a minute scroll
        // changes no other range.
        if (wheel == null || R.id.wheel_view_date == wheel.getId()) {
            refreshHourWheel(false);
            refreshMinuteWheel(false);
        } else if (R.id.wheel_view_hour == wheel.getId()) {
            refreshMinuteWheel(false);
        }
    }

    protected void refreshAllWheels(View wheel) {
        syncDayWheel(true);
        refreshHourWheel(true);
        refreshMinuteWheel(true);
    }

    protected long getDefaultLimitStartTime() {
        // 0 means no limit, both when no listener is set and when the listener returns 0.
        long timeInMills = 0;
        if (limitTimeListener != null) {
            timeInMills = limitTimeListener.getStartTime();
        }
        return timeInMills;
    }

    protected long getDefaultLimitEndTime() {
        long timeInMills = 0;
        if (limitTimeListener != null) {
            timeInMills = limitTimeListener.getEndTime();
        }
        return timeInMills;
    }

    private void syncDayWheel(boolean isCurrent2Default) {
    }

    private void refreshHourWheel(boolean isCurrent2Default) {
        int startHour = getEarlistStartHour();
        int endHour = getLatestEndHour();
        int currentHour = getDateTime().getHour();

        // Keeps at least one hour, e.g. a one-day window with start hour 20 and end hour 10 yields
        // 11, raised to 21.
        if (endHour <= startHour) {
            endHour = startHour + 1;
        }
        hourWheel.setStartValue(startHour);
        hourWheel.setEndValue(endHour);
        if (!isCurrent2Default) {
            // The end bound is exclusive, so an hour equal to it counts as out of range.
            if (currentHour < startHour || currentHour >= endHour) {
                hourWheel.setCurrentValue(startHour);
            } else {
                hourWheel.setCurrentValue(currentHour);
            }
        } else {
            CalendarWrapper startTime = getDefaultStartTime();
            if (selectedTime != null) {
                // Seconds of 1 against 0 let a selection in the same minute as the start count as
                // after it; this changes selectedTime itself.
                selectedTime.setSecond(1);
                startTime.setSecond(0);
            }
            if (selectedTime != null && selectedTime.isAfter(startTime)) {
                hourWheel.setCurrentValue(clamp(endHour, startHour, currentHour));
            } else {
                int hour = startTime.getHour();
                hourWheel.setCurrentValue(clamp(endHour, startHour, hour));
            }
        }
    }

    private void refreshMinuteWheel(boolean isCurrent2Default) {
        int startMinute = getEarlistStartMinute();
        int endMinute = getLatestEndMinute();
        int currentMinute = getDateTime().getMinute();

        minuteWheel.setStartValue(startMinute);
        minuteWheel.setEndValue(endMinute);
        // The same two modes as for hours apply, and the minute end bound is exclusive too.
        if (!isCurrent2Default) {
            if (currentMinute < startMinute || currentMinute >= endMinute) {
                minuteWheel.setCurrentValue(startMinute);
            } else {
                minuteWheel.setCurrentValue(currentMinute);
            }
        } else {
            CalendarWrapper startTime = getDefaultStartTime();
            if (selectedTime != null) {
                selectedTime.setSecond(1);
                startTime.setSecond(0);
            }
            if (selectedTime != null && selectedTime.isAfter(startTime)) {
                minuteWheel.setCurrentValue(clamp(endMinute, startMinute, currentMinute));
            } else {
                int minute = startTime.getMinute();
                minuteWheel.setCurrentValue(clamp(endMinute, startMinute, minute));
            }
        }
    }

    /**
     * 选中第一天，或选中第二天且一分钟后不是今天时，最早的小时取默认开始时间的小时，否则为0
     */
    private int getEarlistStartHour() {
        // isDayOfToday(1) is false only when one minute from now falls on another day of the
        // month, e.g. at 23:59; the result is then held inside the limit hours by clampHour.
        return clampHour(isFirstDaySelected() ? getDefaultStartTime().getHour() :
                (isSecondDaySelected() && !isDayOfToday(1)) ? getDefaultStartTime().getHour() : 0);
    }

    /**
     * Without limits the bounds are 0 and 23; a limit contributes only its hour, e.g. limits 06:45
     * and 21:10 turn 3 into 6 and 24 into 21.
     */
    private int clampHour(int start) {
        long sl = getDefaultLimitStartTime();
        int lsStart = sl <= 0 ? 0 : new CalendarWrapper(sl).getHour();

        long el = getDefaultLimitEndTime();
        int lsEnd = el <= 0 ? 23 : new CalendarWrapper(el).getHour();
        return clamp(lsEnd, lsStart, start);
    }

    private int getLatestEndHour() {
        // Off the last day the raw end is 24, which clampHour lowers to 23 without a limit; the +1
        // makes it an exclusive bound, so hours 0 through 23 stay selectable.
        int end = isLastDaySelected() ? getDefaultEndTime().getHour() : 24;
        end = clampHour(end);
        return end + 1;
    }

    private int getEarlistStartMinute() {
        int startMinute = 0;
        CalendarWrapper c = getDefaultStartTime();
        if (isStartHourSelected()) {
            startMinute = c.getMinute();
        }

        long pickedValue = getDefaultLimitStartTime();
        if (pickedValue > 0) {
            CalendarWrapper limit = new CalendarWrapper(pickedValue);
            // The limit minute applies only while the hour wheel is on the limit's hour; the
            // limit's date is not compared.
            if (hourWheel.getCurrentValue() == limit.getHour() && startMinute < limit.getMinute()) {
                startMinute = limit.getMinute();
            }
        }
        // Rounds down to the step, e.g. 37 with interval 10 gives 30; an interval of 0 would make
        // the modulo throw ArithmeticException.
        startMinute = (startMinute - startMinute % getDefaultInterval());
        return startMinute;
    }

    private int getLatestEndMinute() {
        int endMinute = 60;
        CalendarWrapper c = getDefaultEndTime();
        if (isEndHourSelected()) {
            // One extra step keeps the end minute itself selectable under the exclusive bound,
            // e.g. end 14:30 with interval 10 gives 40, so 30 is the last choice.
            endMinute = c.getMinute() + getDefaultInterval();
        }

        long pickedValue = getDefaultLimitEndTime();
        if (pickedValue > 0) {
            CalendarWrapper limit = new CalendarWrapper(pickedValue);
            int limitMinute = limit.getMinute() + getDefaultInterval();
            // The end limit only lowers the bound, and only on the limit's hour.
            if (hourWheel.getCurrentValue() == limit.getHour() && endMinute > limitMinute) {
                endMinute = limitMinute;
            }
        }
        return endMinute;
    }

    private boolean isStartHourSelected() {
        CalendarWrapper c = getDefaultStartTime();
        // The start minute only matters on the first day and on the start hour.
        return isFirstDaySelected() && c.getHour() == hourWheel.getCurrentValue();
    }

    private boolean isEndHourSelected() {
        CalendarWrapper c = getDefaultEndTime();
        return isLastDaySelected() && c.getHour() == hourWheel.getCurrentValue();
    }

    private boolean isDayOfToday(int plus) {
        CalendarWrapper current = new CalendarWrapper();
        // Compares only the day of month of now and of now plus the given minutes.
        return DateUtil.getTimeAfterMinutes(plus).getDayOfMonth() == current.getDayOfMonth();
    }

    private boolean isFirstDaySelected() {
        return dayWheel.getCurrentItemIndex() == 0;
    }

    private boolean isSecondDaySelected() {
        return dayWheel.getCurrentItemIndex() == 1;
    }

    private boolean isLastDaySelected() {
        return dayWheel.getCurrentItemIndex() == dayAdapter.getItemsCount() - 1;
    }

    public boolean isScrolling() {
        return dayWheel.isScrolling() || hourWheel.isScrolling() || minuteWheel.isScrolling();
    }

    /**
     * 取value与min中的较大者，再不超过max
     */
    private int clamp(int max, int min, int value) {
        // When min exceeds max the result is max, e.g. clamp(23, 25, 10) returns 23.
        return Math.min(max, Math.max(min, value));
    }

    // Utils

    protected CalendarWrapper getDefaultStartTime() {
        return defaultTimeListener != null ? defaultTimeListener.getDefaultStartTime2()
                : DateUtil.getDefaultSpanTime();
    }

    protected CalendarWrapper getDefaultEndTime() {
        return defaultTimeListener != null ? defaultTimeListener.getDefaultEndTime2()
                : new CalendarWrapper(getDefaultStartTime().getTimeInMillis()).addDays(7);
    }

    protected CalendarWrapper getDefaultSelectedTime() {
        return defaultTimeListener != null ? defaultTimeListener.getDefaultSelectedTime2()
                : DateUtil.getDefaultSpanTime();
    }

    protected int getDefaultInterval() {
        return defaultTimeListener != null ? defaultTimeListener.getIntervalMinutes()
                : DateUtil.getIntervalMinuteConfig();
    }

    protected int getDefaultDays() {
        long end = getDefaultEndTime().getTimeInMillis();
        // The +1 counts both end days, e.g. daysBetween 0 for a same-day window gives one item; a
        // negative count is raised to 1.
        int days = DateUtil.daysBetween(getDefaultStartTime().getTimeInMillis(), end) + 1;
        if (days < 1) {
            days = 1;
        }
        return days;
    }
}
