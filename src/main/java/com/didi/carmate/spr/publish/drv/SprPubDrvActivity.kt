/*
 * Turns a launch URI into intent extras, checks them, builds origin and destination addresses from
 * them and hands everything to SprPubDrvVM. The screen is then driven by four live-data streams:
 * pub-area items, cost calculation, publish progress and server control actions. Cost results
 * switch the shimmer, error and route-panel views and schedule a periodic refresh through
 * SprPubLoopHandler, whose onLoop callback asks the view model to recalculate. A publish can be
 * started by the button, by a control action or by a reconfirm event, each passing its own source
 * code to prePublishRoute. A loading result from the publish stream always cancels the pending
 * refresh; a cost loading result cancels it only when the result carries data.
 */
package com.didi.carmate.spr.publish.drv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.livedata.ObserverWrapper
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.net.model.ControlAction
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView
import com.didi.carmate.common.spr.widget.SprDrvOperationView
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.framework.AppContextHolder
import com.didi.carmate.gear.DebugConfig
import com.didi.carmate.microsys.Logger
import com.didi.carmate.publish.R
import com.didi.carmate.publish.widget.pubarea.BtsPubAreaLayout
import com.didi.carmate.publish.widget.pubarea.PubAreaController
import com.didi.carmate.publish.widget.pubarea.PubAreaListener
import com.didi.carmate.publish.widget.pubarea.PubAreaModel
import com.didi.carmate.spr.publish.api.SprPublishEventObservable
import com.didi.carmate.spr.publish.base.SprPubResult
import com.didi.carmate.spr.publish.base.util.SprPubLoopHandler
import com.didi.carmate.spr.publish.drv.trace.RouteTracker
import com.didi.carmate.spr.publish.drv.trace.TraceReporter
import com.didi.carmate.spr.publish.widget.SprPubDrvPriceView
import com.didi.carmate.spr.publish.widget.SprPubDrvRoutePanelView
import com.didi.carmate.spr.publish.widget.shimmer.SprPubDrvShimmerView
import com.didi.carmate.widget.ui.BtsDotLoadingView
import com.didi.carmate.widget.ui.BtsNetLoadingView
import com.didi.carmate.widget.ui.DrawableBuilder
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is itself the listener for pub-area clicks, loop ticks and route-panel changes, so
 * these callbacks all run against its views and its single view model.
 */
class SprPubDrvActivity :
    BtsBaseOpActivity(),
    PubAreaListener,
    SprPubLoopHandler.Callback,
    SprPubDrvRoutePanelView.SwitchRouteCallback {
    // region url
    // 出发地
    private val PRM_FROM_CITY_ID = "from_city_id"
    private val PRM_FROM_LAT = "from_lat"
    private val PRM_FROM_LNG = "from_lng"
    private val PRM_FROM_POI_ID = "starting_poi_id"
    private val PRM_FROM_NAME = "from_name"
    private val PRM_FROM_ADDRESS = "from_address"
    private val PRM_FROM_CITY_NAME = "from_city_name"
    private val PRM_FROM_COUNTRY_ISO_CODE = "from_country_iso_code"
    // 目的地
    private val PRM_TO_CITY_ID = "to_city_id"
    private val PRM_TO_LAT = "to_lat"
    private val PRM_TO_LNG = "to_lng"
    private val PRM_TO_POI_ID = "dest_poi_id"
    private val PRM_TO_NAME = "to_name"
    private val PRM_TO_ADDRESS = "to_address"
    private val PRM_TO_CITY_NAME = "to_city_name"
    private val PRM_TO_COUNTRY_ISO_CODE = "to_country_iso_code"
    /**
     * The coordinate type is parsed as an int with default 0 and written to both the origin and
     * the destination address.
     */
    private val PRM_CHECK = "coordinate_type"
    private val PRM_SETUP_TIME = "setup_time"
    private val PRM_CAR_ID = "car_id"
    private val PRM_CAR_NUMBER = "car_number"
    private val PRM_SEAT_COUNT = "seat_count"
    private val PRM_IS_HAVE_FRIEND = "have_friend"
    /**
     * Unlike the other keys this one is camelCase; initData compares its parsed value with 1, so
     * any other value, or a missing one, becomes 0.
     */
    private val PRM_IS_CAR_POOLING = "isCarPooling"
    private val PRM_OLD_ROUTE_ID = "old_route_id"
    private val PRM_OP_TYPE = "op_type"
    private val PRM_FROM_SOURCE = "from_source"
    private val PRM_ROUTE_ID = "route_id"
    private val PRM_PUB_ROUTE_TYPE = "pub_route_type"
    private val PRM_FROM_PAGE = "from_page"
    // endregion

    private lateinit var returnView: ImageView
    private lateinit var pubAreaLayout: BtsPubAreaLayout
    private lateinit var routePanelView: SprPubDrvRoutePanelView
    private lateinit var btnPublish: Button
    private lateinit var safeGuardView: BtsSafeGuardView
    private lateinit var priceView: SprPubDrvPriceView
    private lateinit var netErrorContainer: View
    private lateinit var netErrorView: BtsNetLoadingView
    /**
     * Nullable and used only through safe calls; both are assigned in initViews before any cost
     * result can arrive.
     */
    private var shimmerView: SprPubDrvShimmerView? = null
    private var dotLoadingView: BtsDotLoadingView? = null

    private lateinit var viewModel: SprPubDrvVM
    /**
     * Created in initViewModel, which runs before initMap and before any pub-area binding, so the
     * map and pub-area click handlers find it already set.
     */
    private var pickerView: SprPubDrvPickerView? = null
    private var operationView: SprPubDrvOperationView? = null
    /**
     * Created lazily on the first publish loading result and set back to null on error or success,
     * so each later publish attempt builds a new dialog.
     */
    private var loadingDialog: CommonDialog? = null
    private lateinit var mapController: SprPubDrvMapC
    private var routeData: RouteTracker? = null
    /**
     * Captured in initData from the extras and passed to the trace reporter when the origin or
     * destination is tapped on the map.
     */
    private var fromName: String? = null
    private var toName: String? = null

    /**
     * Field initializers run before onCreate, so the loop handler exists even when initViewModel
     * fails and the activity finishes early.
     */
    private val loopHandler: SprPubLoopHandler = SprPubLoopHandler(this, this)
    private val pubAreaController: PubAreaController = PubAreaController(this, this, 2)

    companion object {
        public fun start(context: Context, uri: Uri) {
            val intent = Intent(context, SprPubDrvActivity::class.java)
            val bundle = Bundle()
            // Each query parameter is copied under the same literal key, and these keys must match
            // the PRM_ constants that initData reads. A parameter missing from the URI is stored
            // as null, which initData later parses to its default (0, 0.0 or a fallback string).
            bundle.putString("from_city_id",uri.getQueryParameter("from_city_id"))
            bundle.putString("from_lat",uri.getQueryParameter("from_lat"))
            bundle.putString("from_lng",uri.getQueryParameter("from_lng"))
            bundle.putString("starting_poi_id",uri.getQueryParameter("starting_poi_id"))
            bundle.putString("from_name",uri.getQueryParameter("from_name"))
            bundle.putString("from_address",uri.getQueryParameter("from_address"))
            bundle.putString("from_city_name",uri.getQueryParameter("from_city_name"))
            bundle.putString("from_country_iso_code",uri.getQueryParameter("from_country_iso_code"))
            bundle.putString("to_city_id",uri.getQueryParameter("to_city_id"))
            bundle.putString("to_lat",uri.getQueryParameter("to_lat"))
            bundle.putString("to_lng",uri.getQueryParameter("to_lng"))
            bundle.putString("dest_poi_id",uri.getQueryParameter("dest_poi_id"))
            bundle.putString("to_name",uri.getQueryParameter("to_name"))
            bundle.putString("to_address",uri.getQueryParameter("to_address"))
            bundle.putString("to_city_name",uri.getQueryParameter("to_city_name"))
            bundle.putString("to_country_iso_code",uri.getQueryParameter("to_country_iso_code"))
            bundle.putString("coordinate_type",uri.getQueryParameter("coordinate_type"))
            bundle.putString("setup_time",uri.getQueryParameter("setup_time"))
            bundle.putString("car_id",uri.getQueryParameter("car_id"))
            bundle.putString("car_number",uri.getQueryParameter("car_number"))
            bundle.putString("seat_count",uri.getQueryParameter("seat_count"))
            bundle.putString("have_friend",uri.getQueryParameter("have_friend"))
            bundle.putString("isCarPooling",uri.getQueryParameter("isCarPooling"))
            bundle.putString("old_route_id",uri.getQueryParameter("old_route_id"))
            bundle.putString("op_type",uri.getQueryParameter("op_type"))
            bundle.putString("from_source",uri.getQueryParameter("from_source"))
            bundle.putString("route_id",uri.getQueryParameter("route_id"))
            bundle.putString("pub_route_type",uri.getQueryParameter("pub_route_type"))
            bundle.putString("from_page",uri.getQueryParameter("from_page"))
            intent.putExtras(bundle)
            if (context !is Activity) {
                //非activity启动activity，需要添加NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Views must exist before initViewModel, because its observers and initData use pubAreaLayout
     * and safeGuardView. When the extras are invalid the activity has already called finish, so
     * the map and event-bus setup are skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this, true, resources.getColor(android.R.color.transparent))
        sendOpEventWithArgs(getOpPageId())
        setContentView(R.layout.spr_activity_pub_drv)
        initViews()
        if (!initViewModel()) {
            return
        }
        initMap()
        // Guards against registering the same subscriber twice if registration has already
        // happened.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the safe-guard view is
        // shown again whenever the screen returns to the front.
        safeGuardView.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration at the end of onCreate and stops the login, logout and
        // reconfirm handlers from firing after destruction.
        EventBusHelper.getInstance().unregister(this)
    }

    override fun getFromSource(): String {
        return "100617"
    }

    override fun getOpPageId(): String {
        return "op_spr_pub_drv"
    }

    private fun initMap() {
        // The map controller attaches to the content root and follows the activity lifecycle. Its
        // origin and destination taps open the first or second picker and report a trace with the
        // names captured in initData.
        mapController = SprPubDrvMapC(this, findViewById<ViewGroup>(android.R.id.content))
        lifecycle.addObserver(mapController)
        mapController.setListener(object : SprPubDrvMapC.Listener {
            override fun onFromClick() {
                pickerView?.showFirstPicker()
                TraceReporter.traceFromClick(fromName, routeData?.getTraceInfo())
            }

            override fun onToClick() {
                pickerView?.showSecondPicker()
                TraceReporter.traceToClick(toName, routeData?.getTraceInfo())
            }
        })
    }

    private fun initViews() {
        netErrorContainer = findViewById(R.id.spr_pub_drv_net_error_container)
        netErrorView = findViewById(R.id.spr_pub_drv_net_error_view)
        netErrorView.setErrorViewVerticalBias(0.5f)
        netErrorView.setRetryListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                // Retry passes true as the second argument, unlike the loop and login refreshes,
                // which pass false twice.
                viewModel.refreshCalCost(false, true)
            }
        })
        // In Android, setting even a null click listener makes the view clickable, so the error
        // container absorbs touches instead of letting them reach the views beneath it.
        netErrorContainer.setOnClickListener(null)

        val shimmerLayout: FrameLayout = findViewById(R.id.spr_pub_drv_shimmer_layout_container)
        shimmerView = SprPubDrvShimmerView(this)
        if (shimmerView != null) {
            shimmerView!!.setFitsSystemWindows(true)
            shimmerLayout.addView(shimmerView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        dotLoadingView = findViewById<BtsDotLoadingView>(R.id.spr_pub_drv_shimmer_dot_loading_view)
        dotLoadingView?.setMinDotColor(Color.WHITE)
        dotLoadingView?.setMaxDotColor(Color.WHITE)

        returnView = findViewById(R.id.spr_pub_return)
        // If no context is available the drawable stays null and the return button shows no image.
        val drawable: Drawable? = context?.let {
            DrawableBuilder(it).setWidth(resources.getDimension(R.dimen.dimen_20_dip), false)
                    .setHeight(resources.getDimension(R.dimen.dimen_16_dip), false)
                    .setColorRes(R.color.bts_color_172C37).build()
        }
        returnView.setImageDrawable(drawable)

        pubAreaLayout = findViewById(R.id.spr_pub_area_layout)
        routePanelView = findViewById(R.id.spr_pub_route_panel_view)
        routePanelView.setSwitchRouteCallback(this)
        btnPublish = findViewById(R.id.spr_pub_button)
        priceView = findViewById(R.id.spr_pub_price)
        safeGuardView = findViewById(R.id.spr_pub_safe_guard)

        pubAreaLayout.init(true)

        btnPublish.setText(ResUtils.getString(R.string.spr_pub_drv_pub_btn))
        returnView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                finish()
            }
        })
        btnPublish.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                // Source code 1 marks the button; control actions use 2 and reconfirm events use
                // 3, and prePublishRoute logs the source with the result.
                prePublishRoute(1)
            }
        })

        operationView = SprPubDrvOperationView(this, findViewById<SprDrvOperationView>(R.id.spr_pub_operation))

        // Posting defers the op event until the layout is attached and the current main-thread
        // work has finished.
        pubAreaLayout.post {
            postOpEventIfTop(getOpPageId())
        }
    }

    /**
     * All observers are attached before initData and startLoad, so the results of the first load
     * reach the handlers. The method returns false only after showing the error toast and calling
     * finish, and onCreate uses that to stop setup.
     */
    private fun initViewModel(): Boolean {
        viewModel = ViewModelProviders.of(this).get(SprPubDrvVM::class.java)
        pickerView = SprPubDrvPickerView(this, viewModel)
        viewModel.getPubAreaLiveData().observe(this, Observer { data: PubAreaModel.PubAreaInfo? ->
            Logger.get().debug("SprPublishDrvActivity", "[handleRefreshPubArea] $data")
            if (data != null) {
                pubAreaLayout.bindData(data, pubAreaController)
            }
        })
        viewModel.getCalCostLiveData().observe(this, Observer { data: SprPubResult<CalCostData.Info>? ->
            Logger.get().debug("SprPublishDrvActivity", "[handleRefreshCalCostData] $data")
            if (data != null) {
                handleCalCostData(data)
            }
        })
        viewModel.getPublishRouteLiveData().observe(this, ObserverWrapper { data: SprPubResult<SprPubDrvPublishInfo>? ->
            Logger.get().debug("SprPublishDrvActivity", "[handlePublishRouteData] $data")
            if (data != null) {
                handlePublishRoute(data)
            }
        })
        viewModel.getControlActionLiveData().observe(this, ObserverWrapper { data: ControlAction? ->
            Logger.get().info("SprPublishDrvActivity", "[onControlAction] data=" + data)
            if (data != null) {
                handleControlAction(data)
            }
        })
        if (!initData()) {
            ToastUtils.show(this, ResUtils.getString(R.string.spr_pub_drv_error_toast))
            finish()
            return false
        }
        viewModel.startLoad()
        return true
    }

    /**
     * Both endpoints are required: the method rejects a missing or empty name, or a city id that
     * parses to 0. For example, a URI without from_city_id gives fromCityId 0, so the method logs
     * an error and returns false. Coordinates default to 0.0 and are not checked.
     */
    private fun initData(): Boolean {
        val coordinateType = ColorUtils.parseInt(intent.getStringExtra(PRM_CHECK), 0)
        // 初始化出发地址
        val fromCityId = ColorUtils.parseInt(intent.getStringExtra(PRM_FROM_CITY_ID), 0)
        var fromCityName = intent.getStringExtra(PRM_FROM_CITY_NAME)
        val fromLat = ColorUtils.parseDouble(intent.getStringExtra(PRM_FROM_LAT), 0.0)
        val fromLng = ColorUtils.parseDouble(intent.getStringExtra(PRM_FROM_LNG), 0.0)
        val startingPoiId = intent.getStringExtra(PRM_FROM_POI_ID)
        fromName = intent.getStringExtra(PRM_FROM_NAME)
        val fromAddress = intent.getStringExtra(PRM_FROM_ADDRESS)
        val fromCountryIsoCode = intent.getStringExtra(PRM_FROM_COUNTRY_ISO_CODE)
        if (TextUtils.isEmpty(fromName) || fromCityId == 0) {
            Logger.get().error("SprPublishDrvActivity", "[initData] ERROR. fromName=" + fromName
                    + " |fromCityId=" + fromCityId)
            return false
        }
        val fromAddr = Address()
        fromAddr.setCityId(fromCityId)
        fromAddr.setLatitude(fromLat)
        fromAddr.setLongitude(fromLng)
        fromAddr.setUid(startingPoiId)
        fromAddr.setDisplayName(fromName)
        fromAddr.setAddress(fromAddress)
        fromAddr.setCityName(fromCityName)
        fromAddr.setCountryCode(fromCountryIsoCode)
        fromAddr.setCoordinateCode(coordinateType)

        // 初始化到达地址
        val toCityId = ColorUtils.parseInt(intent.getStringExtra(PRM_TO_CITY_ID), 0)
        val toCityName = intent.getStringExtra(PRM_TO_CITY_NAME)
        val toLat = ColorUtils.parseDouble(intent.getStringExtra(PRM_TO_LAT), 0.0)
        val toLng = ColorUtils.parseDouble(intent.getStringExtra(PRM_TO_LNG), 0.0)
        val destPoiId = intent.getStringExtra(PRM_TO_POI_ID)

        toName = intent.getStringExtra(PRM_TO_NAME)
        val toAddress = intent.getStringExtra(PRM_TO_ADDRESS)
        val toCountryIsoCode = intent.getStringExtra(PRM_TO_COUNTRY_ISO_CODE)
        if (TextUtils.isEmpty(toName) || toCityId == 0) {
            Logger.get().error("SprPublishDrvActivity", "[initData] ERROR. toName=" + toName
                    + " |toCityId=" + toCityId)
            return false
        }
        val toAddr = Address()
        toAddr.setCityId(toCityId)
        toAddr.setLatitude(toLat)
        toAddr.setLongitude(toLng)
        toAddr.setUid(destPoiId)
        toAddr.setDisplayName(toName)
        toAddr.setAddress(toAddress)
        toAddr.setCityName(toCityName)
        toAddr.setCountryCode(toCountryIsoCode)
        toAddr.setCoordinateCode(coordinateType)

        // 获取出发时间
        val date_second = ColorUtils.parseLong(intent.getStringExtra(PRM_SETUP_TIME), 0L) * 1000

        val carId: String? = intent.getStringExtra(PRM_CAR_ID)
        val carNumber: String? = intent.getStringExtra(PRM_CAR_NUMBER)
        val selectSeatCount: Int = ColorUtils.parseInt(intent.getStringExtra(PRM_SEAT_COUNT), 0)
        val haveFriend: Int = ColorUtils.parseInt(intent.getStringExtra(PRM_IS_HAVE_FRIEND), 0)
        // The carpool flag is normalized: "1" gives 1, while "2", "abc" or a missing value give 0.
        val carpooling: Int =  if (ColorUtils.parseInt(intent.getStringExtra(PRM_IS_CAR_POOLING), 0) == 1) 1 else 0
        var initSeatData: BtsSeatPickerData.SeatResult? = null
        // Preset seat data is built only when seat_count parses above 0, otherwise it stays null.
        // With seat_count "2", selectSeatNum is 2 while seatCount is fixed at -1, and
        // showCarNumber is true only for a non-empty car number.
        if (selectSeatCount > 0) {
            initSeatData = BtsSeatPickerData.SeatResult()
            initSeatData.carId = carId
            initSeatData.seatCount = -1
            initSeatData.selectSeatNum = selectSeatCount
            initSeatData.haveFriend = haveFriend
            initSeatData.carpooling = carpooling
            initSeatData.carNumber = carNumber
            initSeatData.showCarNumber = !TextUtils.isEmpty(carNumber)
        }

        var opType = intent.getStringExtra(PRM_OP_TYPE)
        val oldRouteId = intent.getStringExtra(PRM_OLD_ROUTE_ID)
        // When from_source is absent, the string "199" is used for both the safe-guard view and
        // the view model; from_page falls back to an empty string.
        val canBeSource = intent.getStringExtra(PRM_FROM_SOURCE) ?: "199"

        val fromPage = intent.getStringExtra(PRM_FROM_PAGE) ?: ""
        var routeId = intent.getStringExtra(PRM_ROUTE_ID)
        var pubRouteType = ColorUtils.parseInt(intent.getStringExtra(PRM_PUB_ROUTE_TYPE), 0)
        Logger.get().info("SprPublishDrvActivity", "pubRouteType==========" + pubRouteType)

        var numEntranceSource = "100617"

        // The safe-guard view is set up here rather than in initViews, so it needs the views to be
        // bound already and the source resolved above.
        safeGuardView.init(true, 2, canBeSource, null,null,1)
        viewModel.initData(fromAddr, toAddr, date_second, initSeatData, oldRouteId, canBeSource, opType, routeId,
                pubRouteType, fromPage, numEntranceSource)
        return true
    }

    /**
     * A non-positive interval schedules nothing, so a cost result with interval 0 leaves polling
     * stopped until something else requests a refresh.
     */
    private fun startLoop(interval: Long) {
        if (interval <= 0L) {
            return
        }
        if (DebugConfig.debug) {
            Logger.get().debug("SprPublishDrvActivity", "[startLoop] interval=" + interval)
        }
        loopHandler.scheduleLoop(interval)
    }

    /**
     * The publish button state follows every result that carries data, whatever its kind, and a
     * result without data changes nothing. Success hides the error, stops loading effects, rebinds
     * the panels and reschedules the loop. Loading hides the error, starts the shimmer only when
     * the result asks for it, and cancels the loop. Error shows the error view but still
     * reschedules with the result's interval, so polling goes on after a failure.
     */
    private fun handleCalCostData(result: SprPubResult<CalCostData.Info>) {
        result.data?.let {
            updatePublishButton(it.isPublishEnabled())
        }
        if (result is SprPubResult.Success) {
            result.data?.let {
                ViewUtils.gone(netErrorContainer)
                netErrorView.hideError()
                shimmerView?.stopShimmer()
                dotLoadingView?.stop()
                refreshCalCostData(it)
                startLoop(it.getLoopInterval())
            }
        } else if (result is SprPubResult.Loading) {
            result.data?.let {
                ViewUtils.gone(netErrorContainer)
                netErrorView.hideError()
                if (it.isShowShimmer()) {
                    shimmerView?.startShimmer()
                    dotLoadingView?.start()
                }
                loopHandler.cancelLoop()
            }
        } else if (result is SprPubResult.Error) {
            result.data?.let {
                ViewUtils.visible(netErrorContainer)
                netErrorView.showError()
                shimmerView?.stopShimmer()
                dotLoadingView?.stop()
                startLoop(it.getLoopInterval())
            }
        }
    }

    /**
     * Loading stops polling and shows the publishing dialog, reusing an existing one. Error only
     * dismisses the dialog; nothing here restarts the loop. Success notifies publish observers,
     * dispatches the returned scheme if there is one, and finishes the activity even when the
     * result carries no data.
     */
    private fun handlePublishRoute(result: SprPubResult<SprPubDrvPublishInfo>) {
        if (result is SprPubResult.Loading) {
            loopHandler.cancelLoop()
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(this,
                        ResUtils.getString(R.string.spr_drv_publishing_route), false)
            }
            loadingDialog?.show("publish_route_dialog")
        } else if (result is SprPubResult.Error) {
            loadingDialog?.dismiss()
            loadingDialog = null
        } else if (result is SprPubResult.Success) {
            loadingDialog?.dismiss()
            loadingDialog = null
            result.data?.let {
                SprPublishEventObservable.INSTANCE.notifyPublishRouteSuccess()
                it.scheme?.let { scheme ->
                    val switchBusiness = if (AppContextHolder.isStandaloneApp()) "&is_switch_business=0" else ""
                    Dispatcher.getInstance().dispatch(this, scheme + switchBusiness)
                }
            }
            finish()
        }
    }

    /**
     * Publish re-enters prePublishRoute with source 2, Jump dispatches the URL only when it is
     * non-null, and Close finishes the screen. Any other action is only logged.
     */
    private fun handleControlAction(action: ControlAction) {
        if (action is ControlAction.Publish) {
            prePublishRoute(2)
        } else if (action is ControlAction.Jump) {
            action.getUrl()?.let {
                Dispatcher.getInstance().dispatch(this, it)
            }
        } else if (action is ControlAction.Close) {
            finish()
        } else {
            Logger.get().error("SprPublishDrvActivity", "[handleControlAction] unhandle action -> " + action)
        }
    }

    /**
     * The route panel is shown and rebound only when the info asks for it, and hidden otherwise.
     * The button text is replaced only when the info supplies one, so a null keeps the previous
     * label.
     */
    private fun refreshCalCostData(info: CalCostData.Info) {
        Logger.get().error("SprPublishDrvActivity", "[refreshCalCostData]")
        if (info.isShowRoutePanel()) {
            ViewUtils.visible(routePanelView)
            routePanelView.bindRoutes(info.getRoutes(), info.getSelectedRoute(), info.getRouteTips())
        } else {
            ViewUtils.gone(routePanelView)
        }
        operationView?.setNotices(info.getNotices())
        info.getPublishButtonText()?.let {
            btnPublish.text = it
        }
        priceView.bindPriceInfo(info.getPriceInfo())
    }

    /**
     * Selected is always the inverse of enabled, so a disabled button is also marked selected.
     */
    private fun updatePublishButton(enable: Boolean) {
        btnPublish.isSelected = !enable
        btnPublish.isEnabled = enable
    }

    //region pub_area
    override fun onPubAreaItemClick(viewId: Int, key: String?) {
        Logger.get().debug("SprPublishDrvActivity", "[onPubAreaItemClick] viewId=$viewId |key=$key")
        // The item's view id is passed to the picker, which decides what to open.
        pickerView?.showPicker(viewId, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the picker view, whatever the request code.
        pickerView?.onActivityResult(requestCode, resultCode, data)
    }

    //endregion

    override fun onLoop() {
        // Each tick requests a quiet recalculation. The Loading result that follows cancels the
        // loop, and a Success or Error result reschedules it, so polling continues while the
        // server returns positive intervals.
        Logger.get().debug("SprPublishDrvActivity", "[onLoopRequest]")
        viewModel.refreshCalCost(false, false)
    }

    /**
     * Returns true only when the view model reports 0. A result of 2 shows the invalid-route
     * toast, and any other non-zero code is only logged.
     */
    private fun prePublishRoute(sourceType: Int): Boolean {
        var result = viewModel.prePublishRoute(sourceType, BtsHttpCallback.ActivityCallback(this))
        Logger.get().info("SprPublishDrvActivity", "[prePublishRoute] source=" + sourceType
                + " |res=" + result)
        if (result == 2) {
            ToastUtils.show(this, ResUtils.getString(R.string.spr_pub_driver_invalid_navi_route_id))
        }
        return result == 0
    }

    override fun onMultiRouteChecked(checked: Boolean) {
        // The checked state is forwarded as is; any resulting refresh comes through the cost
        // stream.
        viewModel.setMultiRouteChecked(checked)
    }

    override fun onRouteSelected(naviRouteId: String, checked: Boolean) {
        // When the view model refuses the switch, a toast is shown and the screen is not changed
        // here.
        if (!viewModel.switchRoute(naviRouteId, checked)) {
            ToastUtils.show(this, ResUtils.getString(R.string.spr_pub_driver_disable_switch_route))
        }
    }

    //region event
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onLogoutEvent(event: OrderRouteEvents.LogoutEvent) {
        Logger.get().info("SprPublishDrvActivity", "[onLogoutEvent]")
        // Logging out stops the pending refresh; no refresh starts again until something requests
        // one, for example the login event below.
        loopHandler.cancelLoop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onLoginEvent(event: OrderRouteEvents.LoginEvent) {
        Logger.get().info("SprPublishDrvActivity", "[onLoginEvent]")
        // Requests a fresh calculation after login, and its result reschedules polling through
        // handleCalCostData.
        viewModel.refreshCalCost(false, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onReconfirmOpEvent(event: OrderRouteEvents.ReconfirmOpEvent) {
        // Only reconfirm operations of type 30 are handled. Their data is applied to the view
        // model before publishing with source 3; other types are ignored.
        if (event.op.type == 30) {
            viewModel.applyReconfirmData(event.op.data)
            prePublishRoute(3)
        }
    }
    //endregion
}
