/*
 * Lets a passenger move the pickup point of a running order on a map and hand the new point back
 * to the screen that opened it. onCreate reads the order and trip extras from the intent and
 * closes at once when either required one is missing. initViews wires the buttons and requests the
 * map; onMapLoaded then builds the SyncTripManager and waits for the first surface change to
 * create the address picker centred on the order's original start point. The picker's
 * AddressManager reports each result through the OnDepartureAddressChangedListener callbacks,
 * which update the bottom card, the bubble and currentPoi. Submitting runs showModifyDialog and
 * setResultAndFinish, while the overridden finish may ask before leaving, based on the shared
 * exitState and isSameAddress; the host feeds order updates and push messages in through
 * InnerRealTimeInforGetter.
 */
package com.didi.map.synctrip.departure.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.didi.common.map.Map
import com.didi.common.map.MapLoadedCallback
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.MapPadding
import com.didi.map.synctrip.departure.DidiSyncDepartureEntry
import com.didi.map.synctrip.departure.callBack.SyncTripDepartureModifyInfoCallback
import com.didi.map.synctrip.departure.callBack.SyncTripRealTimeInfoGetter
import com.didi.map.synctrip.departure.model.DepartureAddressResult
import com.didi.map.synctrip.departure.model.DepartureModel
import com.didi.map.synctrip.departure.presenter.SyncDeparturePresenter
import com.didi.map.synctrip.departure.track.DepartureTracker
import com.didi.map.synctrip.departure.ui.widget.SyncDeaprtureTopOrderInforView
import com.didi.map.synctrip.departure.util.DepartureSettings
import com.didi.map.synctrip.sdk.R
import com.didi.map.synctrip.sdk.SyncTripManager
import com.didi.map.synctrip.sdk.SyncTripType
import com.didi.map.synctrip.sdk.bean.SyncTripCommonInitInfo
import com.didi.map.synctrip.sdk.bean.SyncTripOrderProperty
import com.didi.map.synctrip.sdk.log.SyncTripLog
import com.didi.map.synctrip.sdk.routedata.SyncTripRouteListener
import com.didi.map.synctrip.sdk.routedata.push.IPushAbilityProvider
import com.didi.map.synctrip.sdk.routedata.push.SyncTripPushMessage
import com.didi.map.synctrip.sdk.util.ApolloUtil
import com.didi.map.synctrip.sdk.util.SyncTripUtils
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble
import com.didi.sdk.map.common.base.location.LocationHelper
import com.didi.sdk.map.common.base.model.AddressPicker
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.model.LocationInfo
import com.didi.sdk.map.common.base.util.LocationUtils
import com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout
import com.didi.sdk.map.common.syncdeparture.AddressManager
import com.didi.sdk.map.common.syncdeparture.AddressManagerImpl
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangedListener
import com.didi.sdk.statusbar.TransparentStatusBarManager
import com.didi.sdk.util.ScreenUtils
import com.didi.sdk.util.ThreadUtils
import com.didi.sdk.view.dialog.CommonDialog
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.startpoint.StartBottomCardInfo
import com.sdk.poibase.model.startpoint.StartBubbleInfo
import java.util.HashMap

/**
 * Acts as its own map-loaded callback (getMapAsync in initViews leads to onMapLoaded) and as the
 * listener the AddressManager reports address results to, registered in showAddressPicker and
 * removed in onDestroy.
 */
class SyncDepartureModifyActivity : AppCompatActivity(), MapLoadedCallback,
    OnDepartureAddressChangedListener {
    /**
     * Readable from outside but set only inside this class: created in initTripManager when a trip
     * type was passed, and stopped, destroyed and set to null in onDestroy, so callers have to
     * tolerate null.
     */
    var syncTripManager: SyncTripManager? = null
        private set
    private var mapView: MapView? = null
    private var map: Map? = null
    private var tripType: SyncTripType? = null
    private var commonInitInfo: SyncTripCommonInitInfo? = null
    private var pushProvider: IPushAbilityProvider? = null
    private var orderProperty: SyncTripOrderProperty? = null
    /**
     * Becomes true on the first surface change after the map loads, so showAddressPicker runs once
     * even when the surface listener fires again on later changes.
     */
    private var surfaceReady = false
    /**
     * The point the user currently has, replaced by each address callback; it feeds only the
     * tracking calls, while the result returned to the caller is read from the bottom card
     * instead.
     */
    private var currentPoi: RpcPoi? = null
    /**
     * Created in initViews and used only by setResultAndFinish to submit a changed pickup point.
     */
    private lateinit var syncDeparturePresenter: SyncDeparturePresenter
    /**
     * Null until the first surface change builds the picker; every use goes through ?., so
     * location fixes, the reset button or onDestroy arriving earlier do nothing to it.
     */
    private var addressManager: AddressManager? = null
    /**
     * Both views are assigned in initViews; any method reading them must run after onCreate's
     * success path, or Kotlin throws for an uninitialized lateinit property.
     */
    private lateinit var commonConfirmBottomCardLayout: CommonConfirmBottomCardLayout
    private lateinit var departureTopOrderInforView: SyncDeaprtureTopOrderInforView
    /**
     * Keeps the driver-arrived dialog to one showing per activity, although handleOrderProperty
     * can report the arrived state many times.
     */
    private var driverArrivedShown = false
    // 2：退出前可能弹窗确认；1：直接退出
    private var exitState = 2
    /**
     * The first address result after opening shows no bubble: showReverseFailure and both
     * bubble-creating branches of onDepartureAddressChanged clear this flag and return before
     * creating one. onCommonAddressChangedFetch and onDragOverCircle do not look at it.
     */
    private var firstAddressChange = true
    /**
     * Created only once the map has loaded, so onStart and onPause calls before that leave
     * location updates untouched.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Read once in onCreate; when false, onMapLoaded leaves the map logo and scale margins alone
     * and adjustMapPadding returns at once.
     */
    private var useMapPadding = false

    /**
     * Each fix is copied field by field into a LocationInfo for the address manager and also
     * passed unchanged to the location helper; location errors and status changes are ignored.
     */
    private val locationListener: DIDILocationListener = object : DIDILocationListener {
        override fun onLocationChanged(didiLocation: DIDILocation) {
            val locationInfo = LocationInfo().apply {
                longitude = didiLocation.longitude
                latitude = didiLocation.latitude
                accuracy = didiLocation.accuracy
                provider = didiLocation.provider
                time = didiLocation.time
                altitude = didiLocation.altitude
                bearing = didiLocation.bearing
                coordinateType = didiLocation.coordinateType
                speed = didiLocation.speed
            }
            addressManager?.updateLocation(locationInfo)
            locationHelper?.onLocationChanged(didiLocation)
        }

        override fun onLocationError(errNo: Int, errInfo: ErrInfo) {}
        override fun onStatusUpdate(name: String, status: Int, desc: String) {}
    }

    /**
     * Builds a new poi on each call from the current orderProperty, so it follows any replacement
     * made by handleOrderProperty. base_info is always set; name, coordinates and id are filled
     * only when the order has a start point, and a start point without a LatLng gets lat and lng
     * of 0.0. Several callers rely on base_info never being null.
     */
    private fun buildOrderStartPoi(): RpcPoi {
        val poi = RpcPoi()
        poi.base_info = RpcPoiBaseInfo()
        if (orderProperty != null && orderProperty?.orderStartPoint != null) {
            poi.base_info.displayname =
                if (orderProperty != null && orderProperty?.orderStartPoint != null) orderProperty?.orderStartPoint?.pointPoiName else null
            if (poi.base_info != null) poi.base_info.lat =
                (if (orderProperty != null && orderProperty?.orderStartPoint != null && orderProperty?.orderStartPoint?.pointLatLng != null) orderProperty?.orderStartPoint?.pointLatLng?.latitude else null) ?: 0.0
            if (poi.base_info != null) poi.base_info.lng =
                (if (orderProperty != null && orderProperty?.orderStartPoint != null && orderProperty?.orderStartPoint?.pointLatLng != null) orderProperty?.orderStartPoint?.pointLatLng?.longitude else null) ?: 0.0
            if (poi.base_info != null) poi.base_info.poi_id =
                if (orderProperty != null && orderProperty?.orderStartPoint != null) orderProperty?.orderStartPoint?.pointPoiId else null
        }
        return poi
    }

    /**
     * Gives a poi carrying only coordinates, used as currentPoi for results that come without a
     * full address; a null LatLng gives null.
     */
    private fun buildPoiFromLatLng(latLng:LatLng?): RpcPoi? {
        if (latLng == null) {
            return null
        }
        val poi = RpcPoi()
        poi.base_info = RpcPoiBaseInfo()
        poi.base_info.lat = latLng.latitude
        poi.base_info.lng = latLng.longitude
        return poi
    }


    /**
     * Created lazily by findCachedView and never cleared.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks an id up in the cache and calls findViewById only on a miss, storing what it finds. A
     * null result is stored too, but HashMap.get returns null for it, so that id is searched again
     * on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Both commonInitInfo and orderProperty must come from the intent; without them the screen
     * closes before setContentView runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readIntentExtras(intent)
        if (commonInitInfo != null && orderProperty != null) {
            //设置fulL标志
            DidiSyncDepartureEntry.setDDFullScreenValue(true)
            SyncTripLog.log("SyncDeparture" + "initInfo == " + if (commonInitInfo != null) commonInitInfo else "--tripType=$tripType")


            val statusBarManager: TransparentStatusBarManager = TransparentStatusBarManager.getInstance()
            val lifecycleListener: TransparentStatusBarManager.LifecycleListener? = statusBarManager.getListener()
            // Attaches this activity to the shared transparent status bar manager's listener when
            // one exists.
            lifecycleListener?.attach(this)

            setContentView(R.layout.activity_sync_departure_modify)
            supportActionBar?.hide()
            initViews(savedInstanceState)
            // Converted once here and reused as the left margin of the map logo and scale in
            // onMapLoaded.
            mapPadding = SyncTripUtils.dp2px(application, 10f)
            //自动适应地图padding
            useMapPadding = ApolloUtil.isMapPaddingEnabled()
            DepartureTracker.trackGuideShowIfNeeded(buildOrderStartPoi(), orderId)
        } else {
            // Setting 1 makes the overridden finish skip the quit dialog; that dialog path would
            // call isSameAddress and read commonConfirmBottomCardLayout, which initViews has not
            // assigned on this branch.
            exitState = 1
            SyncTripLog.log("SyncDeparture" + "syncTripCommonInitInfo == null || currentOrderProperty == null")
            finish()
        }
    }


    /**
     * Wires the back, submit and reset buttons and starts the asynchronous map load; the remaining
     * setup continues in onMapLoaded once the map is ready.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        commonConfirmBottomCardLayout =
            findViewById(R.id.departure_confirm_bottom_button_layout)
        commonConfirmBottomCardLayout.resetState()
        mapView = findViewById(R.id.departure_map_view)
        departureTopOrderInforView =
            findViewById<View>(R.id.departure_modify_top_order_infor_view) as SyncDeaprtureTopOrderInforView
        // The back button goes through the overridden finish, so leaving with a changed point may
        // first show the quit dialog.
        val closeView = findCachedView(R.id.sync_departure_back_button) as ImageButton
        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DepartureTracker.trackBackClick(
                    buildOrderStartPoi(),
                    currentPoi,
                    orderId
                )
                finish()
            }
        })
        // The vendor is chosen before the view's onCreate and the map request; the later lifecycle
        // methods forward to this same view.
        mapView?.setMapVendor(MapVendor.DIDI)
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)
        commonConfirmBottomCardLayout.setSubmitOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DepartureTracker.trackSubmitClick(
                    buildOrderStartPoi(),
                    currentPoi,
                    orderId
                )
                // Submission always goes through showModifyDialog, which may skip its dialog and
                // return the result at once.
                showModifyDialog()
            }
        })

        val resetButton = findCachedView(R.id.map_reset_button) as ImageView
        resetButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Re-centres the picker on the order's original start point: bubbles are removed,
                // the operation is tagged "back_to_loc", and the move uses the same padding and
                // flags as the first placement in showAddressPicker.
                val startPoi = buildOrderStartPoi()
                if (startPoi.base_info != null) {
                    val latLng = LatLng(startPoi.base_info.lat, startPoi.base_info.lng)
                    addressManager?.removeBubbles(true)
                    addressManager?.setOperationType("back_to_loc")
                    addressManager?.setDepartureLocation(latLng, buildMapPadding(), true, true, true)
                }
                DepartureTracker.trackResetClick(startPoi, orderId)
            }

        })
        syncDeparturePresenter = SyncDeparturePresenter(getApplicationContext())
    }

    /**
     * A missing extra leaves its field null; an extra of another type makes the cast throw a
     * ClassCastException. Only commonInitInfo and orderProperty are checked afterwards in
     * onCreate.
     */
    private fun readIntentExtras(intent: Intent) {
        commonInitInfo =
            intent.getSerializableExtra("sync_common_init_param") as SyncTripCommonInitInfo?
        tripType =
            intent.getSerializableExtra("sync_trip_type_param") as SyncTripType?
        pushProvider =
            intent.getSerializableExtra("sync_trip_choose_route_push_provider") as IPushAbilityProvider?
        orderProperty =
            intent.getSerializableExtra("sync_trip_order_property") as SyncTripOrderProperty?
        dataTranslateCallback =
            intent.getSerializableExtra("sync_trip_data_translate_param") as SyncTripDepartureModifyInfoCallback?
        if (dataTranslateCallback != null) {
            // Hands the host callback an entry point into this activity; onDestroy passes null to
            // the same setter.
            dataTranslateCallback?.setRealTimeInfoGetter(InnerRealTimeInforGetter())
        }
    }

    /**
     * Shows the guide as a non-cancelable dialog whose animation plays only to 70% of its length;
     * the single button stops the animation, dismisses the dialog and records the confirmation.
     * Each call builds a new dialog, and the show event is tracked right after it is displayed.
     */
    private fun showPassengerGuide() {
        val v: View =
            LayoutInflater.from(this).inflate(R.layout.activity_sync_departure_modify_guide, null)
        val lottieAnimationView =
            v.findViewById<View>(R.id.lottie_animation_view) as LottieAnimationView
        lottieAnimationView.setMaxProgress(0.7f)
        lottieAnimationView.playAnimation()
        CommonDialog.Builder(getApplicationContext())
            .setView(v)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.sync_guide_dialog_button), object : CommonDialog.OnButtonClickListener {
                override fun onClick(dialog: CommonDialog?, which: View?) {
                    lottieAnimationView.cancelAnimation()
                    dialog?.dismiss()
                    DepartureTracker.trackGuideConfirm(
                        buildOrderStartPoi(),
                        orderId
                    )
                }
            })
            .setDefaultStyle()
            .build()
            .show(supportFragmentManager, "map-sync-guide-dialog")
        DepartureTracker.trackGuideShow(
            buildOrderStartPoi(),
            orderId
        )
    }

    /**
     * The map view receives each lifecycle call the activity gets; location updates start in
     * onStart and stop in onPause.
     */
    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        locationHelper?.start()

    }

    override fun onResume() {
        super.onResume()
        // Forwards resume and pause to the trip manager, which exists only once the map has
        // loaded.
        syncTripManager?.onResume()

        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        syncTripManager?.onPause()
        mapView?.onPause()
        locationHelper?.stop()

    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * The trip is stopped before its manager is destroyed, the host's getter is detached, and this
     * listener is removed before the address manager is destroyed. The map view is torn down last
     * and then dropped.
     */
    override fun onDestroy() {
        super.onDestroy()

        DidiSyncDepartureEntry.setDDFullScreenValue(false)
        syncTripManager?.stopSyncTrip()
        syncTripManager?.destroy()
        syncTripManager = null

        this.dataTranslateCallback?.setRealTimeInfoGetter(null)
        this.addressManager?.removeDepartureAddressChangedListener(this)
        this.addressManager?.destroy()

        locationHelper?.destroy()
        mapView?.onDestroy()

        mapView = null
    }

    /**
     * 指定返回到下单页面的结果。
     */
    private fun setResultAndFinish() {
        // Only a changed point is submitted and returned: the presenter receives the order and the
        // coordinate type of the map vendor ("" without a map view), and the caller gets RESULT_OK
        // with the bottom card's address under "ExtrasyncDepartureAddress". For an unchanged point
        // no result is set, so the caller sees the activity's default result.
        if (!isSameAddress()) {
            //校正地址，调用使用的接口，回传给client
            val coordType: String =
                if (mapView != null) DepartureSettings.coordinateTypeOf(mapView?.getMapVendor()) else ""
            syncDeparturePresenter.submitDeparture(orderProperty, coordType)

            val intent = Intent()
            val addressResult = DepartureAddressResult()
            addressResult.poi = commonConfirmBottomCardLayout.getmAddress()
            intent.putExtra("ExtrasyncDepartureAddress", addressResult)
            setResult(Activity.RESULT_OK, intent)
        }else{
            SyncTripLog.log(" SyncDeparture-setResult()--is same address")
        }
        SyncTripLog.log("SyncDeparturesetResult() --(rpcPoi=${commonConfirmBottomCardLayout.getmAddress() ?: "null"}")
        // Marks this as a deliberate exit, so the overridden finish closes without the quit
        // dialog.
        exitState = 1
        finish()
    }

    /**
     * 判断是否修改了地址，当前的经纬度和最初layout上看到的经纬度是否是同一个
     */
    private fun isSameAddress(): Boolean {
        // Compares the bottom card's address with the order's start LatLng. With no address yet,
        // or one whose base info is empty, it answers false, which submit and finish then treat as
        // a changed point.
        val currentAddress = commonConfirmBottomCardLayout.getmAddress()
        if (currentAddress != null && currentAddress.isBaseInforNotEmpty) {
            val currentAddressLatlng = LatLng(
                currentAddress.base_info.lat,
                currentAddress.base_info.lng
            )
            val originLatlng =
                if (orderProperty != null && orderProperty?.orderStartPoint != null) orderProperty?.orderStartPoint?.pointLatLng else null
            return LocationUtils.isSameLocation(currentAddressLatlng, originLatlng)
        }
        return false
    }

    //----------------------地图相关操作----------------------------
    override fun onMapLoaded(map: Map?) {
        // A null map closes the screen at once, skipping the quit dialog via exitState 1.
        // Otherwise the compass and scale view are hidden, and when map padding is on, the logo
        // gravity and left margins are set from mapPadding before the trip manager is built.
        this.map = map
        if (this.map == null) {
            SyncTripLog.log("SyncDeparture-onMapReady-mMap==null")
            exitState = 1
            finish()
            return
        }
        map?.uiSettings?.setCompassEnabled(false)
        map?.uiSettings?.setScaleViewEnabled(false)
        if (useMapPadding) {
            map?.uiSettings?.setLogoGravity(1 shl 2)
            map?.uiSettings?.setLogoLeftMargin(mapPadding)
            map?.uiSettings?.setScaleLeftMargin(mapPadding)
        }
        initTripManager()
        // The address picker is created on the first surface change rather than here; surfaceReady
        // turns the later changes into log lines only.
        map?.setOnSurfaceChangedListener(Map.OnSurfaceChangedListener {
            SyncTripLog.log("SyncDeparture-SurfaceChange")
            if (!surfaceReady) {
                surfaceReady = true
                showAddressPicker()
            }
        })

        initLocationHelper()
    }

    /**
     * Uses the map taken from mapView and the shared locationListener, and starts at once instead
     * of waiting for the next onStart.
     */
    private fun initLocationHelper() {
        locationHelper = LocationHelper(baseContext, mapView?.map, locationListener).apply {
            start()
        }
    }

    /**
     * A manager is built only when a trip type was passed, and commonInitInfo is told to hide the
     * walk line before construction. The route, the driver and passenger markers and the walk line
     * stay hidden, and each route change refreshes the ETA header. handleOrderProperty runs before
     * startSyncTrip, so without a trip type the header and the driver-arrived check are not
     * applied at startup.
     */
    private fun initTripManager() {
        commonInitInfo?.setShowWalkLine(false)
        if (tripType != null) {
            syncTripManager = SyncTripManager(
                applicationContext,
                map,
                tripType!!,
                commonInitInfo
            )
        }
        if (syncTripManager != null) {
            syncTripManager?.setPushProvider(pushProvider)
            syncTripManager?.setRouteVisible(false)
            syncTripManager?.setRouteListener(object : SyncTripRouteListener {
                override fun onRouteDataChanged() {
                    updateEtaContent()
                }
            })

            val departureModel = DepartureModel.getInstance()
            syncTripManager?.setCarIcon(departureModel?.getCarIcon())
            syncTripManager?.setDriverMarkerVisible(false)
            syncTripManager?.setPassengerMarkerVisible(false)
            syncTripManager?.setWalkLineVisible(false) // 强制不显示步行线
            // 处理orderProperty
            handleOrderProperty(orderProperty)
            SyncTripLog.log("SyncDeparture-didiSyncTripManager.startSyncTrip();")
            syncTripManager?.startSyncTrip()
            syncTripManager?.setTexture("color_texture_for_synctrip_departure_modify.png", 12)
        }
    }

    /**
     * Builds the picker for the order's start point with the order's token, phone, business type,
     * order id and access key; commonInitInfo is non-null here because onCreate finishes early
     * when it is null. The manager is started and moved to the start point only when that point
     * has base info, and the card shows the start point's name while the first result loads.
     */
    private fun showAddressPicker() {
        val originLatlng =
            buildOrderStartPoi()
        val addressPickerBuilder = AddressPicker.Builder(
            applicationContext,
            mapView?.map,
            260,
            ScreenUtils.dp2px(260),
            "destination_confirm_mode"
        )
        orderProperty?.let {
            addressPickerBuilder.setToken(it.token).setStartPoi(originLatlng)
                .setPhone(it.passengerPhone)
                .setUserId(commonInitInfo!!.getUserId()).setBizType(it.bizType)
                .setMap(map)
                .setChannel("1")
                .setOrderId(it.orderId)
                .setScene("order_after_start_poi_confirm")
                .setAccKey(it.accKey)
        }
        val addressPicker = addressPickerBuilder.build()
        addressManager = AddressManagerImpl(addressPicker)
        addressManager?.setOperationType("default")
        addressManager?.addDepartureAddressChangedListener(this)
        if (originLatlng.isBaseInforNotEmpty) {
            val displayName = originLatlng.base_info?.displayname
            commonConfirmBottomCardLayout.setLoadingAddressDisplay(displayName)
            val originPoint = LatLng(
                originLatlng.base_info.lat,
                originLatlng.base_info.lng
            )
            addressManager?.start()
            addressManager?.setOperationType("default")
            addressManager?.setDepartureLocation(originPoint, buildMapPadding(), true, true, true)
        }
    }

    /**
     * Falls back to "" when there is no order property, for example after handleOrderProperty has
     * received null; every tracking call takes this value.
     */
    private val orderId: String
        get() = orderProperty?.orderId ?: ""

    //------------------------------地址处理相关回调-----------------------------
    //开始拖动地图(拖动可能会导致界面变换)
    override fun onStartDragging() {
        // Dragging clears the bubbles and resets the bottom card until the next address callback
        // fills them again.
        SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onStartDragging...")
        addressManager?.removeBubbles(true)
        commonConfirmBottomCardLayout.resetState()
    }

    override fun onDepartureLoading(latlng: LatLng?, reason: String?) {
        // Loading is only logged; the card keeps whatever state onStartDragging left it in.
        SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onDepartureLoading...")
    }

    /**
     * Builds a placeholder poi for a failed reverse lookup at executeLatlng: localized failure
     * names, city id -1, poi id "rgeo_default", a srctag of "android_default_" plus the operation,
     * and the map vendor's coordinate type when a map view exists. Bubble and card texts are set
     * on the poi, then the card goes to origin or normal state depending on isOriginLocation.
     */
    private fun showReverseFailure(
        executeLatlng: LatLng,
        operation: String,
        isOriginLocation: Boolean
    ) {
        val displayName: String = getString(R.string.sync_reverse_failure_current_location)
        val baseInfo = RpcPoiBaseInfo()
        baseInfo.displayname = displayName
        baseInfo.address = displayName
        baseInfo.addressAll = displayName
        baseInfo.city_id = -1
        baseInfo.city_name = getString(R.string.sync_reverse_failure_city)
        baseInfo.poi_id = "rgeo_default"
        baseInfo.srctag = "android_default_$operation"
        baseInfo.lat = executeLatlng.latitude
        baseInfo.lng = executeLatlng.longitude
        if (mapView != null) {
            baseInfo.coordinate_type = DepartureSettings.coordinateTypeOf(mapView?.getMapVendor())
        }
        val rpcPoi = RpcPoi()
        rpcPoi.base_info = baseInfo
        rpcPoi.extend_info = RpcPoiExtendInfo()
        rpcPoi.extend_info.dropOffBubbleInfo = StartBubbleInfo()
        rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop = ContentAndColor()
        rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop
            .content = getString(R.string.sync_reverse_failure_up_location)
        rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop
            .contentColor = "#FFFFFFFF"
        rpcPoi.extend_info.dropOffCardInfo = StartBottomCardInfo()
        rpcPoi.extend_info.dropOffCardInfo.cardTop = ContentAndColor()
        rpcPoi.extend_info.dropOffCardInfo.cardTop
            .content = getString(R.string.sync_reverse_failure_error_location)
        //----底部另行设置----
        rpcPoi.extend_info.dropOffCardInfo = StartBottomCardInfo()
        rpcPoi.extend_info.dropOffCardInfo.cardTop = ContentAndColor()
        rpcPoi.extend_info.dropOffCardInfo.cardTop.content = "您将在此处上车"
        // Card texts shown under the chosen point: the "departure here" line on top and the "click
        // to change" line below.
        val cardInfo = StartBottomCardInfo()
        val cardTop = ContentAndColor()
        cardTop.content = getString(R.string.departure_hear)
        val cardBottom = ContentAndColor()
        cardBottom.content = getString(R.string.click_change_departure)
        cardInfo.cardTop = cardTop
        cardInfo.cardBottom = cardBottom
        rpcPoi.extend_info.startBottonCardInfo = cardInfo

        val commonAddressResult = CommonAddressResult(rpcPoi, false, displayName)
        val btmName: String
        // At the start point the card shows the order's own start name instead of the failure
        // text.
        if (isOriginLocation) {
            SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onFetchAddressFailed(origin):$operation")
            val srcLatLng = buildOrderStartPoi().base_info
            commonAddressResult.setDisplayName(srcLatLng?.displayname)
        } else {
            SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onFetchAddressFailed(not origin):$operation")
            commonAddressResult.setDisplayName(displayName)
        }
        if (isOriginLocation) {
            commonConfirmBottomCardLayout.setOriginAddressState(commonAddressResult)
        } else {
            commonConfirmBottomCardLayout.setNormalAddressState(commonAddressResult)
        }
        adjustMapPadding()
        // When the driver has arrived, the card is reset right after receiving its new state;
        // onDepartureAddressChanged follows the same order.
        if (orderProperty != null && orderProperty!!.isDriverArrived) {
            commonConfirmBottomCardLayout.resetState()
        }
        DepartureTracker.trackAddressChanged(
            buildOrderStartPoi(),
            executeLatlng,
            operation,
            "none",
            orderId
        )
        currentPoi = rpcPoi
        // The bubble shows the configured "old point" text at the start point and the failure
        // display name elsewhere.
        btmName = if (isOriginLocation) {
            ApolloUtil.getOnOldPoi(getApplication())
        } else {
            commonAddressResult.getDisplayName()
        }
        addressManager?.removeBubbles(true)
        // Bubbles are removed before this check, so the first result leaves the map with no
        // bubble.
        if (firstAddressChange) {
            firstAddressChange = false
            return
        }

        val bubble: CommonPoiSelectBubble? =
            addressManager?.createBubble(CommonPoiSelectBubble::class.java, "order_after_start_poi_confirm")
        if (bubble != null) {
            bubble.setText(btmName)
            bubble.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.sync_bubble_white_color
                )
            )
            bubble.setShowRightArrow(false)
            bubble.show()
        }
    }

    //地址反查失败
    override fun onFetchAddressFailed(latlng: LatLng?, op: String) {
        SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onFetchAddressFailed:$op")
        // A null point is ignored. Otherwise the failed point counts as the origin when
        // LocationUtils judges it to match the order's start coordinates, which decides the card
        // state and bubble text in showReverseFailure.
        if (latlng != null) {
            val srcLatLng = buildOrderStartPoi().base_info
            val ex = LocationUtils.isSameLocation(latlng, LatLng(srcLatLng.lat, srcLatLng.lng))
            showReverseFailure(latlng, op, ex)
        }
    }

    //业务方自有地址展示
    override fun onCommonAddressChangedFetch(displayName: String?, executeLatlng: LatLng?, op: String) {
        // Shows the business's own text for the point in an error-coloured bubble, or a fallback
        // string when displayName is null or empty; the card is reset and currentPoi keeps
        // coordinates only.
        SyncTripLog.log("SyncDeparture onDepartureAddressChanged->onCommonAddressChangedFetch:$displayName")
        addressManager?.removeBubbles(true)
        commonConfirmBottomCardLayout.resetState()
        val bubble: CommonPoiSelectBubble? =
            addressManager?.createBubble(CommonPoiSelectBubble::class.java, "order_after_start_poi_confirm")
        DepartureTracker.trackAddressChanged(
            buildOrderStartPoi(),
            executeLatlng,
            op,
            "none",
            orderId
        )
        currentPoi = buildPoiFromLatLng(executeLatlng)
        if (bubble != null) {
            bubble.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.bubble_text_error_color
                )
            )
            if (!TextUtils.isEmpty(displayName)) {
                bubble.setText(displayName)
            } else {
                bubble.setText(resources.getString(R.string.sync_select_inner_update_point))
            }
            bubble.setShowRightArrow(false)
            bubble.show()
        }
    }

    override fun onDragOverCircle(latlng: LatLng?, op: String) {
        // Reached when the point is dragged outside the allowed circle: the card is reset and an
        // error-coloured bubble shows the configured drag-over text, while currentPoi keeps only
        // the dragged coordinates.
        SyncTripLog.log("SyncDeparture onDepartureAddressChanged->onDragOverCircle op:$op")
        commonConfirmBottomCardLayout.resetState()
        addressManager?.removeBubbles(true)
        val bubble: CommonPoiSelectBubble? =
            addressManager?.createBubble(CommonPoiSelectBubble::class.java, "order_after_start_poi_confirm")
        DepartureTracker.trackAddressChanged(
            buildOrderStartPoi(),
            latlng,
            op,
            "none",
            orderId
        )
        currentPoi = buildPoiFromLatLng(latlng)
        if (bubble != null) {
            bubble.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.bubble_text_error_color
                )
            )
            bubble.setText(ApolloUtil.getDragOverText(getApplication()))
            bubble.setShowRightArrow(false)
            bubble.show()
        }
    }

    /**
     * Filled from the intent in readIntentExtras and detached in onDestroy.
     */
    private var dataTranslateCallback: SyncTripDepartureModifyInfoCallback? = null

    override fun finish() {
        // The quit dialog appears only when exitState is 2, the user has not switched it off, and
        // the point differs from the order's start. Each internal path that must close (missing
        // extras, null map, submit, driver arrived, host request) sets exitState to 1 first.
        // "Continue" keeps the screen open and tracks action 1; "know" tracks action 0 and closes;
        // the tracked flag is the negation of shouldShowQuitDialog after any checkbox change.
        if (exitState == 2 && DepartureSettings.shouldShowQuitDialog() && !isSameAddress()) {
            CommonDialog.Builder(getApplicationContext())
                .setTitle(getResources().getString(R.string.sync_dialog_quit_title))
                .setMessage(getResources().getString(R.string.sync_dialog_quit_msg))
                .setNegativeButton(
                    getResources().getString(R.string.sync_dialog_quit_continue),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onClick(dialog: CommonDialog?, which: View?) {
                            exitState = 2
                            DepartureTracker.trackQuitDialogAction(
                                buildOrderStartPoi(),
                                currentPoi,
                                1,
                                !DepartureSettings.shouldShowQuitDialog(),
                                orderId
                            )
                            dialog!!.dismiss()
                        }
                    })
                .setPositiveButton(
                    getResources().getString(R.string.sync_dialog_quit_know),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onClick(dialog: CommonDialog?, which: View?) {
                            dialog!!.dismiss()
                            DepartureTracker.trackQuitDialogAction(
                                buildOrderStartPoi(),
                                currentPoi,
                                0,
                                !DepartureSettings.shouldShowQuitDialog(),
                                orderId
                            )
                            // Calling finish() here would re-enter this override with exitState
                            // still 2 and the point still changed, reopening the dialog.
                            superFinish()
                        }
                    })
                .setCheckbox(
                    getResources().getString(R.string.sync_dialog_checkbox_msg),
                    object : CommonDialog.OnCheckedChangeListener {
                        override fun onCheckedChanged(isChecked: Boolean) {
                            // The checkbox choice is stored at once, so a later
                            // shouldShowQuitDialog reflects it even before a button is pressed.
                            DepartureSettings.setQuitDialogChecked(isChecked)
                            DepartureTracker.trackQuitCheckboxChanged(isChecked, orderId)
                        }
                    })
                .setDefaultStyle()
                .setCancelable(false)
                .build()
                .show(supportFragmentManager, "map-sync-finish")
            DepartureTracker.trackQuitDialogShow(buildOrderStartPoi(), currentPoi, orderId)
        } else {
            super.finish()
        }
    }

    /**
     * Lets the dialog listener reach AppCompatActivity.finish directly, bypassing the override
     * above.
     */
    private fun superFinish() {
        super.finish()
    }

    /**
     * Insets of 20, 127, 20 and 190 dp, converted on each call and passed with every
     * setDepartureLocation call.
     */
    private fun buildMapPadding(): MapPadding {
        val left = SyncTripUtils.dp2px(application, 20f)
        val top = SyncTripUtils.dp2px(application, 127f)
        val right = SyncTripUtils.dp2px(application, 20f)
        val bottom = SyncTripUtils.dp2px(application, 190f)
        return MapPadding(left, top, right, bottom)
    }

    /**
     * Set in onCreate; holds the converted value, not dp.
     */
    private var mapPadding = 0

    private fun handleOrderProperty(property: SyncTripOrderProperty?) {
        // Replaces the stored order first, even with null, so buildOrderStartPoi, isSameAddress
        // and orderId use the newest value; a null property then only logs, and orderId becomes
        // "".
        this.orderProperty = property
        if (property != null) {
            // The vehicle header becomes visible only when both colour-and-brand and plate are
            // non-empty, and nothing here hides it again.
            if (!TextUtils.isEmpty(property.carColorAndBrand) && !TextUtils.isEmpty(property.licensePlateNum)) {
                departureTopOrderInforView.setCarBrandAndColorContent(property.carColorAndBrand)
                departureTopOrderInforView.setCarLicenseContent(property.licensePlateNum)
                departureTopOrderInforView.visibility = View.VISIBLE
            }
            if (property.isDriverArrived) {
                showDriverArrived()
            }
            syncTripManager?.updateOrderProperty(property)
        } else {
            SyncTripLog.log("SyncDeparture --handleOrderProperty-- property == null")
        }
    }

    /**
     * Resets the card and turns the header into the arrived message with an empty distance. The
     * dialog appears only the first time; its button sets exitState to 1 so finish closes without
     * the quit dialog.
     */
    private fun showDriverArrived() {
        commonConfirmBottomCardLayout.resetState()
        departureTopOrderInforView.setEtaContent(resources.getString(R.string.sync_has_addrived_content))
        departureTopOrderInforView.setEdaContent("")
        departureTopOrderInforView.setBottomContent(false)
        if (!driverArrivedShown) {
            driverArrivedShown = true
            CommonDialog.Builder(getApplicationContext())
                .setTitle(getResources().getString(R.string.sync_dialog_notice_title))
                .setMessage(getResources().getString(R.string.sync_dialog_notice_msg))
                .setCancelable(false)
                .setPositiveButton(
                    getResources().getString(R.string.sync_dialog_notice_know),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onClick(dialog: CommonDialog?, which: View?) {
                            dialog!!.dismiss()
                            exitState = 1
                            finish()
                        }
                    })
                .setDefaultStyle()
                .build()
                .show(supportFragmentManager, "map-sync-driver_arrived")
            DepartureTracker.trackDriverArrivedShow(
                buildOrderStartPoi(),
                currentPoi,
                orderId
            )
        }
    }

    private fun updateEtaContent() {
        if (orderProperty != null) {
            // Skipped once the driver has arrived, so the arrived message set by showDriverArrived
            // stays. The bottom flag is true when the remaining distance is 100 or less: 80 gives
            // true, 150 gives false.
            if (!orderProperty!!.isDriverArrived) {
                departureTopOrderInforView.setBottomContent(
                    if (syncTripManager!!.getRemainingDistance() <= 100) true else false
                )
                departureTopOrderInforView.setEdaContent(SyncTripUtils.formatDistance(syncTripManager!!.getRemainingDistance()))
                departureTopOrderInforView.setEtaContent(SyncTripUtils.formatEta(syncTripManager!!.getRemainingTime()))
            }
        }
    }

    private fun adjustMapPadding() {
        if (!useMapPadding) {
            return
        }
        // Runs 100 ms later and sets the logo and scale bottom margins to the card's current
        // height, bottom minus top; a card laid out from 1500 to 2100 px gives 600. Nothing
        // happens if the map is gone or the activity is destroyed by then.
        ThreadUtils.postDelayed({
            if (map != null && map?.uiSettings != null) {
                if (commonConfirmBottomCardLayout != null) {
                    if (!SyncTripUtils.isActivityDestroyed(this@SyncDepartureModifyActivity)) {
                        val newMapMargin: Int =
                            commonConfirmBottomCardLayout.getBottom() - commonConfirmBottomCardLayout.getTop()
                        map?.uiSettings?.setLogoBottomMargin(newMapMargin)
                        map?.uiSettings?.setScaleBottomMargin(newMapMargin)
                    }
                }
            }
        }, 100)
    }


    /**
     * Inner class so the host's calls act on this activity's state: push messages and car icon
     * refreshes go to the trip manager when it exists, order updates go through
     * handleOrderProperty, and a close request sets exitState to 1 so finish skips the quit
     * dialog.
     */
    inner class InnerRealTimeInforGetter : SyncTripRealTimeInfoGetter {
        override fun onPushMsgReceived(message: SyncTripPushMessage?) {
            if (syncTripManager != null) {
                syncTripManager?.onPushMessage(message)
            }
        }

        override fun setSyncTripOrderProperty(property: SyncTripOrderProperty?) {
            SyncTripLog.log("SyncDeparture-setSyncTripOrderProperty $property")
            handleOrderProperty(property)
        }

        override fun setCarMarkerBitmap() {
            if (syncTripManager != null) {
                syncTripManager?.setCarIcon(DepartureModel.getInstance()?.getCarIcon())
            }
        }

        override fun closeDepartureActivity() {
            exitState = 1
            finish()
        }
    }

    /**
     * The confirm dialog is skipped when the user has switched it off or the point equals the
     * order's start, and the result is returned at once. Otherwise cancel keeps the screen open
     * (tracked as 1) and submit returns the result (tracked as 0); the checkbox choice is stored
     * immediately.
     */
    private fun showModifyDialog() {
        //是否需要弹窗
        if (!DepartureSettings.shouldShowModifyDialog() || isSameAddress()) {
            setResultAndFinish()
        } else {
            CommonDialog.Builder(getApplicationContext())
                .setTitle(getResources().getString(R.string.sync_dialog_modify_title))
                .setMessage(getResources().getString(R.string.sync_dialog_modify_msg))
                .setNegativeButton(
                    getResources().getString(R.string.sync_dialog_modify_cancel),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onClick(dialog: CommonDialog?, which: View?) {
                            dialog!!.dismiss()
                            DepartureTracker.trackModifyDialogAction(
                                buildOrderStartPoi(),
                                currentPoi,
                                1,
                                !DepartureSettings.shouldShowModifyDialog(),
                                orderId
                            )
                        }
                    })
                .setPositiveButton(
                    getResources().getString(R.string.sync_dialog_modify_submit),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onClick(dialog: CommonDialog?, which: View?) {
                            dialog!!.dismiss()
                            DepartureTracker.trackModifyDialogAction(
                                buildOrderStartPoi(),
                                currentPoi,
                                0,
                                !DepartureSettings.shouldShowModifyDialog(),
                                orderId
                            )
                            setResultAndFinish()
                        }
                    })
                .setCheckbox(
                    getResources().getString(R.string.sync_dialog_checkbox_msg),
                    object : CommonDialog.OnCheckedChangeListener {
                        override fun onCheckedChanged(isChecked: Boolean) {
                            DepartureSettings.setModifyDialogChecked(isChecked)
                            DepartureTracker.trackCheckboxChanged(isChecked, orderId)
                        }
                    })
                .setDefaultStyle()
                .setCancelable(false)
                .build()
                .show(
                    supportFragmentManager,
                    "map-sync-button_click"
                )
            DepartureTracker.trackModifyDialogShow(
                buildOrderStartPoi(),
                currentPoi,
                orderId
            )
        }
    }

    companion object {}

    /**
     * Handles a successful address result: the guide shows whenever a result carries the guide
     * flag 1, and only results with an address and base info go further. A point matching the
     * order's start gets the origin card state and the "old point" bubble; any other point gets
     * the normal state and a bubble only when the result has start bubble info. The first-result
     * early returns also skip adjustMapPadding at the end.
     */
    override fun onDepartureAddressChanged(
        departureAddress: CommonAddressResult?
    ) {
        SyncTripLog.log("SyncDeparture onDepartureAddressChanged->onDepartureAddressChanged:${departureAddress?.getDisplayName()}")
        val originPoint: RpcPoi? = buildOrderStartPoi()
        var originLatLng: LatLng? = null
        if (originPoint?.base_info != null) {
            originLatLng = LatLng(
                originPoint.base_info.lat,
                originPoint.base_info.lng
            )
        }
        if (departureAddress != null && departureAddress.getIsShowPassengerGuide() == 1) {
            showPassengerGuide()
        }
        if (departureAddress != null) {
            if (departureAddress.getAddress() != null && departureAddress.getAddress().base_info != null) {
                DepartureTracker.trackAddressResult(
                    buildOrderStartPoi(),
                    departureAddress.getAddress(),
                    departureAddress.getOperation(),
                    departureAddress.getAbsorb(),
                    orderId
                )
                this.currentPoi = departureAddress.getAddress()
                if (LocationUtils.isSameLocation(originLatLng, LatLng(departureAddress.getAddress().base_info.lat, departureAddress.getAddress().base_info.lng))) {
                    //------原点布局切换------
                    SyncTripLog.log("SyncDeparture onDepartureAddressChanged->onDepartureAddressChanged(origin):${departureAddress.getDisplayName()}")
                    if (orderProperty != null && orderProperty!!.isDriverArrived) {
                        commonConfirmBottomCardLayout.setOriginAddressState(departureAddress)
                        commonConfirmBottomCardLayout.resetState()
                    } else {
                        commonConfirmBottomCardLayout.setOriginAddressState(departureAddress)
                    }
                    val originBaseInfo: RpcPoiBaseInfo? = departureAddress.getAddress().base_info
                    addressManager?.removeBubbles(true)
                    if (firstAddressChange) {
                        firstAddressChange = false
                        return
                    }
                    val bubble: CommonPoiSelectBubble? =
                        addressManager?.createBubble(CommonPoiSelectBubble::class.java, "order_after_start_poi_confirm")
                    if (bubble != null) {
                        bubble.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.sync_bubble_white_color
                            )
                        )
                        bubble.setText(ApolloUtil.getOnOldPoi(getApplication()))
                        bubble.setShowRightArrow(false)
                        bubble.show()
                    }
                } else {
                    //------拖动布局切换------
                    SyncTripLog.log("SyncDeparture onDepartureAddressChanged->onDepartureAddressChanged(not origin):${departureAddress.getDisplayName()}")
                    if (orderProperty != null && orderProperty!!.isDriverArrived) {
                        commonConfirmBottomCardLayout.setNormalAddressState(departureAddress)
                        commonConfirmBottomCardLayout.resetState()
                    } else {
                        commonConfirmBottomCardLayout.setNormalAddressState(departureAddress)
                    }

                    // Bubble text, text colour, tips text and tips colour come from bubbleTop and
                    // bubbleBottom; any missing part is passed as null.
                    if (departureAddress.getAddress() != null && departureAddress.getAddress().extend_info != null
                        && departureAddress.getAddress().extend_info.startBubbleInfo != null
                    ) {
                        val iconUrl: String? =
                            if (departureAddress.getAddress()?.extend_info?.startBubbleInfo != null) departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleIcon else null
                        addressManager?.removeBubbles(true)
                        if (firstAddressChange) {
                            firstAddressChange = false
                            return
                        }
                        val bubble: CommonPoiSelectBubble? =
                            addressManager?.createBubble(CommonPoiSelectBubble::class.java, "order_after_start_poi_confirm")
                        if (bubble != null) {
                            bubble.setText(
                                (if (departureAddress.getAddress()?.extend_info?.startBubbleInfo != null && departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleTop != null) departureAddress.getAddress().extend_info.startBubbleInfo.bubbleTop.content else null)
                            )
                            bubble.setTextColor(
                                if (departureAddress.getAddress()?.extend_info?.startBubbleInfo != null && departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleTop != null) departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleTop?.contentColor else null
                            )
                            bubble.setTipsText(
                                if (departureAddress.getAddress()?.extend_info?.startBubbleInfo != null && departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleBottom != null) departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleBottom?.content else null
                            )
                            bubble.setTipsTextColor(
                                if (departureAddress.getAddress()?.extend_info?.startBubbleInfo != null && departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleBottom != null) departureAddress.getAddress()?.extend_info?.startBubbleInfo?.bubbleBottom?.contentColor else null
                            )
                            // The left icon is set only for a non-empty URL.
                            if (!iconUrl.isNullOrEmpty()) {
                                bubble.setLeftIconUrl(iconUrl)
                            }
                            bubble.setShowRightArrow(false)
                            bubble.show()
                        }
                    }
                }
                adjustMapPadding()
            }
        }
    }

    /**
     * City changes are only logged; the card and bubble stay as they are.
     */
    override fun onDepartureCityChanged(address: CommonAddressResult?) {
        SyncTripLog.log("SyncDeparture OnDepartureAddressChangedListener->onDepartureCityChanged...")
    }


}
