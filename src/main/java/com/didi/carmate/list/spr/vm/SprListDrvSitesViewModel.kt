/*
 * Holds the sites page's live data: the route's station lists, the one station just added or
 * removed, and page events. The store is created with this view model as its argument.
 */
package com.didi.carmate.list.spr.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesEvent
import com.didi.carmate.list.spr.model.SprListDrvSitesModel
import com.didi.carmate.list.spr.store.SprListDrvSitesStore

/**
 * 站点页的数据：路线的起终点站点（请求失败为null）、加上或去掉的站点、页面事件；repository 发请求
 */
class SprListDrvSitesViewModel : ViewModel() {
    val sitesData = MutableLiveData<SprListDrvSitesModel>()
    val siteItemData = MutableLiveData<SprListDrvSiteItemPkgData>()
    val event = MutableLiveData<SprListDrvSitesEvent>()
    val repository = SprListDrvSitesStore(this)
}
