/*
 * One picker section parsed by Gson: an optional slider setting and an optional multi-label group,
 * either of which may be null.
 */
package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class SprPubDrvPreferenceContentListInfo(
        @SerializedName("slider")
        val slider: SprPubDrvPreferenceSliderInfo?,
        @SerializedName("multi_label")
        val multiLabel: SprPubDrvPreferenceMutliLabelInfo?
) : BtsGsonStruct
