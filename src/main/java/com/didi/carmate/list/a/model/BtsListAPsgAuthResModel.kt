/*
 * Response whose only field is the next_url string, which may be null.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

data class BtsListAPsgAuthResModel(
    @SerializedName("next_url")
    val nextUrl: String?
) : BtsBaseObject()
