/*
 * Gson fills polygonList from the JSON "polygon" array, and the list stays null when that key is
 * absent.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.google.gson.annotations.SerializedName

data class BtsExcludeTurnAroundResult(
    @SerializedName("polygon")
    var polygonList: List<BtsMapPolygonInfo.PolygonLatLng>? = null
) : BtsBaseObject()
