/*
 * Map-hosting component that looks up its map view inside the parent view it is given and ties the
 * map to its own lifecycle. Once the map is loaded, it applies the relocate view and the top and
 * bottom span values from a shared view model. Span changes trigger a debounced onRelocate(false),
 * which subclasses override.
 */
package com.didi.carmate.common.mvvm.v.c

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.galrotra.common.map.BtsMapView
import com.didi.carmate.common.mvvm.map.BtsMapVm
import com.didi.common.map.Map
import com.didi.common.map.MapLoadedCallback
import com.didi.common.map.MapVendor
import com.didi.sdk.util.ThreadUtils

abstract class BtsBaseMapC(context: FragmentActivity, private val parentView: ViewGroup) : BtsBaseViewC(context),
        BtsMapView.RelocateListener, MapLoadedCallback {

    override fun getTag2() = "BtsBaseMapC"

    protected lateinit var mapVm: BtsMapVm

    override fun onCreate2() {
        super.onCreate2()
        // Scoped to the activity, so every component of that activity gets the same BtsMapVm
        // instance.
        mapVm = ViewModelProviders.of(activity).get(BtsMapVm::class.java)
    }

    protected lateinit var mapView: BtsMapView

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        mapView = view.findViewById(getMapViewId())
        mapView.initMap(MapVendor.DIDI, this)
        lifecycle.addObserver(mapView)
        mapView.setRelocateListener(this)
    }

    abstract fun getMapViewId(): Int

    /**
     * Zero makes createView return the parent container, so the map view is found inside
     * parentView.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun onMapLoaded(map: Map?) {
        mapVm.relocateView.observe(this, Observer {
            mapView.setRelocateView(it)
        })

        mapVm.spanTop.observe(this, Observer {
            mapView.setSpanTop(it)
            mapView.updateLayout()
            scheduleRefresh()
        })

        mapVm.spanBottom.observe(this, Observer {
            mapView.setSpanBottom(it)
            mapView.updateLayout()
            scheduleRefresh()
        })
    }

    private val refreshTask = Runnable {
        onRelocate(false)
    }

    fun scheduleRefresh() {
        // Drops any pending run before reposting, so span changes arriving within 50 ms lead to a
        // single onRelocate(false).
        ThreadUtils.removeCallbacks(refreshTask)
        ThreadUtils.postDelayed(refreshTask, 50L)
    }

    override fun onRelocate(isRelocating: Boolean) {
    }

    override fun getContainer() = parentView
}
