/*
 * Holds a coverage_tip rich text parsed by Gson, null by default, together with the base fields of
 * BtsBaseObject.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.google.gson.annotations.SerializedName

data class BtsCoverageInfo(
    @SerializedName("coverage_tip") var coverageTip: BtsRichInfo? = null
) : BtsBaseObject(), BtsGsonStruct
