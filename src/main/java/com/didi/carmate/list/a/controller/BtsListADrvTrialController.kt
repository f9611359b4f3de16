/*
 * Drives a driver-trial list screen. It wires the title bar, highlight banner, recycler view and
 * loading view, loads a page through BtsListADrvTrialStore and renders the result. The init block
 * calls parseIntent, initContent and requestLoad in that order, so the store exists before the
 * first load. The requesting flag blocks a second load until renderPage or onLoadFailed clears it.
 * Store results arrive in onSuccess and onFailure, which pick a path by model type. View-holder
 * and banner callbacks send trace events, and per-model swTraced flags keep a show event from
 * being sent twice for the same object. Leaving the screen goes through finishActivity, which may
 * first ask the user to stay.
 */
package com.didi.carmate.list.a.controller

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.operation.report.OperationReporter
import com.didi.carmate.common.pre.widget.AlertDialogHelper
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsImageDialog
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView
import com.didi.carmate.list.R
import com.didi.carmate.list.a.activity.BtsListADrvTrialActivity
import com.didi.carmate.list.a.item.CartItemViewModel
import com.didi.carmate.list.a.model.BtsListADrvTrialPageModel
import com.didi.carmate.list.a.model.BtsListBannerInfoModel
import com.didi.carmate.list.a.model.BtsListH5Model
import com.didi.carmate.list.a.model.BtsListOpBannerModel
import com.didi.carmate.list.a.store.BtsListADrvTrialStore
import com.didi.carmate.list.vholder.ADrvItemVHolder
import com.didi.carmate.list.vholder.BannerVHolder
import com.didi.carmate.list.vholder.H5VHolder
import com.didi.carmate.list.vholder.TitleVHolder
import com.didi.carmate.list.a.widget.BtsListHighlightBanner
import com.didi.carmate.list.common.controller.BtsListBaseController
import com.didi.carmate.list.common.model.BtsListBaseObject
import com.didi.carmate.list.common.model.BtsListTitleMenuItem
import com.didi.carmate.list.common.store.BtsBaseListStore
import com.didi.carmate.list.common.vholder.EmptyVHolder
import com.didi.carmate.list.common.vholder.MatchHeightViewHolder as VerticalMatchVHolder
import com.didi.carmate.list.common.widget.loading.BtsListDrvTrialLoadingView
import com.didi.carmate.list.common.widget.spinner.BtsSpinnerItem
import com.didi.carmate.microsys.Logger

class BtsListADrvTrialController(
        activity: BtsListADrvTrialActivity,
        intent: Intent) : BtsListBaseController<BtsListBaseObject>(activity, intent),
        ADrvItemVHolder.Listener,
        BannerVHolder.Listener,
        H5VHolder.Listener,
        TitleVHolder.Listener,
        BtsListHighlightBanner.HighlightBannerListener {

    /**
     * Created in parseIntent; stays null until then, so requestLoad's store!! depends on
     * parseIntent having run first.
     */
    private var store: BtsListADrvTrialStore? = null
    private var banner: BtsListHighlightBanner? = null
    private var recyclerView: SolidRecyclerView? = null
    private var loadingView: BtsListDrvTrialLoadingView? = null
    /**
     * True from the start of a load until renderPage or onLoadFailed. While it is true,
     * requestLoad returns early, so repeated triggers cannot start overlapping loads.
     */
    private var requesting = false

    private val logTag = "BtsListADrvTrialController"

    /**
     * Both the title bar's back button and goBack go through finishActivity, so the stay-alert
     * check also applies to the back button.
     */
    override fun initContent() {
        titleBar?.setLeftClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                finishActivity()
            }
        })

        banner = activity.findViewById(R.id.bts_list_drv_trial_register_banner) as BtsListHighlightBanner?
        banner?.setEventListener(this)

        recyclerView = activity.findViewById(R.id.bts_list_drv_trial_recycler_view) as SolidRecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = createAdapter()

        loadingView = activity.findViewById(R.id.bts_list_drv_trial_loading_view) as BtsListDrvTrialLoadingView?
        loadingView?.setEventListener(finishListener)

    }

    /**
     * Registers each view-holder type with its layout. This controller is passed as the listener
     * for the title, item, H5 and banner holders, which is how their callbacks reach the overrides
     * below. The vertical-match and empty holders get no listener.
     */
    private fun createAdapter(): RecyclerView.Adapter<*> {
        return buildSolidListConfig()
                .addVHolder(VerticalMatchVHolder::class.java, R.layout.bts_list_vertical_match_vholder, null)
                .addVHolder(TitleVHolder::class.java, R.layout.bts_list_title_vholder, this)
                .addVHolder(ADrvItemVHolder::class.java, R.layout.bts_list_a_drv_item_info, this)
                .addVHolder(H5VHolder::class.java, R.layout.bts_list_a_h5_view, this)
                .addVHolder(BannerVHolder::class.java, R.layout.bts_list_a_banner_view, this)
                .addVHolder(EmptyVHolder::class.java, null)
                .build()
    }

    override fun getAnalysisPage(): String {
        return "list_driver_trial"
    }

    override fun showLoading() {
        ViewUtils.show(loadingView)
    }

    /**
     * The base class handles the error state; this override also hides the trial loading view,
     * which showLoading made visible.
     */
    override fun showError() {
        super.showError()
        ViewUtils.hide(loadingView)
    }

    override fun showContent() {
        super.showContent()
        ViewUtils.hide(loadingView)
    }


    fun onHookEmpty() {
    }

    fun goBack() {
        finishActivity()
    }

    /**
     * If the store has no stayAlertInfo, the activity closes at once. Otherwise a dialog is shown
     * and the activity stays open until the user confirms or cancels. Confirm dispatches goUrl,
     * reports 1 and finishes. Cancel reports 0 and finishes. Dismiss does nothing, so the screen
     * stays open. The super@ calls skip this override; otherwise finishing would reopen the
     * dialog.
     */
    override fun finishActivity() {
        val info: BtsAlertInfo? = store?.stayAlertInfo
        if (info == null) {
            super.finishActivity()
            return
        }

        AlertDialogHelper.show(activity, info.title, info.message, info.richMsgs, "", info.confirmBtn, info.cancelBtn, R.drawable.bts_list_drv_register_back_confirm_img, object : AlertDialogHelper.Callback {
            override fun onConfirm() {
                Dispatcher.getInstance().dispatch(activity, info.goUrl)
                reportBegStayClick(1)
                super@BtsListADrvTrialController.finishActivity()
            }

            override fun onCancel() {
                reportBegStayClick(0)
                super@BtsListADrvTrialController.finishActivity()
            }

            override fun onDismiss() {
            }
        })

        // Sent right after the dialog is requested, so one show event is recorded for each back
        // attempt that reaches the dialog.
        reportBegStayShow()
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getListType(): Int {
        return 1
    }

    override fun onTitleBarClick() {
    }

    override fun onTitleMenuClick(item: BtsListTitleMenuItem?) {

    }

    override fun onSpinnerSelected(item: BtsSpinnerItem?, position: Int) {

    }

    override fun getAnalysisEvent(): String {
        return "launch_list_driver_trial"
    }

    override fun updateOrderInfo(orderId: String?, roleType: String?) {

    }


    override fun onHighlightBannerClicked(data: BtsListBannerInfoModel, inTopOp: Boolean) {
        reportRegisterClick()
    }

    /**
     * Only type 4 is handled. The invite dialog appears only when the store has
     * inviteBtnAlertInfo, but reportPsgInviteClick is sent either way. The dialog callbacks report
     * 1 for confirm and 0 for cancel.
     */
    override fun onActionClick(position: Int, itemInfo: CartItemViewModel?, type: Int) {
        // action type 4: invite
        if (type == 4) {

            store?.inviteBtnAlertInfo?.let {
                BtsImageDialog.show(activity, it, "res_drv_register_guide_alert_header", "BtsDrvTrialInviteGuideAlert",
                        object : BtsImageDialog.ActionCallback {
                            override fun onShow() {
                                reportInviteShow()
                            }

                            override fun onConfirm() {
                                reportInviteClick(1)

                            }

                            override fun onCancel() {
                                reportInviteClick(0)
                            }

                        })
            }

            reportPsgInviteClick()
        }
    }

    /**
     * The check is on false, not on "not true". If marketFooter is null, swTraced is read as null,
     * so no report is sent and the flag is not set. Once set to true, the footer object is not
     * reported again. reportRouteWaitShow runs on every call, with no such guard.
     */
    override fun onMarketItemShown(position: Int, itemInfo: CartItemViewModel) {
        if (itemInfo.drvItem?.marketFooter?.swTraced == false) {
            Logger.trace().event("beat_x_yung").param("type", 2)
                    .param("mk_id", itemInfo.drvItem?.marketFooter?.mkId)
                    .param("role", 2)
                    .param("channel_id", itemInfo.drvItem?.marketFooter?.channelId)
                    .send()
            OperationReporter.reportToMis(itemInfo.drvItem?.marketFooter, 2)

            itemInfo.drvItem?.marketFooter?.swTraced = true
        }

        reportRouteWaitShow(itemInfo)
    }


    /**
     * The return inside let leaves onH5Shown itself. The let block ends with an assignment and so
     * yields Unit, which means the elvis branch runs only when model is null.
     */
    override fun onH5Shown(model: BtsListH5Model?) {
        model?.let {
            if (it.swTraced) {
                return
            }
            reportH5Shown(it)
            it.swTraced = true

        } ?: let {
            Logger.log().error(logTag, "onH5Shown confirm --> no bannerInfo!")
        }
    }

    override fun onBannerShown(model: BtsListOpBannerModel?) {
        model?.let {
            if (it.swTraced) {
                return
            }
            reportBannerShown(it)
            it.swTraced = true

        } ?: let {
            Logger.log().error(logTag, "onBannerShown confirm --> no bannerInfo!")
        }
    }

    /**
     * Unlike the show callbacks, clicks have no swTraced guard, so every click is reported.
     */
    override fun onBannerClicked(model: BtsListOpBannerModel?) {
        model?.let {
            reportBannerClicked(it)
        } ?: let {
            Logger.log().error(logTag, "onBannerClicked confirm --> no bannerInfo!")
        }
    }

    override fun parseIntent(params: Intent) {
        store = BtsListADrvTrialStore(this)
        store?.parseParams(activity, params)
    }

    override fun getStore(): BtsBaseListStore? {
        return store
    }

    /**
     * Only model type 32 is cast and rendered; any other type is logged. A failed cast is caught
     * and logged, which leaves requesting set.
     */
    override fun onSuccess(baseModel: BtsListBaseObject) {
        try {
            when (baseModel.getType()) {
                32 -> {
                    renderPage(baseModel as BtsListADrvTrialPageModel)
                }

                else -> Logger.log().error(logTag, "未知类型: type=${baseModel.getType()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log().error(logTag, "类型转换错误: type=${baseModel.getType()}")
        }
    }

    /**
     * Type 32 goes to onLoadFailed, which clears requesting so a later requestLoad can run.
     */
    override fun onFailure(baseModel: BtsListBaseObject) {
        try {
            when (baseModel.getType()) {
                32 -> {
                    onLoadFailed(baseModel.errNo, baseModel.errMsg)
                }

                else -> Logger.log().error(logTag, "未知类型: type=${baseModel.getType()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log().error(logTag, "类型转换错误: type=${baseModel.getType()}")
        }
    }

    /**
     * Returns without loading if a load is already running or if the base beforeLoadData returns
     * false. In both cases requesting stays unchanged. The init block calls this with reason 1 and
     * key 1.
     */
    override fun requestLoad(reason: Int, key: Int) {
        if (requesting) {
            return
        }

        if (!beforeLoadData(reason, null)) {
            return
        }
        requesting = true
        store!!.loadData()
    }

    /**
     * Clears requesting and calls afterLoadData(0) before anything else, so a later load is
     * possible even if handleListAction takes over and rendering stops early.
     */
    private fun renderPage(model: BtsListADrvTrialPageModel) {
        requesting = false
        afterLoadData(0)

        if (handleListAction(model)) {
            return
        }

        val title = model.title
        updateTitle(title, null)

        // The banner is hidden whenever the model has no registerBanner, so a banner from an
        // earlier render does not stay on screen.
        if (model.registerBanner != null) {
            banner?.bindData(model.registerBanner)
            ViewUtils.show(banner)
        } else {
            ViewUtils.hide(banner)
        }

        // Posting defers reportPage until after the current message, which lets the views updated
        // above be handled first.
        recyclerView?.post({
            reportPage(true)
        })

        // When the store has h5Float data, those ops are loaded directly; otherwise an op event is
        // posted instead.
        val list = store?.h5Float
        if (list != null) {
            activity?.loadOps(list)
        } else {
            activity?.postOpEventIfTop("op_list_drv_trial_op_field")
        }

        // firstLoad is set to false after every successful render, so reportPsgInviteShow is sent
        // only on the first one.
        if (firstLoad) {
            reportPsgInviteShow()
        }
        firstLoad = false
    }

    private fun onLoadFailed(errNo: Int, msg: String?) {
        requesting = false
        afterLoadData(errNo)
        Logger.log().warn(logTag, "loadDataFailed errNo=$errNo msg=$msg")
    }

    /**
     * Posts the same op event key as renderPage, passing false.
     */
    fun showLoadError() {
        activity?.postOpEvent("op_list_drv_trial_op_field", false)
    }

    /**
     * Declared above the init block, so it is already true when the first requestLoad runs.
     */
    private var firstLoad = true

    // Initial load, after the fields above are set. Their initializers run after the base
    // constructor and reset the store and views it set, so both are set again first.
    init {
        parseIntent(intent)
        initContent()
        requestLoad(1, 1)
    }

    /**
     * card_num falls back to 0 when there is no store.
     */
    private fun reportPsgInviteShow() {
        Logger.trace().event("beat_d_post_psg_invi_sw")
                .param("card_num", store?.getItemCount() ?: 0)
                .param("from_source", store?.getKey())
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    /**
     * Any missing trip field is sent as an empty string instead of null.
     */
    private fun reportRouteWaitShow(itemInfo: CartItemViewModel) {
        Logger.trace().event("beat_d_route_wait_card_sw")
                .param("order_id", itemInfo.drvItem?.tripInfo?.orderId ?: "")
                .param("way_similar", itemInfo.drvItem?.tripInfo?.bywayDegree ?: "")
                .param("price", itemInfo.drvItem?.tripInfo?.price?.displayPrice ?: "")
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    private fun reportRegisterClick() {
        Logger.trace().event("beat_d_post_psg_regist_ck")
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    private fun reportPsgInviteClick() {
        Logger.trace().event("beat_d_post_psg_invi_ck")
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    private fun reportInviteShow() {
        Logger.trace().event("beat_d_post_iniv_sw")
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    /**
     * btnType is 1 for confirm and 0 for cancel, as passed from the invite dialog in
     * onActionClick.
     */
    private fun reportInviteClick(btnType: Int) {
        Logger.trace().event("beat_d_post_iniv_ck")
                .param("ck_op", btnType)
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    private fun reportBegStayShow() {
        Logger.trace().event("beat_d_post_beg_stay_sw")
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    /**
     * btnType is 1 for confirm and 0 for cancel, as passed from the dialog in finishActivity.
     */
    private fun reportBegStayClick(btnType: Int) {
        Logger.trace().event("beat_d_post_beg_stay_ck")
                .param("ck_op", btnType)
                .param("current_page", "331")
                .withTrace(store?.getTrace())
                .send()
    }

    /**
     * Sends the same fields as the market-footer report in onMarketItemShown, with type 2, and
     * passes 2 to reportToMis as well.
     */
    private fun reportH5Shown(data: BtsListH5Model) {
        Logger.trace().event("beat_x_yung").param("type", 2)
                .param("mk_id", data.mkId)
                .param("role", 2)
                .param("channel_id", data.channelId)
                .send()
        OperationReporter.reportToMis(data, 2)
    }

    private fun reportBannerShown(data: BtsListOpBannerModel) {
        Logger.trace().event("beat_x_yung").param("type", 2)
                .param("mk_id", data.getMkId())
                .param("role", 2)
                .param("channel_id", data.getChannelId())
                .send()
        OperationReporter.reportToMis(data, 2)
    }

    /**
     * Uses 1 for both the trace type and reportToMis, where the show reports above use 2.
     */
    private fun reportBannerClicked(data: BtsListOpBannerModel) {
        Logger.trace().event("beat_x_yung").param("type", 1)
                .param("mk_id", data.getMkId())
                .param("role", 2)
                .param("channel_id", data.getChannelId())
                .send()
        OperationReporter.reportToMis(data, 1)
    }


}
