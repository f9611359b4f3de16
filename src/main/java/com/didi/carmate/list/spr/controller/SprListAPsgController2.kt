/*
 * Drives the passenger wait page. Requests go through SprListPsgStore, which is built over the
 * activity-scoped SprListViewModel, and bindPage redraws the title, tip, trip views, route cards
 * and remind card from each pageData value. Full reloads come from the first load in init, the
 * retry button, matching pushes and the push handler's refresh action. On resume it either reports
 * the notification switch after the remind flow or reloads only the route cards. Cancel and
 * remind-close act only after NotificationChecker.check passes, and their store callbacks update
 * the views or show the error text.
 */
package com.didi.carmate.list.spr.controller

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.permission.ActivityUtils
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg
import com.didi.carmate.common.push.model.BtsRefreshByOrderStatusMsg
import com.didi.carmate.common.push20.handle.AttrsBuilder
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.carmate.common.push20.model.action.BtsRefreshAction
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.common.manager.ListCommonManager
import com.didi.carmate.list.common.util.AlertDialogHelper
import com.didi.carmate.list.databinding.SprListPsgActivity2Binding
import com.didi.carmate.list.spr.activity.SprListPsgActivity
import com.didi.carmate.list.spr.controller.domain.SprListPushHandler
import com.didi.carmate.list.spr.model.SprListAPsgPageModel
import com.didi.carmate.list.spr.model.SprListPageData
import com.didi.carmate.list.spr.store.SprListPsgStore
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.vm.SprListViewModel
import com.didi.carmate.microsys.Logger
import com.didi.galrotra.common.push.model.BtsPushMsg

/**
 * 超级顺路乘客等待页：行程信息、等待文案、路线卡片、提醒设置卡片（去开启 / 关闭）、取消订单；
 * 订单状态的 push 刷新页面
 */
class SprListAPsgController2(
        private val activity: SprListPsgActivity,
        private val intent: Intent?,
        private val binding: SprListPsgActivity2Binding) : SprBaseController(activity) {

    /**
     * Scoped to the activity, so anything else using the same activity shares this view model and
     * its pageData.
     */
    private val viewModel = ViewModelProviders.of(activity).get(SprListViewModel::class.java)
    private val store = SprListPsgStore(viewModel)

    /** 缺省为空串，请求照常发出 */
    private val orderId: String = intent?.getStringExtra("order_id") ?: ""

    private var pushHandler: ComponentAction? = null

    /** 去开启提醒后回到页面时，把系统通知的开关状态报给服务端 */
    private var remindPending = false

    /**
     * One listener serves four buttons, matched by view identity; back and remind-go act at once,
     * while cancel and close act only if NotificationChecker.check returns true.
     */
    private val clickListener = object : SafeClickListener() {
        override fun onSafeClick(view: View) {
            when (view) {
                binding.sprListPsgBack -> activity.finish()
                binding.sprListPsgCancel -> if (NotificationChecker.check(activity)) {
                    startCancel()
                }
                binding.sprListPsgRemindGo -> openRemindSetting()
                binding.sprListPsgRemindClose -> if (NotificationChecker.check(activity)) {
                    closeRemindSetting()
                }
            }
        }
    }

    init {
        binding.sprListPsgBack.setOnClickListener(clickListener)
        binding.sprListPsgCancel.setOnClickListener(clickListener)
        binding.sprListPsgRemindGo.setOnClickListener(clickListener)
        binding.sprListPsgRemindClose.setOnClickListener(clickListener)
        // Retry clears the error view and runs the same full reload as the first load.
        binding.sprListPsgLoading.setRetryListener(View.OnClickListener {
            binding.sprListPsgLoading.hideError()
            refreshPage()
        })
        // Values that are not SprPsgListDataReady arrive as null, so for them bindPage only calls
        // the loading view's b().
        viewModel.pageData.observe(activity, Observer<SprListPageData<SprListAPsgPageModel>?> {
            bindPage(it as? SprListPsgStore.SprPsgListDataReady)
        })
        // 刷新 push 重新拉取等待页，关闭 push 关掉页面
        pushHandler = SprListPushHandler(object : SprListPushHandler.Listener {
            override fun onRefresh(refreshAction: BtsRefreshAction) {
                refreshPage()
            }

            // Returning false makes the handler report show_reload as not handled.
            override fun onMessage(msg: String?): Boolean {
                return false
            }

            override fun onFinish(): Boolean {
                activity.finish()
                return true
            }
        })
        // The first load is sent after the pageData observer is registered.
        refreshPage()
    }

    override fun getPushHandler(): ComponentAction? {
        return pushHandler
    }

    override fun setPushHandler(handler: ComponentAction?) {
        pushHandler = handler
    }

    /**
     * 没有页面数据时状态为 -1（同 getOrderStatus）
     */
    override fun getTrackParams(): MutableMap<String, Any>? {
        // With no page or no model yet the status is -1, so before the first answer the attributes
        // hold the order id and -1.
        val ready = viewModel.pageData.value
        return AttrsBuilder()
                .setOrderId(orderId)
                .setStatus(ready?.model?.orderStatus ?: -1)
                .build()
    }

    override fun resetOpField() {
        activity.postOpEventIfTop("op_list_psg_op_field")
    }

    override fun onOpsFloatHide() {
        activity.postOpEvent("op_list_psg_op_field", false)
    }

    /**
     * 本订单的状态变化与按状态刷新的 push 重新拉取页面；其他 push 交给页面
     */
    override fun handlePush(push: BtsPushMsg): Boolean {
        // Status-change pushes count only when their order id equals this page's; any other push
        // falls through to the next check.
        if (push is BtsPsgOrderStatusChangedMsg && TextUtils.equals(push.orderId, orderId)) {
            refreshPage()
            return true
        }
        // Refresh-by-status pushes are taken whichever order they name.
        if (push is BtsRefreshByOrderStatusMsg) {
            refreshPage()
            return true
        }
        return false
    }

    private fun refreshPage() {
        // Every full reload asks from offset 0 with PAGE_LIMIT 10.
        binding.sprListPsgLoading.a()
        store.loadPage(orderId, 0, PAGE_LIMIT)
    }

    // ============================== 页面数据 ==============================
    private fun bindPage(ready: SprListPsgStore.SprPsgListDataReady?) {
        // Called before the early returns, so every posted value, null included, reaches the
        // loading view.
        binding.sprListPsgLoading.b()
        if (ready == null) {
            return
        }
        // 首次加载失败（还没有行程）时展示错误页，点击重试
        if (!ready.isSuccess() && ready.tripInfo == null) {
            binding.sprListPsgLoading.showError()
            return
        }
        val model = ready.model
        // 单独刷新路线卡片的答不带页面标题等
        if (model != null && ready.requestOffset != ROUTE_REFRESH) {
            binding.sprListPsgTitle.text = model.mTitle
            val tip = model.mWaitingTips?.firstOrNull()
            if (tip == null) {
                ViewUtils.hide(binding.sprListPsgWaitingTip)
            } else {
                tip.bindView(binding.sprListPsgWaitingTip)
                ViewUtils.show(binding.sprListPsgWaitingTip)
            }
            // also returns the float itself, so the op event is posted only when mh5Float is null.
            model.mh5Float?.also {
                activity.loadOps(it)
            } ?: activity.postOpEventIfTop("op_list_psg_op_field")
        }
        // Trip views are bound on every answer that passed the checks above, route-only ones too,
        // even when tripInfo is null.
        binding.sprListPsgTimeNum.updateTripInfo(ready.tripInfo)
        binding.sprListPsgTripInfo.bindTripInfo(ready.tripInfo)

        // Cards are rebuilt from scratch on each answer, so none from the previous answer remain;
        // items of other types are ignored.
        binding.sprListPsgRouteCards.removeAllViews()
        ready.items?.filterIsInstance<SprListAPsgPageModel.ListDTO.CardInfoDTO>()?.forEach {
            addRouteCard(it)
        }
        bindRemindSetting(ready.items?.filterIsInstance<SprListAPsgPageModel.RemindSettingDTO>()?.firstOrNull())
    }

    /**
     * 路线卡片：标题（前缀 + 站点 + 后缀）与出发时间，点击打开卡片的 scheme
     */
    private fun addRouteCard(card: SprListAPsgPageModel.ListDTO.CardInfoDTO) {
        val route = card.mRouteInfo
        // Missing route info or missing pieces become empty strings; concat keeps any spans in the
        // messages.
        val title = TextUtils.concat(route?.mTitlePrefix?.message ?: "", route?.mTitleStation?.message ?: "",
                route?.mTitleSuffix?.message ?: "")
        val view = TextView(activity)
        // For example, start time 08:00 shows as the title, a space, then 08:00; an empty or null
        // time leaves the title alone.
        view.text = if (TextUtils.isEmpty(card.mStartTime)) title else TextUtils.concat(title, " ", card.mStartTime)
        view.setPadding(0, PADDING, 0, PADDING)
        view.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // A card without a scheme does nothing on click; the check runs only when a scheme
                // is present.
                if (!TextUtils.isEmpty(card.mJumpScheme) && NotificationChecker.check(activity)) {
                    Dispatcher.getInstance().dispatch(activity, card.mJumpScheme)
                }
            }
        })
        binding.sprListPsgRouteCards.addView(view)
    }

    /**
     * 没有提醒设置时隐藏卡片；能关闭时才显示关闭按钮
     */
    private fun bindRemindSetting(setting: SprListAPsgPageModel.RemindSettingDTO?) {
        if (setting == null) {
            ViewUtils.hide(binding.sprListPsgRemindCard)
            return
        }
        binding.sprListPsgRemindTitle.text = setting.mTitle
        binding.sprListPsgRemindSubtitle.text = setting.mSubtitle
        binding.sprListPsgRemindGo.text = setting.mGoText?.mMessage
        if (setting.canShowClose()) {
            ViewUtils.show(binding.sprListPsgRemindClose)
        } else {
            ViewUtils.hide(binding.sprListPsgRemindClose)
        }
        ViewUtils.show(binding.sprListPsgRemindCard)
    }

    // ============================== 提醒设置 ==============================
    /**
     * 去开启：带链接的（微信公众号）打开链接，否则打开系统通知设置；回到页面时上报开关状态
     */
    private fun openRemindSetting() {
        // Reads the remind item from the latest posted page; with no page, no item or no url, the
        // system notification settings open.
        val remind = (viewModel.pageData.value as? SprListPsgStore.SprPsgListDataReady)?.items
                ?.filterIsInstance<SprListAPsgPageModel.RemindSettingDTO>()?.firstOrNull()
        val url = remind?.mGoText?.mMsgUrl
        // Set before leaving the page so that the next onResume reports the switch instead of
        // refreshing the route cards.
        remindPending = true
        if (!TextUtils.isEmpty(url)) {
            Dispatcher.getInstance().dispatch(activity, url)
        } else {
            ActivityUtils.openNotificationSettings(activity)
        }
    }

    private fun reportRemindSetting() {
        store.fetchRemindSetting { model ->
            bindRemindSetting(model.remindSettingDTO)
        }
    }

    private fun closeRemindSetting() {
        // The card hides only when the answer reports a successful close; otherwise its errMsg is
        // shown and the card stays.
        store.fetchCloseSetting { model ->
            if (model.isCloseSuccess()) {
                ViewUtils.hide(binding.sprListPsgRemindCard)
            } else {
                NotificationChecker.showMessage(activity, model.errMsg)
            }
        }
    }

    // ============================== 取消订单 ==============================
    /**
     * 先取挽留弹窗，确认后取消；没有弹窗时直接取消
     */
    private fun startCancel() {
        // With no alert the order is cancelled at once; with one, cancelling waits for its confirm
        // and a second NotificationChecker check. A failed request shows its message.
        store.fetchCancelAlert(orderId, { info ->
            val alert = info.cancelAlert
            if (alert == null) {
                cancelOrder()
            } else {
                AlertDialogHelper.show(activity, alert, "spr_list_psg_cancel", object : AlertDialogHelper.Callback() {
                    override fun onConfirm() {
                        if (NotificationChecker.check(activity)) {
                            cancelOrder()
                        }
                    }
                })
            }
        }, { _, msg ->
            NotificationChecker.showMessage(activity, msg)
        })
    }

    private fun cancelOrder() {
        // Success calls requestRefresh(1) and closes the page; failure shows the message and
        // leaves the page open.
        store.requestCancel(orderId, {
            // 订单已取消：刷新列表的已读状态并关闭等待页
            ListCommonManager.getInstance().requestRefresh(1)
            activity.finish()
        }, { _, msg ->
            NotificationChecker.showMessage(activity, msg)
        })
    }

    // ============================== 生命周期 ==============================
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.logger().info(TAG, "onCreate")
    }

    /**
     * 去开启提醒后回来时上报通知开关；否则回到页面时单独刷新路线卡片
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.logger().info(TAG, "onResume")
        // Cleared before the report so that a later resume goes back to the route refresh.
        if (remindPending) {
            remindPending = false
            reportRemindSetting()
        } else if (viewModel.pageData.value != null) {
            store.loadRouteInfo(null)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Logger.logger().info(TAG, "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.logger().info(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "SprListAPsgController2"

        /** 与 SprListPsgStore.loadRouteInfo 的偏移一致：单独刷新路线卡片 */
        private const val ROUTE_REFRESH = 7
        /**
         * Page size of every full reload; PADDING is each route card's top and bottom padding in
         * pixels.
         */
        private const val PAGE_LIMIT = 10
        private const val PADDING = 24
    }
}
