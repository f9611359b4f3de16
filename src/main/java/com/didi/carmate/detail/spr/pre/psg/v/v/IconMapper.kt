package com.didi.carmate.detail.spr.pre.psg.v.v

import com.didi.carmate.detail.R

/**
 * Maps the name of a local icon that the backend sends (BtsRichInfo.iconRes) to the drawable of
 * that name; null when the name is empty or no such drawable ships with the app.
 */
object IconMapper {

    fun mapIconRes(name: String?): Int? {
        if (name.isNullOrEmpty()) {
            return null
        }
        return try {
            R.drawable::class.java.getField(name).getInt(null)
        } catch (e: Exception) {
            null
        }
    }
}
