/*
 * Adapts BtsTimePickerInfo to TimePickerSource, with both buttons always visible. Its times are
 * multiplied by 1000 into milliseconds, so a value of 600 becomes 600000. Only the start is
 * rounded to the interval through DateUtil.roundToInterval.
 */
package com.didi.carmate.common.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BtsTimePickerInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.DateUtil;

public class TimePickerModelAdapter implements TimePickerSource {

    private BtsTimePickerInfo info;

    public TimePickerModelAdapter(@NonNull BtsTimePickerInfo info) {
        this.info = info;
    }

    @Override
    public BtsRichInfo getTitle() {
        return info.title;
    }

    @Nullable
    @Override
    public BtsRichInfo getSubTitle() {
        return info.subTitle;
    }

    @Nullable
    @Override
    public BtsRichInfo getDesc() {
        return info.desc;
    }

    @Override
    public boolean isCancelVisible() {
        return true;
    }

    @Override
    public boolean isConfirmVisible() {
        return true;
    }

    @Override
    public long getFromTime() {
        // The 1000L factor makes the product long, so large values cannot overflow int arithmetic.
        return DateUtil.roundToInterval(info.timeFrom * 1000L, getInterval());
    }

    @Override
    public long getToTime() {
        return info.timeTo * 1000L;
    }

    @Override
    public long getDefaultSelectTime() {
        return info.defaultSelect * 1000L;
    }

    @Override
    public int getInterval() {
        return info.interval;
    }
}
