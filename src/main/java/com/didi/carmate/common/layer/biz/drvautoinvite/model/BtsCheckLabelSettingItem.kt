/*
 * Setting item that adds a polygon_info object to the name, title and unfold fields inherited from
 * BtsAbsSettingItem.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.google.gson.annotations.SerializedName

data class BtsCheckLabelSettingItem(
    @SerializedName("polygon_info") var polygonInfo: BtsMapPolygonInfo? = null
) : BtsAbsSettingItem(), BtsGsonStruct
