/*
 * Lets a driver reshape a start or end area polygon on a map by dragging its vertex markers, with
 * undo, a validity check and an optional server call that trims the shape, then hands the result
 * back over an event bus. Input arrives two ways: the edit data is in the intent extra, and the
 * polygon info is read from the "drv_auto_invite_edit_polygon" LiveEventBus channel. If either is
 * missing, the activity finishes. Once the map is ready, drawPolygonOverlay adds the polygon, one
 * marker per vertex and a center pin, and installs touch handlers. ACTION_DOWN hit-tests the
 * markers, MOVE shifts the grabbed vertex, and UP either rolls back or records an undo snapshot.
 * Saving writes the current vertices into polygonInfo and fires it on the result channel.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.didi.carmate.common.R
import com.didi.carmate.common.base.ui.BtsBaseActivity
import com.didi.carmate.common.livedata.LiveEventBus
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsExcludeTurnAroundResult
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.didi.carmate.common.layer.biz.drvautoinvite.request.ExcludeTurnAroundRequest
import com.didi.carmate.common.layer.biz.drvautoinvite.util.PolygonChecker
import com.didi.carmate.common.map.BtsOuterMapView
import com.didi.carmate.common.map.MapOverlayHelper
import com.didi.carmate.common.map.model.MapPoint
import com.didi.carmate.common.map.overlay.PinOverlay
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.framework.async.AsyncTaskUtils
import com.didi.carmate.framework.utils.JsonParser
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.widget.ui.PopupView
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.internal.BtsBubbleView
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.map.outer.map.DidiMap
import com.didi.map.outer.map.OnMapReadyCallback
import com.didi.map.outer.model.BitmapDescriptor2
import com.didi.map.outer.model.BitmapDescriptorFactory
import com.didi.map.outer.model.LatLng
import com.didi.map.outer.model.MapOverlay
import com.didi.map.outer.model.Marker
import com.didi.map.outer.model.MarkerOptions
import com.didi.map.outer.model.Polygon
import com.didi.map.outer.model.PolygonOptions
import com.didi.sdk.map.common.base.util.DistanceUtil
import java.util.Stack
import kotlin.math.abs

class BtsPolygonEditActivity : BtsBaseActivity() {

    companion object {
        /**
         * Only the edit data travels in the intent under "polygon_data". The polygon itself must
         * already be posted on the edit channel, or onCreate finishes at once. Android requires
         * NEW_TASK when starting an activity from a context that is not an Activity.
         */
        fun start(context: Context, data: BtsEditPolygonData) {
            val intent = Intent(context, BtsPolygonEditActivity::class.java)
            intent.putExtra("polygon_data", data)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val TAG = "BtsPolygonEditActivity"

    private var mapView: BtsOuterMapView? = null
    /**
     * Set in onCreate from the event bus value. The same object is later mutated and fired back by
     * savePolygonResult.
     */
    lateinit var polygonInfo: BtsMapPolygonInfo
    private var editData: BtsEditPolygonData? = null

    /**
     * Assigned only once the map is ready and the polygon list has at least one non-null point.
     * savePolygonResult and showExcludeDialog check isInitialized before using it.
     */
    lateinit var polygon: Polygon

    /**
     * Copy of the vertices taken on ACTION_DOWN. handleDragEnd either restores it or pushes it as
     * the undo snapshot.
     */
    private var dragStartPoints: List<LatLng>? = null
    /**
     * The LatLng object inside polygon.points that matches the grabbed marker. It is mutated in
     * place while dragging, so the polygon's own point changes.
     */
    lateinit var dragLatLng: LatLng
    lateinit var dragMarker: Marker

    /**
     * Each entry holds the vertices as they were before an accepted edit. A non-empty stack counts
     * as unsaved work in handleBackPress.
     */
    private val undoStack = Stack<PolygonSnapshot>()
    /**
     * Shared by the drag, undo and return tips, so at most one of them shows at a time. Each tip
     * clears the flag when it goes away.
     */
    private var tipShowing = false
    private var returnTip: PopupView? = null
    private var undoTip: PopupView? = null

    /**
     * Measured width of the drag bubble. It turns the tap x position into a ratio in
     * onInfoWindowClickLocation.
     */
    private var tipWidth = 0

    private var hitDragMarker = false

    private var selectedIcon: BitmapDescriptor2? = null
    private var normalIcon: BitmapDescriptor2? = null

    private val overlays = ArrayList<MapOverlay>()
    /**
     * One marker per vertex in the same order as polygon.points. replacePolygonPoints relies on
     * that order, and index 0 carries the drag tip.
     */
    private val nodeMarkers = ArrayList<Marker>()

    lateinit var undoBtn: ImageView

    lateinit var excludeBtn: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBar(this, true, resources.getColor(android.R.color.white))

        setContentView(R.layout.bts_detail_polygon_map)

        editData = intent.getSerializableExtra("polygon_data") as BtsEditPolygonData?


        val info = LiveEventBus.get<BtsMapPolygonInfo>("drv_auto_invite_edit_polygon").value


        // Leaving before setupViews means the later code can treat polygonInfo as initialized and
        // editData as non-null.
        if (info == null || editData == null) {
            finish()
            return
        }
        polygonInfo = info

        setupViews()
        trackEditOpened()

    }

    private fun setupViews() {
        findViewById<TextView>(R.id.title).apply {
            // Type 0 is the start area and any other value is the end area, matching pin_start and
            // pin_end in createCenterOverlay.
            if (polygonInfo.type == 0) {
                text = ResUtils.getString(R.string.bts_polygon_start_title)
            } else {
                text = ResUtils.getString(R.string.bts_polygon_end_title)
            }
        }

        findViewById<TextView>(R.id.title_confirm).apply {
            setText(R.string.bts_common_btn_ok)
            setOnClickListener {
                // The success toast and finish happen even if savePolygonResult returns early
                // because the polygon was never drawn.
                ToastUtils.showSuccess(this@BtsPolygonEditActivity.context,
                    ResUtils.getString(R.string.bts_polygon_save_tip))
                trackOkClick()
                savePolygonResult()
                finish()
            }
        }

        findViewById<View>(R.id.title_back).setOnClickListener {
            handleBackPress()
            trackReturnClick()
        }

        // Kept hidden and disabled until pushUndoState records the first edit.
        undoBtn = findViewById(R.id.undo)
        undoBtn.visibility = View.GONE
        undoBtn.isEnabled = false
        undoBtn.setOnClickListener {
            undoLastEdit()
            undoTip?.dismiss()
            trackWithdrawClick()
        }

        excludeBtn = findViewById(R.id.exclude_return_area)
        val reverseInfo = polygonInfo.reverseInfo
        // The exclude action exists only when reverseInfo is present with enable equal to 1.
        // Otherwise the button is hidden and never wired.
        if (reverseInfo != null && reverseInfo.enable == 1) {
            excludeBtn.text = ResUtils.getString(R.string.bts_polygon_exclude_return_area)
            excludeBtn.isEnabled = true
            excludeBtn.setOnClickListener {
                showExcludeDialog()
                returnTip?.dismiss()
            }
        } else {
            excludeBtn.visibility = View.GONE
        }

        mapView = findViewById(R.id.polygon_map_view)
        // The map view follows the activity lifecycle, and all drawing waits for whenMapReady.
        lifecycle.addObserver(mapView!!)
        mapView?.whenMapReady(OnMapReadyCallback {
            drawPolygonOverlay()
        })
    }

    private fun handleBackPress() {
        // Without recorded edits there is nothing to lose, so back closes directly. Otherwise a
        // dialog asks first.
        if (undoStack.isEmpty()) {
            finish()
            return
        }

        val dialog = DialogFactory.createAlertDialog(this,
            ResUtils.getString(R.string.bts_polygon_back_alert_title),
            ResUtils.getString(R.string.bts_polygon_back_alert_content),
            ResUtils.getString(R.string.bts_polygon_back_alert_confirm),
            ResUtils.getString(R.string.bts_polygon_back_alert_cancel),
            object : CommonDialog.CommonDialogListener() {

                // Cancel discards the edits (traced as 1). Confirm saves and closes (traced as 2).
                override fun onCancel() {
                    trackBackClick(1)
                    finish()
                }

                override fun onConfirm() {
                    trackBackClick(2)
                    savePolygonResult()
                    finish()
                }
            })
        dialog.show("polygon_reconfirm")
    }

    private fun savePolygonResult() {
        if (!::polygon.isInitialized) {
            return
        }
        // Vertices are converted to the model's PolygonLatLng type. The result goes out on a
        // separate "_result" channel, so the edit channel value is not refired.
        polygonInfo.polygonList = toPolygonLatLngs(polygon.points)
        LiveEventBus.get<BtsMapPolygonInfo>("drv_auto_invite_edit_polygon_result").fire(
            polygonInfo)
    }

    private fun showExcludeDialog() {
        val editData = editData
        if (editData == null || !::polygon.isInitialized) {
            return
        }
        // Converted on the main thread before the background task starts, so the worker serializes
        // a plain list rather than reading the live polygon.
        val polygonPts = toPolygonLatLngs(polygon.points)
        val dialog = DialogFactory.createLoadingDialog(this, "", false)

        AsyncTaskUtils.execute(object : AsyncTaskUtils.AsyncTask<String>() {
            override fun doInBackground(): String? {
                return JsonParser.toJson(polygonPts)
            }

            override fun onPostExecute(data: String?) {
                // A failed serialization only closes the loading dialog, and no request is sent.
                if (data == null) {
                    dialog.dismiss()
                } else {
                    requestExcludeArea(data, dialog)
                }
            }
        })

        dialog.show("bts_exclude_dialog")
    }

    private fun requestExcludeArea(polygonString: String, dialog: CommonDialog) {
        // Sends the route's from and to coordinates, the polygon type and the JSON polygon. The
        // server's answer may carry a new polygon list.
        val request = ExcludeTurnAroundRequest(
            editData!!.fromLat,
            editData!!.fromLng,
            editData!!.toLat,
            editData!!.toLng,
            polygonInfo.type,
            polygonString
        )
        Logger.net().send(request, object : BtsNetCallback<BtsExcludeTurnAroundResult>() {
            override fun onRequestSuccess(r: BtsExcludeTurnAroundResult?) {
                handleSuccess(r!!)
            }

            override fun onRequestError(code: Int, msg: String?, r: BtsExcludeTurnAroundResult?) {
                handleFailure(code, msg, r)
            }

            // Unlike the error path, this leaves the exclude button enabled, so the user can try
            // again. It is traced as 2.
            override fun onRequestFailure(code: Int, msg: String?, e: java.lang.Exception?) {
                super.onRequestFailure(code, msg, e)
                dialog.dismiss()
                if (msg != null) {
                    ToastUtils.showError(getContext(), msg)
                }
                trackDoubleConfirm(2)
            }

            // Pushing the current shape before the replacement lets undo restore the pre-exclusion
            // polygon. The order matters: pushUndoState re-enables a disabled exclude button and
            // shows the return tip, so the button is disabled only afterwards.
            fun handleSuccess(data: BtsExcludeTurnAroundResult) {
                val polygonList = data.polygonList
                if (polygonList != null) {
                    pushUndoState(polygon.points)
                    replacePolygonPoints(toLatLngs(polygonList))
                }
                excludeBtn.isEnabled = false
                dialog.dismiss()
                trackDoubleConfirm(0)
            }

            // Passes the error to the base callback, closes the dialog, shows any message and
            // disables the exclude button. It is traced as 1.
            fun handleFailure(code: Int, msg: String?, data: BtsExcludeTurnAroundResult?) {
                super.onRequestError(code, msg, data)
                dialog.dismiss()
                if (msg != null) {
                    ToastUtils.showError(getContext(), msg)
                }
                excludeBtn.isEnabled = false
                trackDoubleConfirm(1)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun drawPolygonOverlay() {
        // Turns off the relocate control and reserves top and bottom span for the map view. These
        // settings apply even when the polygon list is empty and the method returns early.
        mapView?.hideRelocateView()
        mapView?.setShowRelocateView(false)
        mapView?.setSpanBottom(200)
        mapView?.setSpanTop(150)

        val polygonList = polygonInfo.polygonList ?: return
        // With no non-null points, polygon stays uninitialized and no touch or zoom handlers are
        // installed.
        if (polygonList.filterNotNull().isEmpty()) {
            return
        }
        val options = PolygonOptions().apply {
            this.addAll(toLatLngs(polygonList.filterNotNull()))
            this.strokeWidth(3f)
            this.strokeColor(Color.rgb(10, 189, 141))
            this.fillColor(Color.argb(21, 10, 189, 141))
            this.zIndex(3f)
            this.visible(true)
        }
        polygon = mapView?.map?.addPolygon(options)!!
        overlays.add(polygon)

        // node markers
        val nodePositions = options.points
        // Markers are built from options.points, which is the same ordered list handed to the
        // polygon. That gives marker i the position of vertex i.
        for (i in 0 until nodePositions.size) {
            val marker = createNodeMarker(nodePositions[i])
            if (marker != null) {
                overlays.add(marker)
                nodeMarkers.add(marker)
            }
        }

        // The drag tip attaches to nodeMarkers[0], so it is shown after the vertex markers exist.
        showDragTip()

        createCenterOverlay()?.run {
            overlays.addAll(this)
        }

        MapOverlayHelper.addOverlays(overlays, mapView)

        // On ACTION_DOWN the hit result from handleDragStart is returned to the map view's
        // interceptor. Every other action returns false from it.
        mapView?.setInterceptTouch { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                handleDragStart(event)
            } else {
                return@setInterceptTouch false
            }
        }


        // MOVE and UP go to the drag handlers. Every event, including the unhandled ones, is
        // reported as consumed.
        mapView?.setOnTouchListener { v, event ->
            when {
                event != null && event.action == MotionEvent.ACTION_MOVE -> {
                    handleDragMove(event)
                    true
                }
                event != null && event.action == MotionEvent.ACTION_UP -> {
                    handleDragEnd(event)
                    true
                }
                else -> {
                    true
                }
            }
        }

        mapView?.addZoomListener(object : BtsOuterMapView.ZoomListener {
            override fun onZoomIn(zoom: Double) {
                trackZoomClick()
            }

            override fun onZoomOut(zoom: Double) {
                trackZoomClick()
            }

        })
    }

    /**
     * The touch point is projected to LatLng and scaled to integer millionths of a degree (for
     * example, latitude 30.123456 becomes 30123456) to test against each marker's bound. The loop
     * stops at the first hit. hitDragMarker therefore ends false when no marker is hit.
     */
    private fun handleDragStart(event: MotionEvent): Boolean {
        val map = mapView?.map ?: return false
        val position = map.projection?.fromScreenLocation(Point(event.x.toInt(), event.y.toInt())) ?: return false
        val x = (position.longitude * 1E6).toInt()
        val y = (position.latitude * 1E6).toInt()
        for (marker in nodeMarkers) {
            val bound = marker.bound
            val rect = Rect(bound.right, bound.top, bound.left, bound.bottom)
            hitDragMarker = rect.contains(x, y)
            if (hitDragMarker) {
                // The offset keeps the marker from jumping under the finger. For example, a marker
                // at latitude 30.0002 touched at 30.0000 gets an offset of 0.0002, and every move
                // adds it back.
                dragOffset.latitude = marker.position.latitude - position.latitude
                dragOffset.longitude = marker.position.longitude - position.longitude

                dragMarker = marker
                dragMarker.setIcon(getMarkerIcon(true))
                // Finds the polygon's own point object within the isSamePoint tolerance, so the
                // drag can mutate it in place.
                for (point in polygon.points) {
                    if (isSamePoint(point, marker.position)) {
                        dragLatLng = point
                        break
                    }
                }
                // A deep copy, so the in-place mutation during the drag cannot alter the saved
                // starting shape.
                dragStartPoints = copyLatLngs(polygon.points)
                // force keeps the highlight on the tip marker when it is the one being dragged.
                dismissDragTip(true)
                break
            }
        }
        return hitDragMarker
    }

    private val dragOffset: LatLng = LatLng(0.0, 0.0)

    private fun handleDragMove(event: MotionEvent) {
        val map = mapView?.map ?: return
        val position = map.projection?.fromScreenLocation(Point(event.x.toInt(), event.y.toInt())) ?: return

        // Changes the coordinates of the LatLng object inside polygon.points. Reassigning points
        // with a new list of the same objects then pushes the change to the map.
        dragLatLng.latitude = position.latitude + dragOffset.latitude
        dragLatLng.longitude = position.longitude + dragOffset.longitude

        polygon.points = polygon.points.toMutableList()
        dragMarker.position = dragLatLng
    }

    private fun handleDragEnd(event: MotionEvent) {
        hitDragMarker = false
        dragMarker.setIcon(getMarkerIcon(false))

        // A crossing edge or a dragged vertex beyond the limit shows an error toast and restores
        // the shape from before the drag. A valid drag records that shape for undo.
        val checkResult = checkPolygonValidity()
        if (checkResult != 0) {
            when (checkResult) {
                1 -> {
                    ToastUtils.showError(this,
                        ResUtils.getString(R.string.bts_polygon_edit_fail_cross))
                }
                2 -> {
                    ToastUtils.showError(this,
                        ResUtils.getString(R.string.bts_polygon_edit_fail_far))
                }
            }
            if (dragStartPoints != null) {
                replacePolygonPoints(dragStartPoints!!)
            }
        } else {
            pushUndoState(dragStartPoints)
        }
        // Called after every release. showUndoTip itself filters on the shared tip flag, an empty
        // stack and the stored once-only flag.
        showUndoTip()
    }

    // 0: valid, 1: edges cross each other, 2: dragged node is too far from the center
    private fun checkPolygonValidity(): Int {
        // The edge-crossing test runs first, so a shape that both crosses and is too far reports
        // 1.
        if (PolygonChecker.hasCrossingEdge(polygon.points)) {
            return 1
        }

        // A missing limit, a value that fails to convert, or a maximum of 0 or less disables the
        // distance check.
        val maxDistValue = polygonInfo.limit?.max ?: return 0
        val maxDistance: Float
        try {
            maxDistance = maxDistValue.toFloat()
        } catch (e: Exception) {
            return 0
        }

        if (maxDistance <= 0) {
            return 0
        }

        val center = polygonInfo.centerInfo ?: return 0
        // Only the dragged marker is measured against the center, and other vertices are not
        // checked. For example, a limit of 500 and a distance of 620 return 2.
        val distance = DistanceUtil.getDistance(
            dragMarker.position.longitude,
            dragMarker.position.latitude,
            polygonInfo.centerInfo!!.lng,
            polygonInfo.centerInfo!!.lat)
        if (distance > maxDistance) {
            return 2
        }
        return 0
    }

    /**
     * Shown at most once per device. A stored count above 0 suppresses it, and dismissDragTip
     * stores 1. The first vertex marker is highlighted and carries the bubble.
     */
    private fun showDragTip() {
        if (tipShowing) {
            return
        }

        val showCount = Logger.storage().getInt(
            context,
            "bts_auto_invite_polygon_edit",
            0)
        if (showCount > 0) {
            return
        }

        val marker = nodeMarkers[0]
        marker.setIcon(getMarkerIcon(true))
        marker.setBubbleAdapter(object : DidiMap.InfoWindowAdapter {

            override fun getInfoContents(marker: Marker?): View? {
                return null
            }

            override fun getOverturnInfoWindow(marker: Marker?): Array<View>? {
                return null
            }

            // Measuring the bubble here records tipWidth for the tap-position test below.
            override fun getInfoWindow(marker: Marker?): Array<View>? {
                val tipView = BtsBubbleView(context)
                tipView.setCloseBtnShow(true)
                tipView.setContent(ResUtils.getString(R.string.bts_polygon_edit_tip))
                tipView.setContentLeftDrawable(R.drawable.bts_polygon_drag_tip_icon)
                ViewUtils.measureView(tipView)
                tipWidth = tipView.measuredWidth
                return arrayOf(tipView)
            }

        })
        marker.setOnInfoWindowClickListener(object : DidiMap.OnInfoWindowClickListener {

            override fun onInfoWindowClick(marker: Marker?) {
            }

            override fun onInfoWindowClickLocation(
                xOnImage: Int,
                yOnImage: Int,
                pxXOnScreen: Int,
                pxYOnScreen: Int) {
                // The tap position is compared with the bubble width. For example, a width of 300
                // with x at 240 gives 0.8, which is above 0.7 and dismisses the tip. Taps further
                // left leave it open.
                val xRate = pxXOnScreen.toFloat() / tipWidth.toFloat()
                if (xRate > 0.7) {
                    dismissDragTip(false)
                }
                Logger.log().info(TAG, "$xOnImage,$yOnImage,$pxXOnScreen,$pxYOnScreen,,,,$xRate")
            }
        })
        marker.setInfoWindowEnable(true)
        marker.showInfoWindow()
        tipShowing = true
    }

    /**
     * With force, which is passed only from handleDragStart, the tip marker keeps its highlight if
     * it is the marker just grabbed. Otherwise its icon is reset. Hiding the window also stores
     * the flag, so the tip never returns.
     */
    private fun dismissDragTip(force: Boolean) {
        if (!tipShowing) {
            return
        }
        val marker = nodeMarkers[0]
        if (marker.isInfoWindowShown) {
            if (force) {
                if (marker != dragMarker) {
                    marker.setIcon(getMarkerIcon(false))
                }
            } else {
                marker.setIcon(getMarkerIcon(false))
            }
            marker.setInfoWindowEnable(false)
            marker.hideInfoWindow()
            tipShowing = false

            Logger.storage().putInt(
                context,
                "bts_auto_invite_polygon_edit",
                1)
        }
    }

    /**
     * Offered only after at least one recorded edit and only once per device. It is skipped while
     * another tip holds the shared flag.
     */
    private fun showUndoTip() {
        if (tipShowing) {
            return
        }
        if (undoStack.isEmpty()) {
            return
        }
        val showCount = Logger.storage().getInt(
            context,
            "bts_auto_invite_polygon_undo",
            0)
        if (showCount > 0) {
            return
        }

        undoTip = PopupView.Builder(context)
            .anchor(undoBtn)
            .style(0)
            .direction(3)
            .text(ResUtils.getString(R.string.bts_polygon_revert_tip))
            .offset(3)
            .cancelable(false)
            .onDismiss(object : PopupWindow.OnDismissListener {
                // Dismissal persists the once-only flag and frees the shared tip slot so the other
                // tips can appear.
                override fun onDismiss() {
                    Logger.storage().putInt(
                        context,
                        "bts_auto_invite_polygon_undo",
                        1)
                    tipShowing = false
                    undoTip = null
                }
            })
            .build()
        undoTip?.show()
        tipShowing = true
    }

    /**
     * Reached through pushUndoState when an edit re-enables the exclude button. Like the other
     * tips, it is shown once and never alongside another tip.
     */
    private fun showReturnTip() {
        if (tipShowing) {
            return
        }

        val showCount = Logger.storage().getInt(
            context,
            "bts_auto_invite_polygon_return",
            0)
        if (showCount > 0) {
            return
        }

        returnTip = PopupView.Builder(context)
            .anchor(excludeBtn)
            .style(0)
            .direction(1)
            .text(ResUtils.getString(R.string.bts_polygon_return_tip))
            .offset(-70)
            .cancelable(false)
            .onDismiss(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    Logger.storage().putInt(
                        context,
                        "bts_auto_invite_polygon_return",
                        1)
                    tipShowing = false
                    returnTip = null
                }
            })
            .build()
        returnTip?.show()
        tipShowing = true
    }

    private fun createNodeMarker(position: LatLng): Marker? {
        // Centered on the vertex and drawn above the polygon (z 20 vs 3). Marker dragging is off
        // because the activity's own touch handlers move it.
        val options = MarkerOptions().apply {
            this.anchor(0.5f, 0.5f)
            this.position(position)
            this.zIndex(20f)
            this.clickable(true)
            this.draggable(false)
            this.visible(true)
            this.icon(getMarkerIcon(false))
        }
        return mapView?.addMarker(options)
    }

    /**
     * Each icon is created on first use and then shared by all markers.
     */
    private fun getMarkerIcon(selected: Boolean): BitmapDescriptor2 {
        if (selected) {
            if (selectedIcon == null) {
                selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.bts_plg_marker_select_icon)
            }
            return selectedIcon!!
        } else {
            if (normalIcon == null) {
                normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.bts_plg_marker_icon)
            }
            return normalIcon!!
        }
    }

    private fun createCenterOverlay(): List<MapOverlay>? {
        // Without center info, no pin is drawn and the caller adds nothing. The returned overlays
        // join the overlays list for addOverlays.
        val center = polygonInfo.centerInfo ?: return null
        val pointData = MapPoint().apply {
            this.pointType = if (polygonInfo.type == 0) "pin_start" else "pin_end"
            this.lat = center.lat
            this.lng = center.lng
            this.text = center.name
        }
        val pinLayer = PinOverlay(this)
        pinLayer.setMapView(mapView)
        pinLayer.setPoint(pointData)
        return pinLayer.draw(false, null)
    }

    private fun undoLastEdit() {
        // An empty stack makes the undo a no-op, but popUndoState still updates the buttons.
        val snapshot = popUndoState() ?: return
        replacePolygonPoints(snapshot.points)
    }

    /**
     * When the counts match, the existing markers are moved in place. Otherwise all of them are
     * removed and rebuilt. For example, 5 markers and an 8-point server result remove 5 markers
     * and add 8.
     */
    private fun replacePolygonPoints(points: List<LatLng>) {
        val polyPoints = ArrayList<LatLng>(points.size)
        for (p in points) {
            polyPoints.add(p)
        }
        polygon.points = polyPoints
        if (nodeMarkers.size == polyPoints.size) {
            for (index in nodeMarkers.indices) {
                nodeMarkers[index].position = polyPoints[index]
            }
        } else {
            for (node in nodeMarkers) {
                overlays.remove(node)
                mapView?.removeOverlay(node)
            }
            nodeMarkers.clear()
            for (p in polyPoints) {
                val node = createNodeMarker(p)
                if (node != null) {
                    overlays.add(node)
                    nodeMarkers.add(node)
                }
            }
        }
    }

    /**
     * Stores a deep copy, then reveals and enables undo. Any new edit re-enables a disabled
     * exclude button and may show its one-time tip.
     */
    fun pushUndoState(points: List<LatLng>?) {
        if (points == null) {
            return
        }
        val pointsCopy = copyLatLngs(points)
        val snapshot = PolygonSnapshot(pointsCopy)
        undoStack.add(snapshot)
        undoBtn.isEnabled = true
        if (undoBtn.visibility != View.VISIBLE) {
            undoBtn.visibility = View.VISIBLE
        }
        if (!excludeBtn.isEnabled) {
            excludeBtn.isEnabled = true
            showReturnTip()
        }
    }

    /**
     * New LatLng objects, so in-place drag edits to the polygon's points never reach a stored
     * snapshot.
     */
    private fun copyLatLngs(list: List<LatLng>): List<LatLng> {
        val copy = ArrayList<LatLng>().apply {
            list.forEach {
                add(LatLng(it.latitude, it.longitude))
            }
        }

        return copy
    }

    /**
     * Undo is disabled once the stack empties but stays visible. Exclude is re-enabled after every
     * pop, even when nothing was popped.
     */
    fun popUndoState(): PolygonSnapshot? {
        val snapshot = if (undoStack.isEmpty()) null else undoStack.pop()
        if (undoStack.isEmpty()) {
            undoBtn.isEnabled = false
        }
        excludeBtn.isEnabled = true
        return snapshot
    }

    private fun isSamePoint(a: LatLng, b: LatLng): Boolean {
        return isNearlyEqual(a.latitude, b.latitude)
                && isNearlyEqual(a.longitude, b.longitude)
    }

    private fun isNearlyEqual(a: Double, b: Double): Boolean {
        // Tolerance is 0.00001 degrees per axis. For example, 30.000004 and 30.000012 differ by
        // 0.000008 and count as the same point.
        return abs(a - b) <= 0.00001f
    }

    private fun toPolygonLatLngs(origin: List<LatLng>): List<BtsMapPolygonInfo.PolygonLatLng> {
        return origin.map {
            BtsMapPolygonInfo.PolygonLatLng(it.latitude, it.longitude)
        }
    }

    private fun toLatLngs(list: List<BtsMapPolygonInfo.PolygonLatLng>): List<LatLng> {
        return list.map { LatLng(it.lat, it.lng) }
    }

    private fun trackEditOpened() {
        // Reported once on open. It reads editData with !!, which onCreate has already checked for
        // null.
        Logger.trace().newEvent("beat_d_autoinv_mapedit_sw")
            .add("set_type", polygonInfo.type)
            .add("default_distance", editData!!.defaultDistanceValue)
            .add("route_id", editData!!.routeId)
            .add("op_status", editData!!.opStatus)
            .add("auto_invite_key", editData!!.autoInviteKey)
            .report()
    }

    /**
     * haveExclude carries the back dialog's choice: 1 for discard and 2 for save.
     */
    private fun trackBackClick(haveExclude: Int) {
        Logger.trace().newEvent("beat_d_autoinv_mapedit_back_ck")
            .add("have_exclude", haveExclude)

            .add("route_id", editData!!.routeId)
            .add("auto_invite_key", editData!!.autoInviteKey)
            .report()
    }

    private fun trackZoomClick() {
        Logger.trace().newEvent("beat_d_autoinv_mapedit_zoom_ck")

            .add("route_id", editData!!.routeId)
            .add("auto_invite_key", editData!!.autoInviteKey)
            .report()
    }

    private fun trackWithdrawClick() {
        trackEvent("beat_d_autoinv_mapedit_withdraw_ck", null)
    }

    private fun trackOkClick() {
        trackEvent("beat_d_autoinv_mapedit_ok_ck", null)
    }

    private fun trackReturnClick() {
        trackEvent("beat_d_autoinv_mapedit_return_ck", null)
    }

    private fun trackDoubleConfirm(ckOp: Int) {
        val params = HashMap<String, Any>()
        params["ck_op"] = ckOp
        trackEvent("beat_d_autoinv_mapedit_double_confirm_ck", params)
    }

    private fun trackEvent(event: String, params: Map<String, Any>?) {
        // is_select is 1 while the exclude button is enabled and 2 otherwise. is_default is 1 and
        // count is the stack size when undo history exists. Any extra params are appended last.
        val isSelected: Boolean = excludeBtn.isEnabled
        Logger.trace().newEvent(event)
            .add("set_type", polygonInfo.type)
            .add("default_distance", editData!!.defaultDistanceValue)
            .add("route_id", editData!!.routeId)
            .add("is_select", if (isSelected) 1 else 2)
            .add("op_status", editData!!.opStatus)
            .add("is_default", if (undoStack.size > 0) 1 else 0)
            .add("count", undoStack.size)
            .add("auto_invite_key", editData!!.autoInviteKey)
            .addAll(params)
            .report()
    }

    /**
     * Holds one undo step. pushUndoState fills it with an already copied list.
     */
    class PolygonSnapshot(var points: List<LatLng>)

}
