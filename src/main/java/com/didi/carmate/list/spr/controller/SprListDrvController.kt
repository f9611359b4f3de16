/*
 * Runs the driver's waiting screen for a carpool route. It looks up its views from the activity,
 * sends user actions to SprListDrvViewModel, and reacts to the LiveData results. The main path
 * starts when refreshAccountInfo calls fetchPage. The pageData observer then tracks the model,
 * redirects or binds it, and calls togglePolling. Polling waits 30 seconds, then calls
 * fetchPolling; a true pollingData value stops the loop and fetches the page again. Push handlers,
 * publish listeners and EventBus events are registered in init and released in onDestroy. Route id
 * and tracer must be set before anything reads them.
 */
package com.didi.carmate.list.spr.controller

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.didi.beatles.im.access.ImAccess
import com.didi.carmate.common.analysis.AnalysisCodes
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.favor.route.api.FavorRouteService
import com.didi.carmate.common.pre.widget.PreDialogHelper as PreCancelDialog
import com.didi.carmate.common.push20.handle.AttrsBuilder
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.carmate.common.push20.model.action.BtsRefreshAction
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView
import com.didi.carmate.common.safe.center.shadow.view.GuardView
import com.didi.galrotra.common.net.anticheat.CommonParams as CommonParamsHelper
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult
import com.didi.carmate.detail.spr.service.SprDetailService.SprDetailModel
import com.didi.carmate.framework.ServiceLocator
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.common.manager.ListCommonManager
import com.didi.carmate.list.common.model.BtsListSimpleModel
import com.didi.carmate.list.spr.activity.SprListDrvActivity
import com.didi.carmate.list.spr.controller.domain.SprListCallback
import com.didi.carmate.list.spr.controller.domain.SprListDriverModifyTimeHelper
import com.didi.carmate.list.spr.controller.domain.SprListPushHandler
import com.didi.carmate.list.spr.model.ListDRVRouteInfo
import com.didi.carmate.list.spr.model.ListDrvIMInfo
import com.didi.carmate.list.spr.model.ListFeatureInfo
import com.didi.carmate.list.spr.model.ListMoreActionDetail
import com.didi.carmate.list.spr.model.SprListDrvCollectRouteModel
import com.didi.carmate.list.spr.model.SprListDrvPageModel
import com.didi.carmate.list.spr.model.SprListDrvPreCancelModel
import com.didi.carmate.list.spr.model.TimeOutOperations
import com.didi.carmate.list.spr.ui.widget.SprListDrvContentView
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.vm.SprListDrvViewModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.spr.publish.api.SprPublishEventObservable
import com.didi.carmate.spr.publish.api.SprPublishListener
import com.didi.carmate.widget.ui.BtsNetLoadingView
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.carmate.framework.utils.StringUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.CoroutineContext

/**
 * 拼车司机等待界面
 */
class SprListDrvController(val activity: SprListDrvActivity, private val intent: Intent?)
    : SprListDrvSlidingMapController(activity), CoroutineScope {
    /**
     * The coroutineContext getter delegates to this MainScope, so the launch in togglePolling runs
     * on the main dispatcher. scope.cancel() in onDestroy cancels that launch.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Scoped to the activity. bindPageModel asks ViewModelProviders again for the same class and
     * receives this same instance.
     */
    private val viewModel = ViewModelProviders.of(activity).get(SprListDrvViewModel::class.java)
    /**
     * The views are looked up once, at construction, so the activity's layout must already be
     * inflated. Any of them may be null, and every use is null-safe.
     */
    private val backButton = activity.findViewById<ImageView>(ListResources.Ids.spr_list_back_btn)
    private val backBgView = activity.findViewById<View>(ListResources.Ids.spr_list_back_bg)
    private val titleBar = activity.findViewById<RelativeLayout>(ListResources.Ids.spr_list_drv_title_bar)
    private val rippleView = activity.findViewById<LottieAnimationView>(ListResources.Ids.spr_list_drv_ripple_lottieView)
    private val contentView = activity.findViewById<SprListDrvContentView>(ListResources.Ids.bottom_content_layout)
    private val loadingView = activity.findViewById<BtsNetLoadingView>(ListResources.Ids.net_loading_view)
    private val safeGuardView = activity.findViewById<BtsSafeGuardView>(ListResources.Ids.spr_list_drv_safe_guard_view)

    private var publishApi: SprPublishEventObservable? = null
    /**
     * Once the driver publishes a new route, this waiting page closes itself.
     */
    private val publishListener = object : SprPublishListener.DrvPublishRouteListener {
        override fun onSprDrvPublishRouteSuccess() {
            activity.finish()
        }
    }

    /**
     * Runs on every global layout of the safe-guard view and sets topContent's height to the
     * guard's height plus 20. For example, a 120px guard gives 140. If topContent or its layout
     * params are null, it returns without changing anything.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val safeGuardH = safeGuardView?.height ?: 0
        val topContentLayout = topContent?.let {
            it.layoutParams?.apply {
                height = safeGuardH + 20
            } ?: return@OnGlobalLayoutListener
        } ?: return@OnGlobalLayoutListener
    }

    /**
     * Set in init to a SprListPushHandler, and setPushHandler can replace it. getPushHandler
     * returns whichever handler is current.
     */
    private var pushHandler: ComponentAction? = null

    init {
        // Runs first because the safe-guard provider, the tracking calls and every fetch read the
        // route id and tracer that it sets.
        initRouteArgs()
        backBgView?.setOnClickListener {
            handleBackPress(activity)
        }
        // Retry fetches the whole page again.
        loadingView?.setRetryListener(View.OnClickListener {
            refreshAccountInfo()
            loadingView?.a()
        })
        // The provider reads order id and status at each call, so it always reflects the latest
        // pageData. Status is null until a page with routeInfo has loaded.
        safeGuardView?.init(true, 3, null, object : GuardView.SafeGuardInfoProvider {
            override fun getOrderId() = viewModel.actions.routeId
            override fun getOrderStatus() = viewModel.pageData.value?.routeInfo?.status?.toString()
            override fun getExtra() = null
        }, null, 1)
        safeGuardView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // The observers are attached before refreshAccountInfo starts the first fetch.
        bindViewModelObservers()
        refreshAccountInfo()
        bindContentListener()
        EventBusHelper.getInstance().register(this)

        // Applies the collapsed styling at start, before the user has dragged the panel.
        onContentCollapsed()
        publishApi = SprPublishEventObservable.INSTANCE
        publishApi?.registerDrvPubListener(publishListener)
        // A refresh push fetches the page again. A finish push closes the activity and returns
        // true to mark it handled. Messages return false, so they are left to other handlers.
        pushHandler = SprListPushHandler(object : SprListPushHandler.Listener {
            override fun onRefresh(refreshAction: BtsRefreshAction) {
                refreshAccountInfo()
            }

            override fun onMessage(msg: String?): Boolean {
                return false
            }

            override fun onFinish(): Boolean {
                activity.finish()
                return true
            }
        })
    }

    override fun setPushHandler(handler: ComponentAction?) {
        pushHandler = handler
    }

    override fun getPushHandler(): ComponentAction? {
        return pushHandler
    }

    /**
     * Uses the route id and status from the last loaded page. Status falls back to 1 while no
     * routeInfo is available.
     */
    override fun getTrackParams(): MutableMap<String, Any>? {
        val routeInfo = viewModel.pageData.value?.routeInfo
        return AttrsBuilder()
                .setRouteId(routeInfo?.routeId)
                .setStatus(routeInfo?.status ?: 1)
                .build()
    }

    /**
     * Holds the lazy 30-second polling coroutine. Null means no polling is running, and
     * togglePolling uses that to decide whether to build a new job.
     */
    private var pollingJob: Deferred<Any>? = null
    /**
     * Built on the first time change and then reused, so dismissDialogs can close the same picker.
     */
    private var modifyTimeHelper: SprListDriverModifyTimeHelper? = null
    private fun bindContentListener() {
        // Each callback maps a content-view action to a ViewModel call or a navigation. Most
        // navigation is gated by NotificationChecker.check, and a false result skips it.
        contentView?.setOnSprListContentItemClick(object : SprListDrvContentView.OnSprListContentItemClickListener {
            override fun onAcceptSeatingChanged(seatNum: Int) {
                openPage(seatNum)
            }

            override fun onTopBarClick(view: View) {
                scrollView?.moveToConfig(2)
            }

            override fun onMoreActionClick(detail: ListMoreActionDetail?) {
                openRouteAction()
            }

            override fun onChangeRouteConfirm(moreActionDetail: ListMoreActionDetail?, routeInfo: ListDRVRouteInfo?) {
                startModifyTime(routeInfo)
            }

            override fun onSwitchLineConfirm() {
                markReadStatus()
            }

            override fun onImInfoBound(drvIimInfo: ListDrvIMInfo) {
                // 上报曝光
                reportImEvent("beat_d_route_wait_im_sw", drvIimInfo)
            }

            // The click is tracked even when the check fails and the chat is not opened.
            override fun onMsgClick(drvIimInfo: ListDrvIMInfo) {
                if (NotificationChecker.check(activity)) {
                    ImAccess.openChat(activity)
                }
                // 上报点击事件
                reportImEvent("beat_d_route_wait_im_ck", drvIimInfo)
            }

            override fun onSelectionClick(info: ListFeatureInfo?) {
                if (NotificationChecker.check(activity)) {
                    Dispatcher.getInstance().dispatch(activity, info?.url)
                }
            }

            // The url dispatch is gated by the check, but the tracking event is sent whenever info
            // carries an event type.
            override fun onOperationClick(info: ListFeatureInfo?) {
                if (NotificationChecker.check(activity)) {
                    Dispatcher.getInstance().dispatch(activity, info?.url)
                }
                info?.getEventType()?.apply {
                    Logger.tracer().event(this)
                            .put("current_page", "100618")
                            .attach(viewModel.actions.tracer)
                            .send()
                }
            }

            // Type 1 opens the route detail with the operation's byWayStatus. Type 2 dispatches
            // its url and finishes the page. A null or other type does nothing, but the click is
            // still tracked.
            override fun onTimeOutClick(timeOutOperations: TimeOutOperations?) {
                // This "now" event id is kept for every type except 2.
                var traceEvent = "beat_d_route_timeout_now_ck"
                when (timeOutOperations?.type) {
                    1 -> if (NotificationChecker.check(activity)) {
                        openRoute(timeOutOperations.byWayStatus.toString())
                    }
                    2 -> {
                        traceEvent = "beat_d_route_timeout_change_ck"
                        if (NotificationChecker.check(activity)) {
                            Dispatcher.getInstance().dispatch(activity, timeOutOperations.url)
                            activity.finish()
                        }
                    }
                }

                // The same current_page choice that trackPageModel makes for timeout exposures.
                val currentPage = if (viewModel.pageData.value?.isTimeoutCancel == true) {
                    "100623"
                } else {
                    "100616"
                }
                Logger.tracer()
                        .event(traceEvent)
                        .put("current_page", currentPage)
                        .put("from_source", AnalysisCodes.of(intent?.getStringExtra("from_source")))
                        .attach(viewModel.actions.tracer)
                        .send()
            }

            override fun onRefresh() {
                if (NotificationChecker.check(activity)) {
                    openRouteDetail()
                }
            }

            // A null toggle state is treated as open. The carpoolStatusData observer then passes
            // the value back into contentView.
            override fun onAcceptSeatingToggle(isOpen: Boolean?) {
                if (isOpen == null) {
                    viewModel.carpoolStatusData.value = true
                } else {
                    viewModel.carpoolStatusData.value = isOpen
                }
            }

        })
    }

    private fun reportImEvent(eventId: String, model: ListDrvIMInfo) {
        // is_read is 0 only when no message is unread. For example, 3 unread messages give is_read
        // 1 and noread_num 3.
        val isRead = if (model.unReadMsgCount == 0) 0 else 1
        Logger.tracer().event(eventId)
                .put("current_page", "100618")
                .put("is_read", isRead)
                .put("noread_num", model.unReadMsgCount)
                .attach(viewModel.actions.tracer)
                .send()
    }

    private fun startModifyTime(routeInfo: ListDRVRouteInfo?) {
        // Without a route id no picker is shown.
        val routeId = routeInfo?.routeId ?: return
        val traceService = viewModel.actions.tracer
        // Only the first call builds the helper, so the routeId captured then stays in use for
        // this controller's lifetime. Later calls just show the picker again.
        modifyTimeHelper?.apply {
            this.showTimePicker(traceService)
        } ?: SprListDriverModifyTimeHelper(activity, routeId, object : SprListCallback {
            // After an update it marks the list for refresh and opens the route page with "1" when
            // updateType is 0x0002. It then fetches the page again, including when updateType is
            // null.
            override fun onUpdated(result: BtsDrvSeatUpdateInfoResult, updateType: Int?) {
                markReadStatus()
                when (updateType) {
                    0x0002 -> openRoute("1") // 跳转路线页
                }
                refreshAccountInfo()
            }
        }).apply {
            this.showTimePicker(traceService)
            modifyTimeHelper = this
        }
    }

    // ============================== 页面操作 ==============================
    private fun openPage(acceptSeating: Int) {
        // Does not open a page; it sends the chosen seat number to updateCarpoolStatus.
        viewModel.actions.updateCarpoolStatus(activity, acceptSeating)
    }

    private fun startRouteAction() {
        // The result arrives in simpleListData, and a successful cancel finishes the page.
        viewModel.actions.fetchSimpleList(activity)
    }

    private fun openRouteDetail() {
        viewModel.actions.openDetail(activity, "0")
    }

    private fun openRouteAction() {
        // The result arrives in preCancelData, whose observer shows the confirm dialog. Confirming
        // leads to startRouteAction.
        viewModel.actions.fetchPreCancel(activity)
    }

    /**
     * 输入参数：routeId、from_source
     */
    private fun initRouteArgs() {
        // A missing extra becomes an empty string, so the route id and from_source passed on are
        // never null.
        val routeId = intent?.getStringExtra("route_id") ?: ""
        viewModel.actions.initRouteId(routeId)
        val traceService = viewModel.actions.tracer
        traceService.setRouteId(routeId)
        val fromSource = intent?.getStringExtra("from_source") ?: ""
        traceService.setFromSource(AnalysisCodes.of(fromSource))
    }

    private fun markReadStatus() {
        ListCommonManager.getInstance().requestRefresh(1)
    }

    /**
     * Keeps the wait-screen exposure to one report per controller. Timeout exposures, in contrast,
     * are sent on every page update.
     */
    private var waitInfoReported = false
    private fun trackPageModel(model: SprListDrvPageModel) {
        if (model.isTimeoutOperations) {
            val isCanceled = model.isTimeoutCancel
            val currentPage = if (isCanceled) "100623" else "100616"
            Logger.tracer().event("beat_d_s_route_timeout_sw")
                    .put("current_page", currentPage)
                    .put("from_source", AnalysisCodes.of(intent?.getStringExtra("from_source")))
                    .putAll(CommonParamsHelper.addCommonParams(HashMap()))
                    .attach(viewModel.actions.tracer)
                    .send()
        } else {
            if (!waitInfoReported) {
                waitInfoReported = true
                // SFC is 1 when newSelection has entries, and 0 when it is null or empty.
                val sfc = if (model.newSelection.isNullOrEmpty()) 0 else 1
                Logger.tracer().event("beat_d_s_route_wait_sw")
                        .put("current_page", "100618")
                        .put("from_source", AnalysisCodes.of(intent?.getStringExtra("from_source")))
                        .put("carpool", model.carpoolInfo?.status ?: 0)
                        .put("SFC", sfc)
                        .putAll(CommonParamsHelper.addCommonParams(HashMap()))
                        .attach(viewModel.actions.tracer)
                        .send()
            }
        }
    }

    // ============================== 生命周期 ==============================
    private fun bindViewModelObservers() {
        loadingView?.a()
        viewModel.pageData.observe(activity, object : Observer<SprListDrvPageModel?> {
            // A null model hides loading and keeps polling on. A non-empty detailScheme redirects
            // and finishes without binding. Timeout state locks the panel; otherwise scrolling is
            // enabled and the ripple plays. Finally the model is bound, and isPolling_2 decides
            // whether polling runs.
            override fun onChanged(model: SprListDrvPageModel?) {
                if (model == null) {
                    hideLoading()
                    // After a failed page load, polling continues, so a later poll can trigger
                    // another fetch.
                    togglePolling(true)
                    return
                }

                trackPageModel(model)
                // 判断是否有引导到新的订单
                if (!StringUtils2.isEmpty(model.detailScheme)) {
                    Dispatcher.getInstance().dispatch(activity, model.detailScheme)
                    // Finishing here stops the binding and polling below from running for a page
                    // that is closing.
                    activity.finish()
                    return
                }

                if (model.isTimeoutOperations) {
                    resetLoadingState()
                } else {
                    scrollView?.setScrollEnabled(true)
                    showLottieTip(model.animationUrl)
                }
                bindPageModel(model)
                togglePolling(model.isPolling_2)
            }
        })

        viewModel.carpoolStatusData.observe(activity, Observer {
            contentView?.setAcceptSeatingSelected(it)
        })

        // A null model is shown as a generic error. On success the list is marked for refresh and
        // the page closes; otherwise the server's errMsg is shown.
        viewModel.simpleListData.observe(activity, Observer<BtsListSimpleModel?> { model ->
            if (model == null) {
                NotificationChecker.showError(activity)
                return@Observer
            }
            if (model.isCancelSuccess) {
                markReadStatus()
                activity.finish()
            } else {
                NotificationChecker.showMessage(activity, model.errMsg)
            }
        })
        viewModel.preCancelData.observe(activity, Observer<SprListDrvPreCancelModel?> { model ->
            if (model == null) {
                NotificationChecker.showError(activity)
                return@Observer
            }
            // Closing or cancelling the dialog does nothing. Only confirming, and only if the
            // check passes, starts the cancel request.
            PreCancelDialog.showConfirm(activity,
                    model.title,
                    model.subTitle,
                    model.limitDesc,
                    model.rightText,
                    model.leftText,
                    ListResources.ListDrawables.bts_list_cancel_confirm_img,
                    object : PreCancelDialog.Callback {
                        override fun onClose() {

                        }

                        override fun onConfirm() {
                            if (NotificationChecker.check(activity)) {
                                startRouteAction()
                            }
                        }

                        override fun onCancel() {

                        }
                    })
        })
        // True stops the current loop and fetches the page again, and that page's isPolling_2
        // decides whether polling restarts. Any other value is only logged.
        viewModel.pollingData.observe(activity, Observer<Boolean?> { canRefresh ->
            Logger.logger().info(TAG, "canRefreshWaitInfo $canRefresh")
            if (canRefresh!!) {
                stopPollingWaitInfo()
                refreshAccountInfo()
            }
        })
        // A null event or an empty scheme counts as an error. Otherwise the list is marked for
        // refresh, the scheme is dispatched and the page finishes.
        viewModel.detailData.observe(activity, Observer<SprDetailModel?> { event ->
            if (event == null || StringUtils2.isEmpty(event.scheme)) {
                NotificationChecker.showError(activity)
                return@Observer
            }
            markReadStatus()
            Dispatcher.getInstance().dispatch(activity, event.scheme)
            activity.finish()
        })

        // Models without a result are ignored. Otherwise a toast is shown, the collect name is
        // updated and the favourite-route service is refreshed if one is registered.
        viewModel.collectRouteData.observe(activity, Observer<SprListDrvCollectRouteModel?> {
            val result = it?.result ?: return@Observer
            ToastUtils.show(activity, result.collectToast)
            contentView?.updateCollectName(result)
            ServiceLocator.get(FavorRouteService::class.java)?.refresh()
        })
    }

    /**
     * Used for the timeout state: marks the list for refresh, closes open dialogs, moves the
     * panel, locks scrolling and hides the ripple.
     */
    private fun resetLoadingState() {
        markReadStatus()
        dismissDialogs()
        scrollView?.moveToConfig(1)
        scrollView?.setScrollEnabled(false)
        stopRippleAnimation()
    }

    private fun dismissDialogs() {
        // 取消确认弹框
        PreCancelDialog.dismissAll()
        // Only runs if a time picker was ever created.
        modifyTimeHelper?.apply {
            dismissPicker()
        }
    }

    /**
     * Shows the ripple view and plays the animation loaded from animationUrl.
     */
    private fun showLottieTip(animationUrl: String?) {
        ViewUtils.show(rippleView)
        LottieUtils.playAnimation(rippleView, animationUrl, 0, null)
        rippleView?.playAnimation()
    }

    private fun stopRippleAnimation() {
        ViewUtils.hide(rippleView)
        rippleView?.cancelAnimation()
    }

    /**
     * Map info is forwarded only when it has at least one point, so an empty or null point list
     * leaves the previous map value. If h5Float is present the activity loads it; only when it is
     * null is the op event posted, and only if the activity is on top.
     */
    private fun bindPageModel(model: SprListDrvPageModel) {
        loadingView?.b()
        val mapInfo = model.mapInfo
        if (mapInfo?.mapPoints?.isNotEmpty() == true) {
            ViewModelProviders.of(activity).get(SprListDrvViewModel::class.java)
                    .mapInfo.value = mapInfo
        }
        contentView?.updateData(model)

        model.h5Float?.also {
            activity.loadOps(it)
        } ?: activity.postOpEventIfTop("op_list_psg_op_field")
    }

    private fun hideLoading() {
        loadingView?.c()
    }

    private fun refreshAccountInfo() {
        viewModel.actions.fetchPage()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.logger().info(TAG, "onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Logger.logger().info(TAG, "onStart")
    }

    /**
     * Runs on every return to the foreground, re-showing the safe guard and refreshing the content
     * view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.logger().info(TAG, "onResume")
        safeGuardView?.show()
        contentView?.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Logger.logger().info(TAG, "onStop")
    }

    /**
     * Undoes each registration made in init. It cancels the main scope, cancels the polling job,
     * unregisters from EventBus and the publish listener, releases the content view and removes
     * the layout listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super.onDestroy()
        Logger.logger().info(TAG, "onDestroy")
        scope.cancel()
        // The polling job runs in GlobalScope, so scope.cancel() does not reach it; it has to be
        // cancelled separately here.
        stopPollingWaitInfo()
        EventBusHelper.getInstance().unregister(this)
        publishApi?.unregisterDrvPubListener(publishListener)
        contentView?.release()
        safeGuardView?.apply {
            this.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    // ============================== 滑动监听 ==============================
    override fun onContentExpanded() {
        // Expanded styling: the back arrow turns -90 degrees, the title bar becomes opaque, the
        // floating back background is hidden and the content top bar is hidden.
        backButton?.rotation = -90f
        // mutate() lets this alpha change stay on this view's drawable instead of reaching other
        // users of the same drawable state.
        titleBar?.background?.mutate()?.apply {
            alpha = 255
        }
        backBgView?.alpha = 0f
        contentView?.setTopBarVisible(false)
        contentView?.setBackgroundColor(lightBgColor)
    }

    override fun onContentCollapsed() {
        // Collapsed styling, the mirror of onContentExpanded: the title bar becomes transparent,
        // the back background shows, and the content gets its rounded top background.
        backButton?.rotation = 0f
        backBgView?.alpha = 1f
        titleBar?.background?.mutate()?.apply {
            alpha = 0
        }
        contentView?.setTopBarVisible(true)
        contentView?.setBackgroundResource(ListResources.ListDrawables.bts_cm_bg_outline_top_round)
    }

    // ============================== 轮询等待订单 ==============================
    private fun togglePolling(isPolling: Boolean) {
        if (isPolling) {
            // start() on an existing job returns a non-null Boolean, so a new job is launched only
            // when pollingJob is null. The check inside the launch repeats that test because the
            // launch body runs later, on the main dispatcher.
            pollingJob?.start() ?: launch {
                if (pollingJob != null) return@launch
                // Each loop waits 30 seconds before fetching, so the first poll comes 30 seconds
                // after start. The loop runs on the IO dispatcher until it is cancelled.
                pollingJob = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                    while (true) {
                        // 延迟30s
                        delay(30_000L)
                        startPollingWaitInfo()
                    }
                }
                pollingJob?.start()
            }
        } else {
            stopPollingWaitInfo()
        }
    }

    private fun startPollingWaitInfo() {
        // Called from the polling loop on the IO dispatcher, once per 30-second cycle.
        Logger.logger().debug(TAG, "startPollingWaitInfoList start")
        viewModel.actions.fetchPolling()
    }

    private fun stopPollingWaitInfo() {
        Logger.logger().debug(TAG, "stopPollingWaitInfoList start")
        pollingJob?.cancel()
        // Setting the job back to null lets the next togglePolling(true) build a fresh job.
        pollingJob = null
    }

    private fun openRoute(byWayStatus: String) {
        // Only opens the detail when the check passes.
        if (NotificationChecker.check(activity)) {
            viewModel.actions.openDetail(activity, byWayStatus)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onDetailEnter(event: OrderRouteEvents.DetailEnterEvent) {
        // Closes this page when a detail page for the same route id is entered elsewhere. EventBus
        // delivers the event on the main thread.
        if (TextUtils.equals(event.routeId, viewModel.actions.routeId)) {
            activity.finish()
        }
    }

    override fun onOpsFloatHide() {
        // When the ops float hides, the op event is posted with false.
        activity.postOpEvent("op_list_psg_op_field", false)
    }

    companion object {
        /**
         * This tag is used on every log line from this controller.
         */
        private const val TAG = "SprListDrvSlidingMapController"
    }
}
