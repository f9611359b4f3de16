package com.didi.carmate.common.widget.timepicker;

import com.didi.carmate.common.widget.BtsTimePickerResult;

/**
 * The time that the user picked in BtsTimePickerDialog: one time, or a start and an end.
 */
public interface TimePickerResultCallback {

    default void onTimeSelected(BtsTimePickerResult startResult) {
        onTimePicked(startResult);
    }

    default void onTimeRangeSelected(BtsTimePickerResult startResult, BtsTimePickerResult endResult) {
        onTimesPicked(startResult, endResult);
    }

    /** The names the IM pages override (onTimeSelected / onTimeRangeSelected pass on to them). */
    default void onTimePicked(BtsTimePickerResult result) {
    }

    default void onTimesPicked(BtsTimePickerResult startResult, BtsTimePickerResult endResult) {
    }
}
