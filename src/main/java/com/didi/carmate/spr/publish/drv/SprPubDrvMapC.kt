/*
 * Lays a full-size map under the page's other views and keeps the start and end markers in step
 * with the activity-scoped SprPubDrvVM. The markers are redrawn when the map is ready and on every
 * publish-area update. Marker taps go to the Listener, and the map view follows lifecycle events.
 */
package com.didi.carmate.spr.publish.drv

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Marker
import com.didi.common.map.model.MarkerOptions
import com.didi.galrotra.common.map.BtsMapView

/**
 * 司机发布页的地图：铺在页面最底层，标出起终点，点起点/终点交给页面
 */
class SprPubDrvMapC(activity: FragmentActivity, parent: ViewGroup) : LifecycleObserver, OnMapReadyCallBack {

    interface Listener {
        fun onFromClick()
        fun onToClick()
    }

    private val mapView = BtsMapView(activity)
    /**
     * Scoped to the activity, so this is the same instance, with the same from and to, that the
     * page edits.
     */
    private val vm = ViewModelProviders.of(activity).get(SprPubDrvVM::class.java)
    private var map: Map? = null
    private var listener: Listener? = null
    private var fromMarker: Marker? = null
    private var toMarker: Marker? = null

    init {
        // Index 0 puts the map behind every child already in parent.
        parent.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.initMap(MapVendor.DIDI, this)
        vm.getPubAreaLiveData().observe(activity, Observer { showRoute() })
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onMapReady(map: Map?) {
        this.map = map
        // Taps are matched against the two stored markers, and returning true consumes every
        // marker tap.
        map?.setOnMarkerClickListener { marker ->
            when (marker) {
                fromMarker -> listener?.onFromClick()
                toMarker -> listener?.onToClick()
            }
            true
        }
        showRoute()
    }

    private fun showRoute() {
        // Before onMapReady there is no map, so early updates are dropped and onMapReady later
        // draws the current route.
        val map = map ?: return
        map.clear()
        fromMarker = vm.from?.let { map.addMarker(MarkerOptions(LatLng(it.latitude, it.longitude))) }
        toMarker = vm.to?.let { map.addMarker(MarkerOptions(LatLng(it.latitude, it.longitude))) }
    }

    /**
     * These handlers run only if this object is registered as a lifecycle observer, and the
     * constructor does not register it.
     */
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
