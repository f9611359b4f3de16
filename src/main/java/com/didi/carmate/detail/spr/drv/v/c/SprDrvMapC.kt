/*
 * Map controller for the by-way driver trip page. It overrides createView to inflate its layout
 * into the page container at index 0, so views added later draw on top of the map. setListener
 * keeps a NaviCallback for the phone, IM and action buttons on the map's cards.
 */
package com.didi.carmate.detail.spr.drv.v.c

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.R
import com.didi.carmate.detail.drv.v.c.map.BtsNaviC
import com.didi.carmate.detail.map.BtsCommonMapC
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel

/**
 * 顺路司机行程详情的地图: 铺在页面最底层(内容之下), 画出行程的各点与路线; 地图上卡片的电话、IM 与操作交给页面(NaviCallback).
 */
class SprDrvMapC(context: DetailContext) :
        BtsCommonMapC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel>(context) {

    private var naviCallback: BtsNaviC.NaviCallback? = null

    fun setListener(callback: BtsNaviC.NaviCallback) {
        naviCallback = callback
    }

    override fun getVmClass2() = SprDrvDetailViewModel::class.java

    override fun getLayoutId() = R.layout.spr_drv_detail_map

    override fun getTag2() = "SprDrvMapC"

    /** 地图放在页面根视图的最底层, 内容盖在其上 */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        // attachToRoot is false so the view can be inserted at a chosen index; getContainer is
        // used, not the parent argument.
        val view = inflater.inflate(getLayoutId(), getContainer(), false)
        getContainer().addView(view, 0)
        return view
    }
}
