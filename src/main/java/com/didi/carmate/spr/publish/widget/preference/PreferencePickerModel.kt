/*
 * Input for PreferencePickerView: the options to show plus ids; pickerId is -1 until set.
 */
package com.didi.carmate.spr.publish.widget.preference

import com.didi.carmate.common.widget.preferencepicker.model.PreferenceData

class PreferencePickerModel(val data: PreferenceData) {
    var showType = 0
    var source = 0
    var pickerId = -1
}
