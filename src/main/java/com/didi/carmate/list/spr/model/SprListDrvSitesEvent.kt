/*
 * Events of the sites page: TabChanged carries the start-tab flag and the tab's items, MapClick
 * carries a site with a remove flag, and the other two carry one site each.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.list.common.model.ListItemModel

/**
 * 站点页的事件：切换起终点页签、点击地图上的站点、从搜索页或列表加上站点
 */
abstract class SprListDrvSitesEvent {
    class TabChanged(val isStartSite: Boolean, val sites: List<ListItemModel?>?) : SprListDrvSitesEvent()
    class MapClick(val data: SprListDrvSiteItemPkgData, val isRemove: Boolean) : SprListDrvSitesEvent()
    class SugSelected(val data: SprListDrvSiteItemPkgData) : SprListDrvSitesEvent()
    class ItemSelected(val data: SprListDrvSiteItemPkgData) : SprListDrvSitesEvent()
}
