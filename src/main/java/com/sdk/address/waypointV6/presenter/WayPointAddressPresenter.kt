/*
 * Two ways to load the bottom list, each taking the item's parameter; sug also takes the query and
 * whether it came from the address box.
 */
package com.sdk.address.waypointV6.presenter

import com.sdk.poibase.PoiSelectParam

/**
 * 途经点页底部列表的数据：空输入时取推荐，有输入时取 sug
 */
interface WayPointAddressPresenter {
    fun requestRecommend(param: PoiSelectParam<*, *>)

    fun requestSug(param: PoiSelectParam<*, *>, query: String?, isFromAddress: Boolean)
}
