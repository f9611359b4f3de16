package com.didi.carmate.common.widget.timepicker;

/**
 * Told when the picker can't offer times (no config for the order); does nothing unless overridden.
 */
public class TimePickerErrorCallback {

    public void onError(int errNo, String errMsg) {
    }
}
