/*
 * Carries a list's map data: geo points under the geo_feature key plus routes, each a ListRoute,
 * both nullable.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.map.model.MapPoint
import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class ListMapInfo(@SerializedName("geo_feature") var mapPoints: List<MapPoint>?,
                       @SerializedName("routes") var routes: List<ListRoute>?
) :
        BtsGsonStruct
