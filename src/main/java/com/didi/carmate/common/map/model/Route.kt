/*
 * One route option parsed from JSON. Its traffic point segments are flattened on demand into one
 * coordinate list, plus one color entry per segment. getColors builds both once and caches them.
 * linePTs triggers getColors on first read.
 */
package com.didi.carmate.common.map.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.common.map.model.t
import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("navi_route_id")
    var mNaviRouteId: String? = null,
    @SerializedName("selected")
    var mSelected: String? = null,
    @SerializedName("label")
    var mLabel: String? = null,
    @SerializedName("desc")
    var mDesc: String? = null,
    @SerializedName("whole_desc")
    var mWholeDesc: String? = null,
    @SerializedName("traffic_points")
    var mTrafficPoints: List<TrafficPointsDTO>? = null,
    // 打点用
    @SerializedName("ck_op")
    var mTraceExtre: List<String>? = null) : BtsGsonStruct {

    /**
     * Only getColors writes this cache.
     */
    private var cachedLinePts: List<CoorPt>? = null

    val linePTs: List<CoorPt>?
        get() {
            // With null mTrafficPoints the cache stays null, so every read calls getColors again.
            if(cachedLinePts == null) {
                getColors()
            }
            return cachedLinePts
        }

    /**
     * Public and settable, but getColors reuses it only when cachedLinePts is also set.
     */
    var cachedLineColors: Array<t.a_2>? = null

    fun getColors(): Pair<List<CoorPt>, Array<t.a_2>>? {
        // Once both caches are set, later changes to mTrafficPoints are not reflected.
        if(cachedLineColors != null && cachedLinePts != null) {
            return Pair(cachedLinePts!!, cachedLineColors!!)
        }
        mTrafficPoints?.let { source ->
            val points = ArrayList<CoorPt>()
            // Holds one entry per traffic point. The placeholders are overwritten in the loop
            // below.
            val results = Array(source.size) { t.a_2() }

            source.forEachIndexed{ index, it ->
                val element = t.a_2().apply {
                    // Set to the number of points gathered so far. For segments of 3 and 2 points
                    // this gives 0, then 3.
                    a = points.size
                    b = getColroIndex(it.mStatus)
                }
                results[index] = element
                // A segment with null mGeo adds no points, so the next entry gets the same count.
                it.mGeo?.let {
                    points.addAll(it)
                }
            }

            cachedLinePts = points
            cachedLineColors = results

            return Pair(points, results)
        }
        // Null mTrafficPoints returns null. An empty list returns and caches an empty list and an
        // empty array.
        return null
    }

    // Maps a traffic point status to a line color index
    private fun getColroIndex(status: String?) = when(status) {
        "1" -> 4
        "2" -> 3
        "3" -> 2
        "4" -> 9
        else -> 0
    }

    /**
     * False for a null or empty mTrafficPoints.
     */
    val valid: Boolean
        get() = !mTrafficPoints.isNullOrEmpty()

    /**
     * Only the exact string "1" counts, so null or any other text gives false.
     */
    val hasSelected: Boolean
        get() = "1" == mSelected

}
