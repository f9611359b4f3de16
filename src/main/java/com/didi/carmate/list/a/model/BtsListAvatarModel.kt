/*
 * Gson-mapped avatar entry pairing an image string with a next_url string, both nullable.
 */
package com.didi.carmate.list.a.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

data class BtsListAvatarModel(
        @SerializedName("img")
        val img: String?,
        @SerializedName("next_url")
        val nextUrl: String?
) : BtsBaseObject()
