/*
 * Wraps a SiteItem as a list row of type 1 and adds view flags that are not part of the site data.
 * The factory sets only the site, so the flags start at their defaults. copyCustomerAttrs copies
 * the three flags but never the site.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.list.common.model.ListItemModel
import java.io.Serializable

class SprListDrvSiteItemPkgData : ListItemModel, Serializable {

    var siteItem: SiteItem? = null
    var isAddOrRemoveClick: Boolean = false
    var isStartSite: Boolean = true
    var isFromSug: Boolean = false

    companion object {
        @JvmStatic
        fun createSprListDrvSiteItemPkgData(item: SiteItem): SprListDrvSiteItemPkgData {
            val data = SprListDrvSiteItemPkgData()
            data.siteItem = item
            return data
        }
    }

    override fun getType(): Int {
        return 1
    }

    /**
     * 是否被添加
     *
     * @return true 已加入，false 未加入
     */
    fun isSiteAdd(): Boolean {
        // A null site reads as not added.
        return siteItem?.isSiteAdd() ?:false
    }


    /**
     * 从另一个对象复制自定义属性
     */
    fun copyCustomerAttrs(from: SprListDrvSiteItemPkgData) {
        isAddOrRemoveClick = from.isAddOrRemoveClick
        isStartSite = from.isStartSite
        isFromSug = from.isFromSug
    }


}
