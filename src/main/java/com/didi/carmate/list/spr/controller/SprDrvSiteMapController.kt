/*
 * Lays a full-size map under the other children of the given parent and marks the sites of the tab
 * last switched to. The ready map and the site list can arrive in either order, and both end in
 * showSites, which draws only once the map exists. The resume, pause and destroy handlers reach
 * the map view only after the host registers this object as a lifecycle observer.
 */
package com.didi.carmate.list.spr.controller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesEvent
import com.didi.carmate.list.spr.vm.SprListDrvSitesViewModel
import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.MarkerOptions
import com.didi.galrotra.common.map.BtsMapView

/**
 * 站点页的地图：铺在页面最底层，标出当前页签的站点
 */
class SprDrvSiteMapController(activity: FragmentActivity, parent: ViewGroup) : LifecycleObserver,
        OnMapReadyCallBack {

    companion object

    private val mapView = BtsMapView(activity)
    private var map: Map? = null
    private var sites: List<*>? = null

    init {
        parent.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.initMap(MapVendor.DIDI, this)
        ViewModelProviders.of(activity)
                .get(SprListDrvSitesViewModel::class.java).event.observe(activity, Observer {
                    // Only tab switches change the markers; map clicks and added sites posted to
                    // the same event LiveData are ignored here.
                    if (it is SprListDrvSitesEvent.TabChanged) {
                        sites = it.sites
                        showSites()
                    }
                })
    }

    override fun onMapReady(map: Map?) {
        this.map = map
        showSites()
    }

    private fun showSites() {
        val map = map ?: return
        map.clear()
        sites?.forEach {
            // Nulls, items of other types and items without a siteItem are skipped; for example,
            // three items with one null draw two markers.
            val site = (it as? SprListDrvSiteItemPkgData)?.siteItem ?: return@forEach
            map.addMarker(MarkerOptions(LatLng(site.lat, site.lng)))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mapView.destroy()
    }
}
