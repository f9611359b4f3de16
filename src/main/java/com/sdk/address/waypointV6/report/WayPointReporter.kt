/*
 * Writes waypoint page interactions to AddressLogger under one tag, with each method formatting
 * one short event line. @JvmStatic lets Java callers call these as static methods. Places are
 * reduced to display names through name(), which gives empty text when any part is missing.
 */
package com.sdk.address.waypointV6.report

import com.sdk.poibase.AddressLogger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi

/**
 * 途经点页的埋点（只记日志）
 */
object WayPointReporter {
    private const val TAG = "WayPointReporter"

    @JvmStatic
    fun reportCityClick(param: PoiSelectParam<*, *>?, city: RpcCity?) {
        // The param appears only as true or false, depending on whether it is present.
        AddressLogger.log(TAG, "city click, city=" + (city?.name ?: "") + ", param=" + (param != null))
    }

    @JvmStatic
    fun trackPageShow(param: PoiSelectParam<*, *>?) {
        // A null param prints addressType=null through string concatenation.
        AddressLogger.log(TAG, "page show, addressType=" + param?.addressType)
    }

    @JvmStatic
    fun trackPageExit(param: PoiSelectParam<*, *>?, startPoi: RpcPoi?, lastPoi: RpcPoi?) {
        AddressLogger.log(TAG, "page exit, start=" + name(startPoi) + ", last=" + name(lastPoi))
    }

    @JvmStatic
    fun trackCancelClick(param: PoiSelectParam<*, *>?) {
        AddressLogger.log(TAG, "cancel click")
    }

    @JvmStatic
    fun trackBackClick(param: PoiSelectParam<*, *>?) {
        AddressLogger.log(TAG, "back click")
    }

    @JvmStatic
    fun trackCompleteClick(pairs: List<WayPointDataPair>?) {
        // A null list logs size=0, the same as an empty list.
        AddressLogger.log(TAG, "complete click, size=" + (pairs?.size ?: 0))
    }

    @JvmStatic
    fun trackCitySearch(param: PoiSelectParam<*, *>?, key: String?) {
        AddressLogger.log(TAG, "city search, key=" + key)
    }

    @JvmStatic
    fun trackCitySelected(param: PoiSelectParam<*, *>?, cityName: String?, key: String?) {
        // Null city names or keys print as the text null.
        AddressLogger.log(TAG, "city selected, city=" + cityName + ", key=" + key)
    }

    @JvmStatic
    fun trackTipsShow() {
        AddressLogger.log(TAG, "add tips show")
    }

    @JvmStatic
    fun trackTipsCloseClick() {
        AddressLogger.log(TAG, "add tips close click")
    }

    @JvmStatic
    fun trackHomeAddressClick(param: PoiSelectParam<*, *>?, home: RpcCommonPoi?) {
        AddressLogger.log(TAG, "home click, name=" + home?.displayname)
    }

    @JvmStatic
    fun trackCompanyAddressClick(param: PoiSelectParam<*, *>?, company: RpcCommonPoi?) {
        AddressLogger.log(TAG, "company click, name=" + company?.displayname)
    }

    @JvmStatic
    fun trackDragMapShow(param: PoiSelectParam<*, *>?) {
        AddressLogger.log(TAG, "drag map entrance show")
    }

    @JvmStatic
    fun trackDragMapClick(param: PoiSelectParam<*, *>?) {
        AddressLogger.log(TAG, "drag map entrance click")
    }

    @JvmStatic
    fun trackMapChooseEntranceShow(param: PoiSelectParam<*, *>?, query: String?) {
        AddressLogger.log(TAG, "map choose entrance show, query=" + query)
    }

    @JvmStatic
    fun trackMapChooseEntranceClick(param: PoiSelectParam<*, *>?, query: String?) {
        AddressLogger.log(TAG, "map choose entrance click, query=" + query)
    }

    @JvmStatic
    fun trackRecommendPoiClick(param: PoiSelectParam<*, *>?, position: Int, costTime: Long, poi: RpcPoi?) {
        // Values are logged raw; for example, position 2 and cost 350 with no poi give "rec click,
        // position=2, cost=350, poi=".
        AddressLogger.log(TAG, "rec click, position=" + position + ", cost=" + costTime + ", poi=" + name(poi))
    }

    @JvmStatic
    fun trackSugPoiClick(param: PoiSelectParam<*, *>?, position: Int, secondaryPosition: Int, costTime: Long,
                         query: String?, poi: RpcPoi?) {
        // The two positions are joined with a slash, so position 3 with secondary position 0
        // prints 3/0.
        AddressLogger.log(TAG, "sug click, position=" + position + "/" + secondaryPosition + ", cost=" + costTime
                + ", query=" + query + ", poi=" + name(poi))
    }

    /**
     * Returns empty text when the place, its base info or its name is null, whereas the home and
     * company lines print null in that case.
     */
    private fun name(poi: RpcPoi?): String = poi?.base_info?.displayname ?: ""
}
