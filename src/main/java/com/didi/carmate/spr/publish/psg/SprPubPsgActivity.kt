/*
 * Runs a passenger order-publishing screen. It reads route and trip parameters from the launch
 * intent, hands them to SprPubPsgVM, and renders that view model's live data for the publish area,
 * the fare estimate and order creation. Each fare result decides what the price view, publish
 * button and error overlay show, may run a control action, and can arm a polling loop whose ticks
 * call refresh on the view model again. Order creation goes through preCreateOrder, which checks
 * login state before delegating to the view model. EventBus login, logout and reconfirm events
 * restart, stop or re-trigger this flow between registration in onCreate and unregistration in
 * onDestroy.
 */
package com.didi.carmate.spr.publish.psg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.event.OrderRouteEvents as BtsEvents
import com.didi.carmate.common.layer.biz.cashier.BtsCashierHelper
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm as BtsGlobalConfigVm
import com.didi.carmate.common.livedata.ObserverWrapper
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.model.pub.BtsPubBaseResponse
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.net.model.ControlAction
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.common.utils.ParseUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.framework.AppContextHolder
import com.didi.carmate.framework.ServiceLocator
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.gear.DebugConfig
import com.didi.carmate.gear.login.LoginHelperFactory
import com.didi.carmate.microsys.Logger
import com.didi.carmate.publish.R
import com.didi.carmate.publish.widget.pubarea.PubAreaController as BtsPubAreaAdapter
import com.didi.carmate.publish.widget.pubarea.PubAreaModel as BtsPubAreaConfig
import com.didi.carmate.publish.widget.pubarea.BtsPubAreaLayout
import com.didi.carmate.publish.widget.pubarea.PubAreaListener as OnPubAreaItemClickListener
import com.didi.carmate.spr.publish.api.SprPublishEventObservable
import com.didi.carmate.spr.publish.base.SprPubResult as PubState
import com.didi.carmate.spr.publish.base.util.SprPubLoopHandler
import com.didi.carmate.spr.publish.psg.SprPubPsgCalCostModel.SprPubPsgCalCostInfo
import com.didi.carmate.spr.publish.psg.model.SprPubPsgCreateInfo
import com.didi.carmate.spr.publish.widget.SprPubPsgOperationView
import com.didi.carmate.spr.publish.widget.SprPubPsgPriceView
import com.didi.carmate.widget.ui.BtsLineArrowView
import com.didi.carmate.widget.ui.BtsNetLoadingView
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.theonebts.business.profile.service.BtsProfileService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 乘客发单页
 */
class SprPubPsgActivity : BtsBaseOpActivity(),
        OnPubAreaItemClickListener,
        SprPubLoopHandler.Callback,
        SprPubPsgOperationView.OperationCallback,
        SprPubPsgPriceView.PriceCallback {
    /**
     * The same literal is passed to mVM.initParams in initData.
     */
    override fun getFromSource(): String? = "100408"

    /**
     * This activity is passed for both constructor arguments. Scheduled ticks come back through
     * onLoop, which calls refresh. startLoop arms the loop, and cancelLoop stops it on fare
     * loading, order loading and logout.
     */
    private val loopHandler = SprPubLoopHandler(this, this)

    private lateinit var returnView: BtsLineArrowView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var pubAreaLayout: BtsPubAreaLayout
    private lateinit var pubPriceView: SprPubPsgPriceView
    private lateinit var btnPublish: Button
    private lateinit var operationView: SprPubPsgOperationView
    private lateinit var safeGuardView: BtsSafeGuardView
    private lateinit var mVM: SprPubPsgVM
    private lateinit var lottieBtnPublish: LottieAnimationView

    /**
     * Nullable because it can only be built in initViewModel, once mVM exists. Callers use ?. so a
     * picker request or activity result that arrives earlier is ignored.
     */
    private var pickerView: SprPubPsgPickerView? = null
    /**
     * Created lazily on the first order-creation Loading state. It is reset to null on Error or
     * Success, so the next submit builds a fresh dialog.
     */
    private var loadingDialog: CommonDialog? = null

    private lateinit var netErrorLoadingContainer: View
    private lateinit var netErrorLoadingView: BtsNetLoadingView

    /**
     * The activity is passed as the item listener, so clicks in the bound publish area arrive at
     * onPubAreaItemClick.
     */
    private val pubAreaAdapter = BtsPubAreaAdapter(this, this, 1)

    /**
     * setContentView must come before initViews because findViewById needs the layout. initViews
     * must run before initViewModel because its observers and initData touch the bound views, for
     * example safeGuardView.init. The isRegistered check avoids registering twice with EventBus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this, true, resources.getColor(android.R.color.white))
        sendOpEventWithArgs(getOpPageId())
        setContentView(R.layout.spr_activity_pub_psg)
        initViews()
        initViewModel()
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }
    }

    /**
     * Binds all lateinit views. Any access to them before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews() {
        returnView = findViewById(R.id.spr_pub_return)
        titleView = findViewById(R.id.spr_pub_title)
        subTitleView = findViewById(R.id.spr_pub_subtitle)
        pubAreaLayout = findViewById(R.id.spr_pub_area_layout)
        pubPriceView = findViewById(R.id.spr_pub_price)
        pubPriceView.setCallback(this)
        btnPublish = findViewById(R.id.spr_pub_button)
        operationView = findViewById(R.id.spr_pub_operation)
        operationView.setCallback(this)
        safeGuardView = findViewById(R.id.spr_pub_safe_guard)

        pubAreaLayout.init(true)
        titleView.text = ResUtils.getString(R.string.spr_pub_psg_title)
        subTitleView.text = ResUtils.getString(R.string.spr_pub_psg_sub_title)
        btnPublish.text = ResUtils.getString(R.string.spr_pub_psg_pub_btn)

        returnView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(p0: View?) {
                finish()
            }
        })

        btnPublish.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(p0: View?) {
                // Source 1 marks the publish button. Source 2 marks a control action and source 3
                // marks a reconfirm event. submitOrder is called right after preCreateOrder
                // returns.
                preCreateOrder(1)
                mVM.submitOrder()
            }
        })
        lottieBtnPublish = findViewById(R.id.spr_pub_button_anim)
        LottieUtils.loadAnimation(
                lottieBtnPublish,
                "https://static.assets.example/pinche/gift/resource/uslt6ds4v9-1613289233195-super_psg_pub_light_btn.zip",
                0)
        // A repeat count of -1 makes Lottie loop the animation indefinitely once playLottieAnim
        // starts it.
        lottieBtnPublish.repeatCount = -1

        netErrorLoadingView = findViewById(R.id.spr_pub_net_error_view)
        netErrorLoadingContainer = findViewById(R.id.spr_pub_net_error_container)
        netErrorLoadingView.setErrorViewVerticalBias(0.5f)
        netErrorLoadingView.setRetryListener(object : SafeClickListener() {
            override fun onSafeClick(p0: View?) {
                // Retrying from the full-page error view asks for a fare refresh with false as its
                // argument, the same call used by polling and login.
                mVM.refresh(false)
            }
        })
        // Passing null still marks the container clickable. While it is shown, it absorbs taps
        // instead of letting them reach the views beneath.
        netErrorLoadingContainer.setOnClickListener(null)

        // post defers clearOps to a later main-thread message, after the current layout setup has
        // finished.
        pubAreaLayout.post {
            clearOps()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. This is after safeGuardView.init, which initData performs during
        // onCreate.
        safeGuardView.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unconditional, pairing with the guarded register call in onCreate.
        EventBusHelper.getInstance().unregister(this)
    }

    private fun initViewModel() {
        // ViewModelProviders.of(this) returns the same SprPubPsgVM instance for this activity
        // across configuration changes.
        mVM = ViewModelProviders.of(this)[SprPubPsgVM::class.java]
        pickerView = SprPubPsgPickerView(this, mVM)
        mVM.getPubAreaData()
                .observe(this, Observer { handleRefreshPubArea(it) })
        mVM.getCalCostData()
                .observe(this, Observer { handleRefreshCalCostData(it) })
        // Null values are logged and then ignored, so only non-null states reach
        // updateCreateOrderState. The control-action observer below behaves the same way.
        mVM.getCreateOrderData()
                .observe(this, ObserverWrapper {
                    Logger.getInstance().info("SprPublishPsgActivity",
                            StringUtils2.concat("[onCreateOrder] data=", it))
                    it ?: return@ObserverWrapper
                    updateCreateOrderState(it)
                })
        mVM.getControlActionData()
                .observe(this, ObserverWrapper {
                    Logger.getInstance().info("SprPublishPsgActivity",
                            StringUtils2.concat("[onControlAction] data=", it))
                    it ?: return@ObserverWrapper
                    dispatchControlAction(it)
                })


        // Observers are attached first, then initParams runs through initData, then fetchData.
        // This order means the first request carries the intent parameters and its results reach
        // the observers.
        initData()
        mVM.fetchData()
    }

    /**
     * Loading cancels fare polling and shows a single non-cancelable dialog. Error only dismisses
     * that dialog. Success notifies listeners, shows an optional toast, dispatches an optional
     * scheme and finishes. Everything after the notification sits inside state.data?.apply, so a
     * Success with null data leaves the page open with the dialog gone.
     */
    private fun updateCreateOrderState(state: PubState<SprPubPsgCreateInfo>) {
        when (state) {
            is PubState.Loading<*> -> {
                loopHandler.cancelLoop()
                if (loadingDialog == null) {
                    loadingDialog = DialogFactory.create(this,
                            ResUtils.getString(R.string.spr_psg_booking_order),
                            false)
                }
                loadingDialog?.show("create_order_dialog")
            }
            is PubState.Error<*> -> {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
            is PubState.Success<*> -> {
                loadingDialog?.dismiss()
                loadingDialog = null
                SprPublishEventObservable.INSTANCE.notifyCreateOrderSuccess()
                state.data?.apply {
                    // ifEmpty { null } turns an empty message into null, so no blank toast is
                    // shown.
                    successMsg?.ifEmpty { null }?.let {
                        ToastUtils.show(this@SprPubPsgActivity, it)
                    }
                    scheme?.let { pubScheme ->
                        val scheme = StringBuilder().apply {
                            append(pubScheme)
                            // Example: a scheme "a?b=1" becomes "a?b=1&is_switch_business=0" when
                            // isSwitchBusiness() is true, and stays "a?b=1" otherwise.
                            append(if (AppContextHolder.isSwitchBusiness()) "&is_switch_business=0" else "")
                        }.toString()
                        Dispatcher.getInstance().dispatch(this@SprPubPsgActivity, scheme)
                    }
                    finish()

                }
            }
        }
    }

    /**
     * The when has no else branch, so a null action or any other ControlAction subtype does
     * nothing. The same path handles actions from the control-action LiveData and those embedded
     * in fare results.
     */
    private fun dispatchControlAction(action: ControlAction?) {
        when (action) {
            is ControlAction.CreateOrder -> {
                preCreateOrder(2)
            }
            is ControlAction.Cashier -> {
                val data = action.data
                val orderId = data.orderId
                // The cashier opens only for a non-empty order id. A null or empty id skips
                // payment silently.
                if (!orderId.isNullOrEmpty()) {
                    BtsCashierHelper.startPay(this, orderId, 0,
                            data.extraParams,
                            PrePayCashierCallback(data, this))
                }
            }
            is ControlAction.Scheme -> {
                action.scheme?.let {
                    Dispatcher.getInstance().dispatch(this, it)
                }
            }
            is ControlAction.Close -> {
                finish()
            }
        }
    }

    /**
     * A nested rather than inner class, so it reaches the page only through the activity it is
     * given. onSuccess acts only when successScheme is non-null. It then notifies order success,
     * dispatches that scheme and finishes the page. Cancel and failure take no page action.
     */
    class PrePayCashierCallback(private val data: BtsPubBaseResponse.BtsPubPrePayData,
                                private val activity: SprPubPsgActivity) :
            BtsCashierHelper.CashierHost {

        override fun onSuccess(result: String?) {
            data.successScheme?.let {
                SprPublishEventObservable.INSTANCE.notifyCreateOrderSuccess()
                Dispatcher.getInstance().dispatch(activity, it)
                activity.finish()
            }
        }

        override fun onCancel() {
        }

        override fun onFailed(result: BtsBaseObject?): Boolean {
            return false
        }

    }

    /**
     * Called after Success and Error fare states. A loopInterval of 0 or below skips scheduleLoop,
     * so polling only continues while each response keeps supplying a positive interval.
     */
    private fun startLoop(interval: Long) {
        // Only a positive interval starts polling
        interval.takeIf { it > 0 }?.let {
            if (DebugConfig.debug) {
                Logger.getInstance().debug("SprPublishPsgActivity",
                        StringUtils2.concat("[startLoop] interval=", interval))
            }
            loopHandler.scheduleLoop(it)
        }
    }

    /**
     * A null publish-area payload leaves the layout as it was. Otherwise the layout is rebound
     * with pubAreaAdapter, which routes item clicks back here.
     */
    private fun handleRefreshPubArea(data: BtsPubAreaConfig.PubAreaInfo?) {
        Logger.getInstance().debug("SprPublishPsgActivity", "[handleRefreshPubArea] $data")
        data ?: return

        pubAreaLayout.bindData(data, pubAreaAdapter)
    }

    private fun handleRefreshCalCostData(state: PubState<SprPubPsgCalCostInfo>?) {
        Logger.getInstance().debug("SprPublishPsgActivity", "[handleRefreshCalCostData] $state")
        if (state != null) {
            updateCalCostState(state)
        }
    }

    /**
     * The toast step runs before the state switch, so a non-empty toast shows for Success, Loading
     * and Error alike. Each branch acts only when state.data is non-null. An Error without data
     * therefore leaves the error overlay hidden and does not restart polling. Success hides the
     * overlay, binds the title, price, button text, operation info and visibility, runs the
     * control action, then rearms polling.
     */
    private fun updateCalCostState(state: PubState<SprPubPsgCalCostInfo>) {
        state.data?.apply {
            toast?.ifEmpty { null }?.let {
                ToastUtils.show(this@SprPubPsgActivity, it)
            }
        }
        when (state) {
            is PubState.Success -> {
                state.data?.apply {
                    DensityUtils.hide(netErrorLoadingContainer)
                    netErrorLoadingView.hideError()
                    // Title and subtitle are bound only when present, so a response without them
                    // keeps the previous text.
                    title?.apply { bindView(titleView) }
                    subTitle?.apply { bindView(subTitleView) }
                    pubPriceView.bindPriceInfo(priceInfo)
                    // A CreateOrder action here starts preCreateOrder with source 2 on each fare
                    // result that carries one.
                    dispatchControlAction(controlAction)
                    buttonText?.apply {
                        btnPublish.text = this
                    }
                    // The same showPriceAndButton flag toggles the price view and publish button
                    // together in all three states.
                    if (showPriceAndButton) {
                        ViewUtils.show(pubPriceView, btnPublish)
                    } else {
                        ViewUtils.hide(pubPriceView, btnPublish)
                    }
                    operationView.bindInfo(operationInfo)
                    startLoop(loopInterval)
                }
            }
            is PubState.Loading -> {
                state.data?.apply {
                    DensityUtils.hide(netErrorLoadingContainer)
                    netErrorLoadingView.hideError()
                    pubPriceView.showLoading(0)
                    if (showPriceAndButton) {
                        ViewUtils.show(pubPriceView, btnPublish)
                    } else {
                        ViewUtils.hide(pubPriceView, btnPublish)
                    }
                    dispatchControlAction(controlAction)
                    // Polling stops while a fare request is loading. The following Success or
                    // Error branch rearms it through startLoop.
                    loopHandler.cancelLoop()
                }
            }
            is PubState.Error -> {
                state.data?.apply {
                    DensityUtils.show(netErrorLoadingContainer)
                    netErrorLoadingView.showError()
                    // The price view's retry handler issues the same refresh(false) as the
                    // full-page retry button.
                    pubPriceView.hideLoading(object : SafeClickListener() {
                        override fun onSafeClick(v: View?) {
                            Logger.getInstance().debug("SprPublishPsgActivity", "[onLoadFailed] retry")
                            mVM.refresh(false)
                        }
                    })
                    if (showPriceAndButton) {
                        ViewUtils.show(pubPriceView, btnPublish)
                    } else {
                        ViewUtils.hide(pubPriceView, btnPublish)
                    }
                    dispatchControlAction(controlAction)
                    // Unlike Loading, Error rearms the loop, so a failed fare request is retried
                    // automatically after loopInterval.
                    startLoop(loopInterval)
                }
            }
        }
    }

    /**
     * Starts the animation only when asked to play and the view is not yet visible, so repeated
     * calls do not restart it. A false argument changes nothing.
     */
    private fun playLottieAnim(play: Boolean) {
        if (play) {
            if (lottieBtnPublish.visibility != View.VISIBLE) {
                DensityUtils.show(lottieBtnPublish)
                lottieBtnPublish.playAnimation()
            }
        }
    }

    /**
     * Every value arrives as a string extra from Launcher. Numbers parse with defaults, for
     * example a missing or non-numeric from_city_id becomes 0. An address is built only when its
     * display name is non-empty and its city id is non-zero. With from_name "A" but from_city_id
     * "x", depAddr is null.
     */
    private fun initData() {
        val coordinateType = ParseUtils.parseIntOrDefault(intent.getStringExtra("coordinate_type"), 0)

        val depCityId = ParseUtils.parseIntOrDefault(intent.getStringExtra("from_city_id"), 0)
        val depCityName = intent.getStringExtra("from_city_name")
        val depLat = ParseUtils.parseDoubleOrDefault(intent.getStringExtra("from_lat"), 0.0)
        val depLng = ParseUtils.parseDoubleOrDefault(intent.getStringExtra("from_lng"), 0.0)
        val depUid = intent.getStringExtra("starting_poi_id")
        val depDisplayName = intent.getStringExtra("from_name")
        val depAddress = intent.getStringExtra("from_address")
        val depCountry = intent.getStringExtra("from_country_iso_code")

        val depAddr: Address? = if (TextUtils.isEmpty(depDisplayName) || depCityId == 0) {
            null
        } else {
            Address()
        }
        depAddr?.apply {
            cityId = depCityId
            latitude = depLat
            longitude = depLng
            uid = depUid
            displayName = depDisplayName
            address = depAddress
            cityName = depCityName
            countryCode = depCountry
            this.coordinateCode = coordinateType
        }

        val dstCityId = ParseUtils.parseIntOrDefault(intent.getStringExtra("to_city_id"), 0)
        val dstCityName = intent.getStringExtra("to_city_name")
        val dstLat = ParseUtils.parseDoubleOrDefault(intent.getStringExtra("to_lat"), 0.0)
        val dstLng = ParseUtils.parseDoubleOrDefault(intent.getStringExtra("to_lng"), 0.0)
        val dstUid = intent.getStringExtra("dest_poi_id")
        val dstDisplayName = intent.getStringExtra("to_name")
        val dstAddress = intent.getStringExtra("to_address")
        val dstCountry = intent.getStringExtra("to_country_iso_code")

        val dstAddr: Address? = if (TextUtils.isEmpty(dstDisplayName) || dstCityId == 0) {
            null
        } else {
            Address()
        }

        if (dstAddr == null) {
            Logger.getInstance().error("SprPublishPsgActivity",
                    StringUtils2.concat("[initData] invalid from address. toName=", dstDisplayName,
                            " |toCityId=", dstCityId))
        }

        dstAddr?.apply {
            cityId = dstCityId
            latitude = dstLat
            longitude = dstLng
            uid = dstUid
            displayName = dstDisplayName
            address = dstAddress
            cityName = dstCityName
            countryCode = dstCountry
            this.coordinateCode = coordinateType
        }


        // setup_time is read as seconds and converted to milliseconds. For example, "90" gives
        // 90000, and a missing or invalid value gives 0.
        val setupTime = ParseUtils.parseLongOrDefault(intent.getStringExtra("setup_time"), 0L) * 1000
        val psgNumInfo = intent.getStringExtra("psg_num_info")
        val extraInfo = intent.getStringExtra("extra_info")
        val extraInfoText = intent.getStringExtra("extra_info_text")
        val oldOId = intent.getStringExtra("old_oid")
        val cancelId = intent.getStringExtra("cancel_id")
        // Missing extras fall back to defaults: from_source "199", from_page and to_data_source
        // empty, show_addr_picker "0".
        val fromSource = intent.getStringExtra("from_source") ?: "199"

        val fromPage = intent.getStringExtra("from_page") ?: ""
        val dataSource = intent.getStringExtra("to_data_source") ?: ""
        val showAddrPicker = intent.getStringExtra("show_addr_picker") ?: "0"
        val fetchHpStartAddr = intent.getStringExtra("fetch_hp_start_addr")

        var hpDepAddr: Address? = null
        // A missing fetch_hp_start_addr counts as "0". Only the exact value "1" reads the
        // departure from global config.
        if (TextUtils.equals(fetchHpStartAddr ?: "0", "1")) {
            // This reads the LiveData's current value once. It may be null, and later changes to
            // it are not observed here.
            hpDepAddr = BtsGlobalConfigVm.getInstance().psgSAddress.value
        }

        // Must run before onResume calls safeGuardView.show(). onCreate guarantees this order.
        safeGuardView.init(false, 2, fromSource, null, null, 1)
        mVM.initParams(
                depAddr ?: hpDepAddr,
                dstAddr,
                setupTime,
                psgNumInfo,
                extraInfo,
                extraInfoText,
                oldOId,
                cancelId,
                fromSource,
                fromPage,
                "100408",
                dataSource,
                showAddrPicker)
    }

    /**
     * pubKey is only logged. The picker is chosen from viewId alone.
     */
    override fun onPubAreaItemClick(viewId: Int, pubKey: String?) {
        Logger.getInstance().debug("SprPublishPsgActivity",
                StringUtils2.concat("[onPubAreaItemClick] viewId=", viewId, " |key=", pubKey))
        pickerView?.showPicker(viewId, 2)
    }

    /**
     * Forwards every result to the picker, so activities it launches can report back. Results
     * arrive only after initViewModel has created it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickerView?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each tick asks for a fresh fare. The resulting Success or Error state calls startLoop again,
     * which keeps the cycle running.
     */
    override fun onLoop() {
        Logger.getInstance().debug("SprPublishPsgActivity", "[onLoopRequest]")
        mVM.refresh(false)
    }

    /**
     * Link handling from the operation view is delegated entirely to the view model.
     */
    override fun onUrlClick(url: String?) {
        mVM.openUrl(url)
    }

    /**
     * The view model receives the fixed key "f" for a price-detail click.
     */
    override fun onDetailClick(fee: String?) {
        mVM.onPriceDetailClick("f")
    }

    /**
     * Returns false without calling the view model when the user is logged out or WeChat login is
     * required. When logged out it starts login, and onLoginEvent later refreshes the page.
     * Otherwise it returns whatever mVM.preCreate returns, with a callback bound to this activity.
     * type only records which entry point called it.
     */
    private fun preCreateOrder(type: Int): Boolean {
        val loginInfo = LoginHelperFactory.get()
        if (!loginInfo.isLogin) {
            Logger.getInstance().error("SprPublishPsgActivity", "[preCreateOrder] failed cause not login")
            LoginHelperFactory.get().login(this)
            return false
        }
        val profileProvider = ServiceLocator.get(BtsProfileService::class.java)
        // takeIf keeps the profile service only when it reports that WeChat login is needed. A
        // missing service or a false answer lets creation proceed.
        val wechatLogin = profileProvider?.takeIf { it.needWechatLogin(this, false, 1) }
        if (wechatLogin != null) {
            Logger.getInstance().error("SprPublishPsgActivity", "[preCreateOrder] failed cause not wechat login")
            return false
        }
        Logger.getInstance().debug("SprPublishPsgActivity",
                StringUtils2.concat("[preCreateOrder] source=", type))
        return mVM.preCreate(type, BtsHttpCallback.ActivityCallback(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    fun onLogoutEvent(event: BtsEvents.LogoutEvent) {
        Logger.getInstance().info("SprPublishPsgActivity", "[onLogoutEvent]")
        // Polling stops on logout and is not rearmed until a later fare result supplies an
        // interval.
        loopHandler.cancelLoop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    fun onLoginEvent(event: BtsEvents.LoginEvent) {
        Logger.getInstance().info("SprPublishPsgActivity", "[onLoginEvent]")
        // A login event triggers a fare refresh, which in turn resumes polling through its result.
        mVM.refresh(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    fun onReconfirmOpEvent(event: BtsEvents.ReconfirmOpEvent) {
        // Only operation type 12 is handled here. The confirmed flag is passed to refresh before
        // creation is retried with source 3.
        if (event.op.type == 12) {
            mVM.refresh(event.op.confirmed)
            preCreateOrder(3)
        }
    }

    /**
     * This id is also sent through sendOpEventWithArgs at the start of onCreate.
     */
    override fun getOpPageId(): String = "op_spr_pub_psg"

    /**
     * Copies each query parameter into a string extra under the same key, so these keys must match
     * the ones initData reads. A missing parameter becomes a null extra, which initData replaces
     * with its defaults.
     */
    companion object Launcher {
        fun launch(context: Context, uri: Uri) {
            with(Intent(context, SprPubPsgActivity::class.java)) {
                val extras = Bundle().apply {
                    putString("from_city_id", uri.getQueryParameter("from_city_id"))
                    putString("from_lat", uri.getQueryParameter("from_lat"))
                    putString("from_lng", uri.getQueryParameter("from_lng"))
                    putString("starting_poi_id", uri.getQueryParameter("starting_poi_id"))
                    putString("from_name", uri.getQueryParameter("from_name"))
                    putString("from_address", uri.getQueryParameter("from_address"))
                    putString("from_city_name", uri.getQueryParameter("from_city_name"))
                    putString("from_country_iso_code", uri.getQueryParameter("from_country_iso_code"))
                    putString("to_city_id", uri.getQueryParameter("to_city_id"))
                    putString("to_lat", uri.getQueryParameter("to_lat"))
                    putString("to_lng", uri.getQueryParameter("to_lng"))
                    putString("dest_poi_id", uri.getQueryParameter("dest_poi_id"))
                    putString("to_name", uri.getQueryParameter("to_name"))
                    putString("to_address", uri.getQueryParameter("to_address"))
                    putString("to_city_name", uri.getQueryParameter("to_city_name"))
                    putString("to_country_iso_code", uri.getQueryParameter("to_country_iso_code"))
                    putString("coordinate_type", uri.getQueryParameter("coordinate_type"))
                    putString("setup_time", uri.getQueryParameter("setup_time"))
                    putString("psg_num_info", uri.getQueryParameter("psg_num_info"))
                    putString("extra_info", uri.getQueryParameter("extra_info"))
                    putString("extra_info_text", uri.getQueryParameter("extra_info_text"))
                    putString("from_source", uri.getQueryParameter("from_source"))
                    putString("from_page", uri.getQueryParameter("from_page"))
                    putString("to_data_source", uri.getQueryParameter("to_data_source"))
                    putString("old_oid", uri.getQueryParameter("old_oid"))
                    putString("cancel_id", uri.getQueryParameter("cancel_id"))
                    putString("show_addr_picker", uri.getQueryParameter("show_addr_picker"))
                    putString("fetch_hp_start_addr", uri.getQueryParameter("fetch_hp_start_addr"))
                }
                putExtras(extras)
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as an application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }

        }
    }
}
