/*
 * Draws a ride's detail map: point markers, a live shared-track car route and a walking line from
 * the user's position to a point. onDataUpdated stores the share and walk flags and statuses and
 * derives displayType from them. onDataLoaded then uses those stored values to choose which layers
 * to draw and which elements go into bestViewElements, the list the camera fits on relocate. The
 * shared track is kept current by routeTask, which re-posts itself on ThreadUtils and feeds each
 * route response into syncController. onResume and onPause start and stop that polling and the
 * walk ViewModel, while danger-detail calls change the car marker's info window.
 */
package com.didi.carmate.detail.spr.psg.v.c

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.map.MapUtils
import com.didi.carmate.common.map.overlay.BtsPointOverlay as MarkerBuilder
import com.didi.galrotra.common.map.marker.UserLocationMarker as MyLocationMarker
import com.didi.carmate.common.map.model.MapPoint
import com.didi.carmate.common.safe.center.model.BtsDangerInfo
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.R
import com.didi.galrotra.detail.func.sctx.BtsSctxConfig
import com.didi.carmate.detail.func.sctx.BtsSctxRequest as SctxRequest
import com.didi.carmate.detail.map.BtsCommonMapC
import com.didi.carmate.detail.map.view.MarkerWindowFactory as MarkerListener
import com.didi.carmate.detail.spr.psg.a.SprPsgInfoWindowHelper
import com.didi.carmate.detail.spr.psg.vm.DetailVm
import com.didi.carmate.detail.spr.psg.vm.SprPsgWalkVm
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.spr.psg.m.store.DetailState
import com.didi.carmate.framework.utils.StringUtils2 as StringUtils
import com.didi.carmate.gear.login.LoginHelperFactory
import com.didi.carmate.microsys.Logger
import com.didi.galrotra.common.net.anticheat.RpcManager
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import com.didi.common.map.Map
import com.didi.common.map.a.i as MapElement
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.Line as Polyline
import com.didi.map.sdk.sharetrack.c.ShareTrackController
import com.didi.map.sdk.sharetrack.c.ShareTrackFactory
import com.didi.map.sdk.sharetrack.entity.PsgSyncTripType
import com.didi.map.sdk.sharetrack.entity.ShareTrackOrder
import com.didi.sdk.util.ThreadUtils

class SprPsgDetailMapC(detailContext: DetailContext) : BtsCommonMapC<SprPsgDetailModel, DetailState, DetailVm>(detailContext) {
    override fun getTag(): String = ""

    private val logTag = SprPsgDetailMapC::class.simpleName

    /**
     * Read once when the controller is built; its psgSctxLoop sets the polling period of routeTask
     * in seconds.
     */
    var sctxConfig = BtsSctxConfig.getConfigFromApollo()
        private set

    var walkOverlay: Polyline? = null

    /**
     * Map elements that onRelocate passes to zoomToElements or zoomToNaviRoute; it is filled while
     * markers are added and emptied by clearPoints.
     */
    private val bestViewElements = ArrayList<MapElement>()

    var syncController: ShareTrackController? = null
        private set
    var yourLocationMarker: MyLocationMarker? = null
        private set

    /**
     * The danger fields hold what showDangerDetail last received; refreshCarMarker shows the
     * content in place of the ETA while isSctxDangerShowing is true.
     */
    private var mSctxDangerDetail: BtsDangerInfo.DangerDetail? = null

    private var mSctxDangerInfoContent: CharSequence? = null

    private var isSctxDangerShowing = false

    private var isShowSctxCard = false
    private var curSctxStatus = 0

    private var isShowWalkDriving = false
    private var curWalkStatus = 0

    /**
     * Takes the values 0, 1 or 2 as worked out in onDataUpdated; 0 enables the walk info bubble
     * and 2 enables the car info window.
     */
    var displayType = 0
        private set

    /**
     * Each run sends one route request and then schedules itself again, so polling continues until
     * the task is removed from ThreadUtils (releaseSyncTrip, onPause).
     */
    private val routeTask = object : Runnable {
        override fun run() {
            val callback = object : RpcService.Callback<ByteArray> {
                override fun onSuccess(data: ByteArray) {
                    // The response is dropped if the track controller was released while the
                    // request was in flight.
                    val controller = syncController ?: return
                    controller.setOrderRouteResponse(data)
                    val parseRet = controller.orderRouteParseRet
                    // Parsing the response updates the controller's remaining ETA and distance,
                    // which refreshCarMarker reads for the car bubble.
                    refreshCarMarker()
                    Logger.log().debug(logTag, StringUtils.concat("", parseRet))
                }

                override fun onFailure(e: IOException) {}
            }
            val orderRouteRequest = syncController?.orderRouteRequest
            // The request is built from the controller's current route request on every run, not
            // cached between runs.
            val sctxRequest = SctxRequest(orderRouteRequest)
            RpcManager.getInstance().executeRequest(sctxRequest, callback)
            // The delay is in milliseconds, so for example psgSctxLoop = 5 gives a next run after
            // 5000 ms.
            ThreadUtils.postDelayed(this, sctxConfig.psgSctxLoop * 1000L)
        }
    }

    /**
     * Does nothing when the model has no map points; otherwise it clears and redraws every layer
     * from the flags that onDataUpdated last stored.
     */
    override fun onDataLoaded(data: SprPsgDetailModel, success: Boolean) {
        val points = data.mapInfo?.mapPoints
        if (points != null) {
            clearPoints()
            if (isShowSctxCard) {
                drawSyncTrip(data)
            } else {
                releaseSyncTrip()
            }
            if (isShowWalkDriving) {
                setupWalkLinePoint()
            } else {
                removeWalkInfo()
            }
            // Automatic best view is turned off only while the walk line is shown with walk status
            // 1; in every other case the controller may fit the view itself.
            syncController?.allowAutoBestView = if (isShowWalkDriving && curWalkStatus == 1) {
                false
            } else {
                true
            }
            // When the share track or walk line is shown, markers are added here so that their
            // elements can be sorted into bestViewElements; otherwise the base class draws the
            // points.
            if (isShowSctxCard || isShowWalkDriving) {
                refreshDangerViews()
                addPointMarkers(points)
            } else {
                super.onDataLoaded(data, success)
            }
            postRelocate(true)
        }
    }

    override fun onDataUpdated(newData: SprPsgDetailModel, success: Boolean) {
        super.onDataUpdated(newData, success)
        isShowSctxCard = newData.mapInfo?.sctxInfo?.flag ?: false
        curSctxStatus = newData.mapInfo?.sctxInfo?.status ?: 0
        isShowWalkDriving = newData.mapInfo?.walk?.flag ?: false
        curWalkStatus = newData.mapInfo?.walk?.status ?: 0
        // Example: walk shown with status 2 and share shown with status 3 gives 2, and with share
        // status 2 gives 1; walk hidden and share shown with status 1 gives 2, and share hidden
        // gives 1.
        displayType = if (isShowWalkDriving) {
            if (curWalkStatus != 2 || !isShowSctxCard) 0
            else if (curSctxStatus == 2) 1
            else 2
        } else {
            if (!isShowSctxCard || curSctxStatus == 2) 1
            else 2
        }
    }

    override fun getVmClass(): Class<DetailVm> {
        return DetailVm::class.java
    }

    override fun onMapLoaded(map: Map?) {
        super.onMapLoaded(map)
        map?.setRotateEnabled(false)
    }

    /**
     * A line from ptArray is drawn for the p_down point only when the share track is shown with
     * status 3.
     */
    private fun addPointMarkers(mapPoints: List<MapPoint>) {
        for (point in mapPoints) {
            val bootstrap = MarkerBuilder(context).withMap(mMapView).withPoint(point)
            val elements = bootstrap.build(true, MarkerListener())
            if (point.type == "p_down" && isShowSctxCard && curSctxStatus == 3) {
                val map = mapView?.map
                map?.let {
                    point.ptArray?.let { points ->
                        overlays.add(MapUtils.drawLine(it, points))
                    }
                }
            }
            addMarkerOverlays(bootstrap, elements)
            point.type?.let {
                addPointToBestView(it, elements)
            }
        }
    }

    /**
     * Puts each point's elements into the start or end overlay list and decides whether the camera
     * should include them. p_start is included only when neither share nor walk is shown. p_down
     * is included then or when the share has status 3. p_end is included then or when the walk has
     * status 3.
     */
    private fun addPointToBestView(type: String, elements: List<MapElement>) {
        var shouldAdd = false
        when (type) {
            "p_start" -> {
                startOverlays.addAll(elements)
                shouldAdd = !isShowWalkDriving && !isShowSctxCard
            }
            "" -> {
                startOverlays.addAll(elements)
                val sctxCanMove = curSctxStatus != 3 || !isShowSctxCard || isShowWalkDriving
                val walkCanMove = curWalkStatus != 3 || !isShowWalkDriving || isShowSctxCard
                shouldAdd = sctxCanMove || walkCanMove
            }
            "p_down" -> {
                endOverlays.addAll(elements)
                shouldAdd = !isShowWalkDriving && !isShowSctxCard || (isShowSctxCard && curSctxStatus == 3)
            }
            "p_end" -> {
                endOverlays.addAll(elements)
                shouldAdd = !isShowWalkDriving && !isShowSctxCard || (isShowWalkDriving && curWalkStatus == 3)
            }
        }
        Logger.log().info("addPoint2BestView: type=" + type + ",shouldAdd = " + shouldAdd)
        if (shouldAdd) bestViewElements.addAll(elements)
    }

    /**
     * 开启行程分享
     */
    private fun drawSyncTrip(model: SprPsgDetailModel) {
        // The controller is created only once and then reused, so the car icon is set only on
        // creation; releaseSyncTrip resets it to null so that a later call creates a new one.
        if (syncController == null) {
            val helper = LoginHelperFactory.get()
            val phone = helper.phone
            syncController = ShareTrackFactory.create(
                    activity,
                    mapView.map,
                    phone)
            val descriptor = BitmapDescriptorFactory.fromResource(activity, R.drawable.bts_icon_map_driver)
            syncController!!.setCarMarkerBitmap(descriptor)
        }
        var tripStatus = 4
        // Share statuses 1 and 2 map to trip status 3, and any other status maps to 4.
        if (curSctxStatus == 1 || curSctxStatus == 2) {
            tripStatus = 3
        }
        //行程同步类型 默认 普通顺风车
        var trackType = PsgSyncTripType.NORMAL_SYNC_TRIP
        var carpoolId: String? = null
        if (model.isNewCarpool) {
            // 新拼车行程同步类型
            trackType = PsgSyncTripType.CARPOOL_SYNC_TRIP
            carpoolId = model.orderInfo?.carpoolId
        }
        // The order is not sent when the point it needs is missing: the start point for statuses 1
        // and 2, the end point for status 3. The controller is then left with its earlier order
        // and is not shown.
        when (curSctxStatus) {
            1, 2 -> if (model.sctxStart == null) {
                return
            }
            3 -> if (model.sctxEnd == null) {
                return
            }
        }

        val orderProperty = ShareTrackOrder.Builder()
                .bizType(259)
                .token(LoginHelperFactory.get().token)
                .userId(ColorUtils.toLong(model.userInfo?.id))
                .carpoolId(carpoolId)
                .orderId(model.orderInfo?.id)
                .tripStatus(tripStatus)
                .startPoint(model.sctxStart)
                .pickupPoint(model.sctxStart)
                .endPoint(model.sctxEnd)
                .tripType(trackType)
                .build()
        syncController!!.setOrderProperty(orderProperty)
        syncController?.let {
            it.setNavigationLineMargin(mapView.span.left, mapView.span.top, mapView.span.right, mapView.span.bottom)
        }
        syncController!!.show()
        // The check keeps repeated data loads from queueing a second polling loop, which would
        // double the request rate.
        if (!ThreadUtils.getHandler().hasCallbacks(routeTask)) {
            ThreadUtils.post(routeTask)
        }
    }

    private fun releaseSyncTrip() {
        // Callbacks are removed before the controller is destroyed, so a queued run cannot fire
        // against a released controller.
        ThreadUtils.removeCallbacks(routeTask)
        syncController?.destroy()
        syncController = null
    }

    /**
     * Dropping walkOverlay here makes the next walk update draw a new line instead of calling
     * setOptions on one that was cleared.
     */
    override fun clearPoints() {
        super.clearPoints()
        bestViewElements.clear()
        walkOverlay = null
        yourLocationMarker = null
        mapView.removeMyLocationMarker()
    }

    private fun setupWalkLinePoint() {
        // The location marker's elements go into both overlays and bestViewElements, so the camera
        // fits the user's position.
        yourLocationMarker = mapView.showMyLocationMarker()
        overlays.addAll(yourLocationMarker!!.elements.filterIsInstance<MapElement>())
        bestViewElements.addAll(yourLocationMarker!!.elements.filterIsInstance<MapElement>())
        walkVm.start()
        // The observer is tied to this controller's lifecycle; the first data with points draws
        // the line and later data only replaces its points.
        walkVm.getWalkData().observe(this, Observer { data ->
            val pts = data.pts
            if (pts != null) {
                if (walkOverlay == null) {
                    walkOverlay = MapUtils.drawLine(mapView.map, pts)
                    overlays.add(walkOverlay)
                } else {
                    walkOverlay?.setOptions(MapUtils.lineOptions(pts))
                }
            }
            // The walk info bubble is shown only when displayType is 0 and the data carries info;
            // otherwise it is hidden.
            if (displayType == 0) {
                data.info?.let {
                    yourLocationMarker?.showInfo(it)
                } ?: yourLocationMarker?.hideInfo()
            } else {
                yourLocationMarker?.hideInfo()
            }
        })
    }

    private fun removeWalkInfo() {
        // Observers are removed before the ViewModel stops, so no update arrives after the marker
        // and line below are removed.
        walkVm.getWalkData().removeObservers(this)
        walkVm.stop()
        mapView.removeMyLocationMarker()
        yourLocationMarker?.let {
            for (item in it.elements) {
                overlays.remove(item)
                bestViewElements.remove(item)
            }
            yourLocationMarker = null
        }
        walkOverlay?.let {
            overlays.remove(it)
            bestViewElements.remove(it)
            mapView.remove(it)
            walkOverlay = null
        }
    }

    override fun onRelocate(isAnim: Boolean) {
        Logger.log().info(
                "onRelocate,walkFlag = " + isShowWalkDriving + ",walkStatus=" +
                        curWalkStatus + "" + isShowSctxCard + ",sctxStatus = " + curSctxStatus)
        // bestViewType 2 always falls back to the base relocation. Otherwise a shown walk zooms to
        // bestViewElements, unless its status is 2 while the share track is also shown, in which
        // case the track controller fits its route together with those elements.
        if (bestViewType != 2) {
            if (isShowWalkDriving && curWalkStatus != 2) {
                MapUtils.zoomToElements(bestViewElements, mMapView)
                MapUtils.refreshMarkers(markers)
            } else if (isShowWalkDriving && curWalkStatus == 2 && !isShowSctxCard) {
                MapUtils.zoomToElements(bestViewElements, mMapView)
                MapUtils.refreshMarkers(markers)
            } else if (isShowWalkDriving && curWalkStatus == 2 && isShowSctxCard) {
                syncController?.zoomToNaviRoute(null, bestViewElements)
            } else {
                when {
                    // With no walk line, a shown share track lets the controller fit the route;
                    // otherwise the base class relocates.
                    isShowSctxCard -> syncController?.zoomToNaviRoute(null, bestViewElements)
                    isShowWalkDriving && !isShowSctxCard && bestViewType == 1 -> {
                        MapUtils.zoomToElements(bestViewElements, mMapView)
                        MapUtils.refreshMarkers(markers)
                    }
                    else -> super.onRelocate(isAnim)
                }
            }
        } else {
            super.onRelocate(isAnim)
        }
    }

    override fun onResume() {
        super.onResume()
        syncController?.onResume()
        // Polling restarts only when a track controller exists and no run is already queued,
        // mirroring drawSyncTrip.
        if (syncController != null && !ThreadUtils.getHandler().hasCallbacks(routeTask)) {
            ThreadUtils.post(routeTask)
        }
        // The walk ViewModel restarts only when the last data asked for the walk line; onPause
        // stops it in every case.
        if (isShowWalkDriving) {
            walkVm.start()
        }
    }

    override fun onPause() {
        super.onPause()
        syncController?.onPause()
        walkVm.stop()
        ThreadUtils.removeCallbacks(routeTask)
    }

    override fun release() {
        super.release()
        syncController?.destroy()
        syncController = null
    }

    /**
     * The ViewModel is scoped to the activity, so each read returns the same instance while the
     * activity lives.
     */
    private val walkVm: SprPsgWalkVm
        get() {
            return ViewModelProviders.of(activity)[SprPsgWalkVm::class.java]
        }

    /**
     * 根据当前状态刷新车标的信息窗
     */
    private fun refreshCarMarker() {
        // Only displayType 2 shows a car info window, and danger content takes priority over the
        // ETA text. The window is disabled and hidden when there is no ETA text or the rich text
        // cannot be parsed, and in every other display type.
        syncController?.let {
            if (displayType == 2) {
                val marker = it.getCarMarker()
                marker?.run {
                    when {
                        isSctxDangerShowing && mSctxDangerInfoContent != null -> {
                            val adapter = SprPsgInfoWindowHelper.textInfoWindow(activity, mSctxDangerInfoContent!!)
                            this.setInfoWindowAdapter(adapter, mapView.map)
                            setInfoWindowEnabled(true)
                            showInfoWindow()
                        }
                        else -> {
                            val eta = SprPsgInfoWindowHelper.etaText(curSctxStatus, it.leftEta, it.leftDistance)
                            if (eta != null) {
                                val content = ColorUtils.parseRichInfo(eta)
                                if (content != null) {
                                    val adapter = SprPsgInfoWindowHelper.richInfoWindow(activity, content)
                                    this.setInfoWindowAdapter(adapter, mapView.map)
                                    setInfoWindowEnabled(true)
                                    showInfoWindow()
                                } else {
                                    setInfoWindowEnabled(false)
                                    hideInfoWindow()
                                }
                            } else {
                                setInfoWindowEnabled(false)
                                hideInfoWindow()
                            }
                        }
                    }

                }
            } else {
                it.getCarMarker()?.setInfoWindowEnabled(false)
                it.getCarMarker()?.hideInfoWindow()
            }
        }
    }

    /**
     * The track controller's route margins are kept equal to the map view's span so that its
     * auto-fit leaves the same padding.
     */
    override fun onMarginChanged() {
        super.onMarginChanged()
        syncController?.let {
            it.setNavigationLineMargin(mapView.span.left, mapView.span.top, mapView.span.right, mapView.span.bottom)
        }
    }

    override fun dismissDangerDetail() {
        super.dismissDangerDetail()
        clearSctxDangerDetail()
    }

    /**
     * Type 3 clears the stored danger state instead of storing it; any other type stores it and
     * redraws the car window at once.
     */
    override fun showDangerDetail(type: Int, detail: BtsDangerInfo.DangerDetail, sequence: CharSequence) {
        super.showDangerDetail(type, detail, sequence)
        if (type != 3) {
            mSctxDangerDetail = detail
            mSctxDangerInfoContent = sequence
            isSctxDangerShowing = true
            refreshCarMarker()
        } else {
            clearSctxDangerDetail()
        }
    }

    /**
     * Clearing state and then refreshing makes the car bubble go back to the ETA text, or hide it,
     * right away.
     */
    private fun clearSctxDangerDetail() {
        mSctxDangerDetail = null
        mSctxDangerInfoContent = null
        isSctxDangerShowing = false
        refreshCarMarker()
    }

    companion object

}
