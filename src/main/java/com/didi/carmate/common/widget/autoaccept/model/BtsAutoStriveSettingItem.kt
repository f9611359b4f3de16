/*
 * Gson-mapped setting entry with a name and a value, each paired with a display text; every field
 * is nullable and defaults to null.
 */
package com.didi.carmate.common.widget.autoaccept.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class BtsAutoStriveSettingItem(

        @SerializedName("name") val name: String? = null,

        @SerializedName("value") val value: String? = null,

        @SerializedName("name_text") val nameText: String? = null,

        @SerializedName("value_text") val valueText: String? = null): BtsGsonStruct
