package com.sdk.address.waypointV6.report

import com.sdk.poibase.AddressLogger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.city.RpcCity

/**
 * 途经点页的埋点（只记日志）
 */
object WayPointReporter {
    private const val TAG = "WayPointReporter"

    @JvmStatic
    fun reportCityClick(param: PoiSelectParam<*, *>?, city: RpcCity?) {
        AddressLogger.log(TAG, "city click, city=" + (city?.name ?: "") + ", param=" + (param != null))
    }
}
