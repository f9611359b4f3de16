package com.sdk.address.waypointV6.widget

import com.sdk.poibase.model.RpcPoi

/**
 * 途经点页底部列表的选择事件
 */
interface AddressSelectedListener {
    /** 选中列表中的地点，isRecommend 为推荐列表 */
    fun onAddressSelected(poi: RpcPoi?, isRecommend: Boolean)

    /** 点击地图选点入口，entranceType 为入口类型（"top_tab_map_choose_t" 等） */
    fun onEntranceTypeSelected(entranceType: String)
}
