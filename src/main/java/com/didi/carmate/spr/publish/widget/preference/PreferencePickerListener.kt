/*
 * Listener for the preference picker: the chosen labels arrive through onPreferencePicked, and
 * closing through the inherited onDismiss.
 */
package com.didi.carmate.spr.publish.widget.preference

import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

interface PreferencePickerListener : TimePickerModel.Callback {
    fun onPreferencePicked(result: BtsDrvPreferencePickerResultData)
}
