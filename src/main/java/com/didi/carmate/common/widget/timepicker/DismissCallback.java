package com.didi.carmate.common.widget.timepicker;

import android.app.Activity;

import com.didi.carmate.common.widget.TimePickerSource;

/**
 * The departure-time picker under the name the IM pages use (the same as BtsTimePickerDialog).
 */
public class DismissCallback extends BtsTimePickerDialog {

    public DismissCallback(Activity activity, TimePickerSource config, TimePickerResultCallback resultCallback) {
        super(activity, config, resultCallback);
    }
}
