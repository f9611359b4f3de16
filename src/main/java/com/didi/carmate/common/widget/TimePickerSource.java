/*
 * Gives DateTimePickerMenu its titles, button visibility and picker start, end, default and step;
 * a null subtitle or description hides its view.
 */
package com.didi.carmate.common.widget;

import android.support.annotation.Nullable;

import com.didi.carmate.common.richinfo.BtsRichInfo;

public interface TimePickerSource {
    BtsRichInfo getTitle();
    @Nullable BtsRichInfo getSubTitle();
    @Nullable BtsRichInfo getDesc();
    boolean isCancelVisible();
    boolean isConfirmVisible();
    long getFromTime();
    long getToTime();
    long getDefaultSelectTime();
    int getInterval();
}
