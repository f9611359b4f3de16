/*
 * Slider settings extended with show_prefix and show_suffix, text that matches the prefix and
 * suffix the result data wraps around the selected grade.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsSliderSettingItem
import com.google.gson.annotations.SerializedName

data class SprPubDrvPreferenceSliderInfo(
        @SerializedName("show_prefix")
        val showPrefix: String?,
        @SerializedName("show_suffix")
        val showSuffix: String?
) : BtsSliderSettingItem()
