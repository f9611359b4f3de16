/*
 * Handles two driver actions itself and passes every other action type to the parent executor.
 * shouldSkipAction is the entry point, and returning true means the action was consumed here.
 * "publish_route" sends a route request behind a loading dialog. "free_order" shows either an
 * already-free notice or a confirmation dialog whose confirm button sends the free-order request.
 * Both flows report their outcome through updateState: 1 after a published route or an alert, and
 * 12 after a successful free order. Card lookup goes through findCard, which subclasses override;
 * the default returns null, so isFree is false and the confirmation dialog is used.
 */
package com.didi.carmate.detail.cm

import android.text.TextUtils
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo
import com.didi.carmate.common.model.pub.PubDriverActiveRouteRequest
import com.didi.carmate.common.net.callback.BtsRequestCallback
import com.didi.carmate.common.net.http.HttpCallback
import com.didi.carmate.common.net.http.HttpListener
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.base.v.c.hostActivity
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.drv.m.FreeOrderRequest
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.drv.m.m.BtsFreeOrderResult
import com.didi.carmate.detail.store.BtsDetailStore
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.INetCallbackError
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.toast.ToastUtils

/**
 * Detail page (driver) store action executor.
 */
abstract class BtsBaseActionExecutor4Drv<M : BtsDetailBaseModel, S : BtsDetailStore<M>,
VM : BtsBaseVm<M, S>>(context: BtsBaseOpActivity) : BtsActionExecutor<M, S, VM>(context, 1) {

    /**
     * 发布空闲路线
     */
    open fun publishRoute(action: BtsUserAction, source: String? = null) {
        // loading蒙层
        val msg = ResUtils.getString(DetailResources.StringRes.bts_common_loading_page_msg)
        // Shown only after the request is sent at the end of this method. onSuccess, onError and
        // onAlert dismiss it here.
        val dialog = DialogFactory.createLoading(activity, msg, true)
        val orderId = store.getOrderId()
        val extra = action.extra
        val request = PubDriverActiveRouteRequest(4, orderId, extra, 8)
        // The callback is tied to the activity, and each outcome below dismisses the same loading
        // dialog before doing anything else.
        val callback = object : HttpCallback<BtsPubDriverActiveRouteInfo>(activity) {
            override fun onSuccess(data: BtsPubDriverActiveRouteInfo) {
                dialog.dismiss()
                super.onSuccess(data)
                // 优先跳转页面
                data.scheme?.let { Dispatcher.getInstance().dispatch(ownerActivity, it) }
                // The state moves to 1 whether or not a scheme was dispatched, so the page updates
                // even while the new screen opens.
                updateState(1)
                // 通知首页刷新
                if (1 == data.isRefreshHome) {
                    EventBusHelper.getInstance().post(OrderRouteEvents.RefreshHomeEvent())
                }
            }

            // On error the dialog is closed and the parent callback handles reporting, while the
            // state stays unchanged.
            override fun onError(error: INetCallbackError?) {
                dialog.dismiss()
                super.onError(error)
            }
        }
        // An alert response is treated like a success for state purposes: it closes the loading
        // dialog and sets state 1, but it neither dispatches a scheme nor refreshes the home page.
        callback.setAlertInfoListener(object : HttpListener.AlertInfoListener() {
            override fun onAlert(alert: BtsAlertInfo) {
                super.onAlert(alert)
                dialog.dismiss()
                updateState(1)
            }
        })
        Logger.net().send(request, callback)
        dialog.show("detail_publish_route")
    }

    /**
     * A true return stops the parent from processing these two action types; any other type falls
     * through to super.
     */
    override fun shouldSkipAction(action: BtsUserAction): Boolean {
        when (action.type) {
            "publish_route" -> {  // 发布空闲路线
                publishRoute(action)
                return true
            }
            "free_order" -> {  // p4d 免单
                // If there is no card or no orderInfo, isFree defaults to false, so the user gets
                // the confirmation dialog instead of the already-free notice.
                val freeModel = findCard(getOrderId2(action))
                val isFree = freeModel?.orderInfo?.isFree ?: false
                confirmFreeOrder(action.alert, getOrderId2(action), isFree)// P4d免单
                return true
            }
        }
        return super.shouldSkipAction(action)
    }

    open fun findCard(orderId: String?): BtsDetailDriverModel.P4dCard? = getP4dCard(orderId)

    override fun getTag2(): String = "BtsActionExecutor"

    /** 另一版本的名字: 同 findCard. */
    open fun getP4dCard(s: String?): BtsDetailDriverModel.P4dCard? = null

    /**
     * An empty orderId returns silently with no dialog. An order already free shows the
     * informational dialog. Otherwise the confirmation dialog is shown, and the network request is
     * only sent from its onConfirm.
     */
    private fun confirmFreeOrder(info: BtsAlertInfo?, orderId: String, isFree: Boolean) {
        Logger.log().info("BtsActionExecutor", "confirm free order")

        if (orderId.isEmpty()) {
            return
        }
        if (isFree) {
            showHasFreeOrderDialog()
            return
        }
        val listener = object : CommonDialog.CommonDialogListener() {
            override fun onCancel() {}

            override fun onConfirm() {
                val request = FreeOrderRequest(orderId)
                // The request carries the region iso code taken from the store at confirm time,
                // not at dialog creation.
                request.setIsoCode(store.getRegionInfo().isoCode) // 国家编号
                val callback = object : BtsRequestCallback<BtsFreeOrderResult>(hostActivity, "BtsActionExecutor") {
                    override fun onRequestSuccess(data: BtsFreeOrderResult) {
                        super.onRequestSuccess(data)
                        Logger.log().info("BtsActionExecutor", "free order response success")
                        // Responses that arrive after the host is destroyed are only logged, so no
                        // toast or state change touches a dead page.
                        if (isDestroyed()) {
                            return
                        }
                        ToastUtils.show(hostActivity, ResUtils.getString(DetailResources.StringRes.bts_order_free_success))
                        // State 12 is applied only on success; neither error path below changes
                        // state.
                        updateState(12)
                    }

                    override fun onRequestError(errorNo: Int, errorMsg: String?, data: BtsFreeOrderResult?) {
                        super.onRequestError(errorNo, errorMsg, data)
                        Logger.log().error("BtsActionExecutor",
                                StringUtils2.concat("free order response error, errorNo=", errorNo))
                        if (isDestroyed()) {
                            return
                        }
                        val hint = ResUtils.getString(DetailResources.StringRes.bts_order_free_failed)
                        // A non-empty server errMsg wins; for example, an errMsg of "" or null
                        // shows the local failure hint instead.
                        DialogFactory.createAlert(hostActivity, if (!TextUtils.isEmpty(data?.errMsg)) {
                            data?.errMsg ?: hint
                        } else {
                            hint
                        }, ResUtils.getString(DetailResources.StringRes.bts_confirm_txt), null).show("free_order_error")
                    }

                    // A transport failure gets only a toast, unlike a server error, which gets a
                    // dialog.
                    override fun onRequestFailure(code: Int, msg: String?, e: Exception?) {
                        super.onRequestFailure(code, msg, e)
                        Logger.log().error("BtsActionExecutor",
                                StringUtils2.concat("free order response failed, errorNo=", code))
                        if (isDestroyed()) {
                            return
                        }
                        ToastUtils.show(hostActivity, ResUtils.getString(DetailResources.StringRes.bts_order_free_failed))
                    }
                }
                Logger.net().send(request, callback)
            }
        }
        // When an alert is supplied, all four texts come from it even if some of its fields are
        // null; the local strings are used only when the whole alert is absent.
        val title = if (info != null) info.title
                else ResUtils.getString(DetailResources.StringRes.bts_order_status_free_title)
        val subTitle = if (info != null) info.message
                else ResUtils.getString(DetailResources.StringRes.bts_order_status_whether_free)
        val confirmContent = if (info != null) info.confirmBtn
                else ResUtils.getString(DetailResources.StringRes.bts_order_status_confirm_free)
        val cancelContent = if (info != null) info.cancelBtn
                else ResUtils.getString(DetailResources.StringRes.bts_common_dlg_cancel)
        DialogFactory.createConfirm(hostActivity, title, subTitle, confirmContent, cancelContent, listener).show("confirm_free")
    }

    /**
     * Nothing is shown unless both the model and the user info are present in the store.
     */
    private fun showHasFreeOrderDialog() {
        if (store.getModel() != null && store.getUserInfo() != null) {
            Logger.log().info("BtsActionExecutor", "show has freed order dialog")
            var content: String? = ResUtils.getString(DetailResources.StringRes.bts_order_detail_has_free_tips)
            // A non-empty disableMsg on freeAddBtn replaces the default already-free tip.
            content = if (store.getUserInfo()!!.freeAddBtn != null
                    && !TextUtils.isEmpty(store.getUserInfo()!!.freeAddBtn!!.disableMsg)) {
                store.getUserInfo()!!.freeAddBtn!!.disableMsg
            } else {
                content
            }
            DialogFactory.createAlert(hostActivity, content,
                    ResUtils.getString(DetailResources.StringRes.bts_common_dlg_got_it), null)
                    .show("has_free_dlg")
        }
    }
}
