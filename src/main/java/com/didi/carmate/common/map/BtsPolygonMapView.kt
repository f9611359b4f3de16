/*
 * Map view that shows one pin and one filled, outlined shape, and drops whatever it drew before.
 * whenMapReady wraps the caller's callback. The wrapper makes two calls on map.n() with false and
 * then forwards the map. It also turns off the relocate view. showPolygon removes the overlays it
 * tracked, then adds the pin overlays and the shape built from the point list. It passes them all
 * to MapUtils.bindOverlays.
 */
package com.didi.carmate.common.map

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.didi.carmate.common.map.overlay.PinOverlay
import com.didi.carmate.common.map.model.MapPoint
import com.didi.map.outer.map.DidiMap
import com.didi.map.outer.map.OnMapReadyCallback
import com.didi.map.outer.model.LatLng
import com.didi.map.outer.model.aa
import com.didi.map.outer.model.p

class BtsPolygonMapView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BtsOuterMapView(context, attrs, defStyle) {

    /**
     * Only showPolygon fills this list. Keeping it lets the next call remove everything the last
     * one drew.
     */
    private val overlays = ArrayList<p>()

    override fun whenMapReady(callback: OnMapReadyCallback?) {
        // The caller's callback runs only after the wrapper's setup calls.
        super.whenMapReady(MapReadyCallbackWrapper(callback))
        showRelocateView = false
        hideRelocateView()
    }

    // Replaces the current overlays with a pin at start and the polygon outlined by list
    fun showPolygon(type: Int, start: BtsMapPolygonInfo.PolygonLatLng
            , list: List<BtsMapPolygonInfo.PolygonLatLng>) {
        // Items are removed from the map before the list is cleared. Clearing alone would leave
        // the old pin and shape drawn.
        overlays.forEach { removeOverlay(it) }
        overlays.clear()

        val points = MapPoint().apply {
            // Type 0 gives a start pin, and any other value, such as 1, gives an end pin.
            pointType = if(type == 0) "pin_start" else "pin_end"
            lat = start.lat
            lng = start.lng
            text = start.name
        }

        // Every overlay that build(false, null) returns is tracked.
        overlays.addAll(PinOverlay(context).apply {
            bindMap(this@BtsPolygonMapView)
            setPoint(points)
        }.build(false, null))

        val options = aa().apply {
            // Each PolygonLatLng becomes one vertex, in list order.
            list.forEach {
                a(LatLng(
                        it.lat
                        , it.lng))
            }
            a(3f)//设置其边线的宽度
            a(Color.rgb(10, 189, 141))// 设置其边框颜色
            b(Color.argb(21, 10, 189, 141))//设置其内部填充颜色
            b(3f)
        }
        // If mapView, its map or the result is null, no shape is tracked, but the pin still is.
        mapView?.map?.a(options)?.let {
            overlays.add(it)
        }
        // Pin and shape overlays are bound together in one call.
        MapUtils.bindOverlays(overlays, this)
    }

    private class MapReadyCallbackWrapper(private val callback: OnMapReadyCallback?) : OnMapReadyCallback{
        override fun onMapReady(map: DidiMap?) {
            // A null map or n() result skips these calls, but the caller's callback still runs.
            map?.n()?.let {
                it.f(false)
                it.c(false)
            }

            callback?.onMapReady(map)
        }
    }
}
