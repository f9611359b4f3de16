/*
 * Shows a list of days whose labels are recomputed on every read. Item i is the date i days after
 * now, or after customTimeMillis when that option is on, formatted with weekday and time. The
 * string array passed in only fixes the item count; getItem overwrites its entries with the
 * generated labels. Values are minValue plus the index. Unlike NumericWheelAdapter, the min and
 * max setters here do not refresh the wheel.
 */
package com.didi.galrotra.common.widget.wheel.adapter;

import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;

public class TimeWheelAdapter extends ArrayWheelAdapter {

    private boolean useCustomTime = false;
    private long customTimeMillis;

    public TimeWheelAdapter(String[] items) {
        super(items);
    }

    public TimeWheelAdapter(String[] items, boolean useCustomTime, long customTimeMillis) {
        super(items);
        this.useCustomTime = useCustomTime;
        this.customTimeMillis = customTimeMillis;
    }

    public TimeWheelAdapter(String[] items, int minValue, int maxValue,
                            boolean useCustomTime, long customTimeMillis) {
        super(items);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.useCustomTime = useCustomTime;
        this.customTimeMillis = customTimeMillis;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (items != null && index >= 0 && index < items.length) {
            // 每次重新生成条目文本，保证日期为最新
            items[index] = formatTime(index);
            return items[index];
        }
        return null;
    }

    public String formatTime(int day) {
        CalendarWrapper timeItem = new CalendarWrapper();
        // A custom time of zero or less falls back to the current time, even when useCustomTime is
        // set.
        if (useCustomTime && customTimeMillis > 0) {
            timeItem = new CalendarWrapper(customTimeMillis);
        }

        // Case 1 and the default case both add day days; for example, day 3 formats the base time
        // plus three days, and day 0 formats the base time itself.
        switch (day) {
        case 0:
            return DateUtil.formatDateWithWeekdayAndTime(timeItem.getTimeInMillis(), false);
        case 1:
            timeItem.addDays(1);
            return DateUtil.formatDateWithWeekdayAndTime(timeItem.getTimeInMillis(), false);
        default:
            timeItem.addDays(day);
            return DateUtil.formatDateWithWeekdayAndTime(timeItem.getTimeInMillis(), false);
        }
    }

    @Override
    public int getItemValue(int index) {
        // getStep is fixed at 1 here, so index 4 with minValue 10 gives the value 14.
        return getStep() * index + minValue;
    }

    @Override
    public int getMinItemIndex() {
        return minValue;
    }

    @Override
    public int getMaxItemIndex() {
        return maxValue;
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public int getValueIndex(int value) {
        // Every value maps to index 0, as in ArrayWheelAdapter.
        return 0;
    }

    @Override
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    @Override
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
