package com.didi.carmate.common.widget.timepicker;

import com.didi.carmate.common.widget.BtsTimePickerResult;

/**
 * The time that the user picked in BtsTimePickerDialog: one time, or a start and an end.
 */
public interface TimePickerResultCallback {

    void onTimeSelected(BtsTimePickerResult startResult);

    void onTimeRangeSelected(BtsTimePickerResult startResult, BtsTimePickerResult endResult);
}
