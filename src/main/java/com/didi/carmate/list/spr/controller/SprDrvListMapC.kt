/*
 * Lays a full-size map under the other children of the given parent and marks the points from the
 * driver view model's mapInfo. The map comes from initMap's ready callback and the points from the
 * LiveData observer. They can arrive in either order, and both lead to showPoints, which draws
 * once a map is present. The resume, pause and destroy handlers reach the map view only after the
 * host registers this object as a lifecycle observer.
 */
package com.didi.carmate.list.spr.controller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import com.didi.carmate.list.spr.model.ListMapInfo
import com.didi.carmate.list.spr.vm.SprListDrvViewModel
import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.MarkerOptions
import com.didi.galrotra.common.map.BtsMapView

/**
 * 车主等待页的地图：铺在页面最底层，标出等待页下发的点
 */
class SprDrvListMapC(activity: FragmentActivity, parent: ViewGroup) : LifecycleObserver,
        OnMapReadyCallBack {

    private val mapView = BtsMapView(activity)
    private var map: Map? = null
    private var mapInfo: ListMapInfo? = null

    init {
        // Index 0 puts the map beneath the parent's existing children.
        parent.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.initMap(MapVendor.DIDI, this)
        ViewModelProviders.of(activity).get(SprListDrvViewModel::class.java).mapInfo.observe(activity, Observer {
            mapInfo = it
            showPoints()
        })
    }

    override fun onMapReady(map: Map?) {
        this.map = map
        showPoints()
    }

    private fun showPoints() {
        val map = map ?: return
        // Clearing first makes each update replace the earlier markers; a null mapInfo or point
        // list leaves the map empty.
        map.clear()
        mapInfo?.mapPoints?.forEach { map.addMarker(MarkerOptions(LatLng(it.lat, it.lng))) }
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
