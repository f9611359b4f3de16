/*
 * Wraps the btn_group JSON list of BtsIMSysOrderCusBtn buttons; when the key is absent the list
 * stays null.
 */
package com.didi.carmate.common.im.custom

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BtsIMSysOrderCusExtend(
    @SerializedName("btn_group") val btnGroup: List<BtsIMSysOrderCusBtn>?
) : BtsGsonStruct, Serializable
