/*
 * Runs the driver's actions on a detail page: arrival at the start point, arrival at the
 * destination, a route confirm dialog and route publishing. shouldSkipAction picks the path from
 * the action type. The arrival paths first pass a GPS check, then send requests that carry the
 * store's order id and country ISO code. When the server answers with a confirmation alert, the
 * same confirm method runs again with the returned confirmParams, until the server accepts or
 * fails. The store (order id, route id, state), the view model's finish flag and the confirmParams
 * field are the state these methods share.
 */
package com.didi.carmate.detail.spr.drv.v.c

import android.os.SystemClock
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.location.GeoUtils
import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.model.pub.BtsPubBaseResponse
import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo
import com.didi.carmate.common.navi.GpsUtils
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.base.v.c.getActivity
import com.didi.carmate.detail.base.v.c.getActivity2
import com.didi.carmate.detail.base.v.c.store2
import com.didi.carmate.detail.base.v.c.vm
import com.didi.carmate.detail.cm.BtsBaseActionExecutor4Drv
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.func.safety.SafetyUtils
import com.didi.carmate.detail.net.BtsDetailCallback
import com.didi.carmate.detail.net.request.base.BtsDetailRequest
import com.didi.carmate.detail.net.model.BtsFinishResponseModel
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.m.ArriveStartRequest
import com.didi.carmate.detail.spr.drv.m.SprArriveDestRequest
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.detail.spr.drv.m.data.SprPublishRouteRequest
import com.didi.carmate.framework.ServiceLocator
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.INetCallback
import com.didi.carmate.microsys.services.net.INetRequest
import com.didi.carmate.widget.ui.dialog.CommonDialog
import com.didi.carmate.widget.ui.dialog.DialogFactory
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.carmate.detail.spr.route.SprRouteService
import com.didi.carmate.detail.spr.route.SprRouteResult
import com.didi.carmate.common.keeper.KeepAliveManager

class SprDrvDetailActionC(context: BtsBaseOpActivity) :
    BtsBaseActionExecutor4Drv<SprDrvDetailModel, SprDrvDetailStore,
            SprDrvDetailViewModel>(context) {

    /**
     * Gives the base executor the view model class, so that vm can be cast to
     * SprDrvDetailViewModel in the callbacks below.
     */
    override fun getVmClass2() = SprDrvDetailViewModel::class.java

    /**
     * A true return means this class handled the action itself. Types it does not know fall
     * through to the base implementation.
     */
    override fun shouldSkipAction(action: BtsUserAction): Boolean {
        // A disabled action returns false at once, before any type is checked, so none of the
        // branches below runs for it.
        if (!action.enable) return false
        when (action.type) {
            "3" -> {
                // confirmArrive only starts once GpsUtils reports ready. It starts with no
                // confirmParams and isForce false, so the GPS and geo check inside it still
                // applies.
                GpsUtils.checkGps(getActivity(), object : GpsUtils.Callback {
                    override fun onReady() {
                        confirmArrive(action.orderId, null, false)
                    }
                })
                return true
            }
            "4" -> {
                // The destination request waits for the same GPS readiness callback. It starts
                // without confirmParams; a server alert can supply them later through onSubmit.
                GpsUtils.checkGps(getActivity(), object : GpsUtils.Callback {
                    override fun onReady() {
                        confirmArriveDest(null)
                    }
                })

                return true
            }
            "1" -> {
                showArriveDialog()
                return true
            }
            "spr_publish_route" -> {
                // The single-argument call uses the default value for actionParams from the base
                // declaration of publishRoute.
                publishRoute(action)
                return true
            }
        }
        return super.shouldSkipAction(action)
    }

    /**
     * Returns silently when the store has no routeId or no SprRouteService is registered, so no
     * dialog appears in either case.
     */
    private fun showArriveDialog(actionParams: String? = null) {
        val routeId = (store2 as SprDrvDetailStore).routeId ?: return
        val srv = ServiceLocator.getService(SprRouteService::class.java) ?: return
        srv.showRouteConfirm(
            getActivity2(),
            routeId,
            (store2 as SprDrvDetailStore).orderId,
            actionParams,
            null, object : SprRouteService.Listener<SprRouteResult> {
                // Success and failure both call updateState(1), so the page refreshes whatever the
                // route confirm result is.
                override fun onSuccess(data: SprRouteResult?) {
                    updateState(1)
                }

                override fun onFailure(code: Int, msg: String?, data: SprRouteResult?) {
                    updateState(1)
                }
            })

    }

    /**
     * isForce skips the location check. The warning dialog's positive button uses it so the user
     * can go ahead without GPS.
     */
    private fun confirmArrive(orderId: String, confirmParams: String?,
                              isForce: Boolean) {
        Logger.instance().info(getLogTag(), "confirmArriveStarting")
        // The check runs only on a first attempt: not forced, and with no confirmParams from a
        // server alert. It fires when either GPS or geolocation is off.
        if (!isForce && TextUtils.isEmpty(confirmParams)
            && (!GpsUtils.isGpsEnabled(getActivity()) || !GeoUtils.isGeoEnabled())
        ) {
            Logger.instance().info(getLogTag(), "confirm arrive start point. Case 1")

            val dialog = DialogFactory.createConfirmDialog(getActivity(),
                ResUtils.getString(DetailResources.StringRes.bts_order_gps_warning_msg),
                ResUtils.getString(
                    DetailResources.StringRes.bts_order_arrive_psnger_start),
                ResUtils.getString(
                    DetailResources.StringRes.bts_order_gps_warning_cancel_btn),
                object : CommonDialog.CommonDialogListener2() {
                    override fun onPositive() {
                        // Runs again with isForce true, so the check at 110 is skipped and the
                        // request goes out.
                        confirmArrive(orderId, null, true)
                    }

                    // Cancelling does nothing, and no request is sent.
                    override fun onNegative() {}
                })
            dialog.show("gps_warning_dlg")
            return
        }
        Logger.instance().info(getLogTag(), "confirm arrive start point. Case 2")
        val req =
            ArriveStartRequest(orderId, confirmParams)
        performTradeRequest(req, arriveStartCallback(orderId))
    }

    /**
     * 处理司机到达出发点的回调
     */
    private fun arriveStartCallback(orderId: String): INetCallback<BtsBaseAlertInfoObject> {
        val callback = createDetailCallback()
        // The elapsed-realtime suffix gives each arrive-start callback its own tag, even for quick
        // repeated attempts.
        callback.setTag(StringUtils2.join("arrive_start_", SystemClock.elapsedRealtime()))
        callback.setListener(object : BtsDetailCallback.Listener<BtsBaseAlertInfoObject>() {
            override fun onSuccess(data: BtsBaseAlertInfoObject?) {
                super.onSuccess(data)
                Logger.instance().info(getLogTag(), "confirmArriveStarting onSuccess")
                // updateState(4) runs first, then the store state is set to 513 by hand. The event
                // and the safety tracking below need the store's orderId, and are skipped when it
                // is null.
                updateState(4)
                store2.state = 513
                if ((store2 as SprDrvDetailStore).orderId != null) {
                    EventBusHelper.getInstance().post(
                        OrderRouteEvents.ArriveStartEvent((store2 as SprDrvDetailStore).orderId)
                    )
                    SafetyUtils.track("bts_d_arrive_departure", (store2 as SprDrvDetailStore).orderId!!)
                }

            }

            override fun onSubmit(alert: BtsAlertInfo) {
                super.onSubmit(alert)
                Logger.instance().info(getLogTag(), "confirmArriveStarting onSubmit")
                // The server asked for confirmation, so the request is sent again with the alert's
                // confirmParams. Because those params are non-empty, the GPS check at 110 does not
                // run again.
                confirmArrive(orderId, alert.confirmParams, false)
            }
        })
        return callback
    }

    /**
     * Shared by the arrive-start path. It keeps the base failure handling and adds a state refresh
     * for one server error number.
     */
    private fun createDetailCallback(): BtsDetailCallback<BtsBaseAlertInfoObject> {
        return object : BtsDetailCallback<BtsBaseAlertInfoObject>(getActivity()) {
            override fun onFailure(code: Int, msg: String?, alertInfo: BtsBaseAlertInfoObject) {
                super.onFailure(code, msg, alertInfo)
                // 该错误码时刷新订单状态
                if (alertInfo.errNo == 1100120002) {
                    updateState(4)
                }
            }
        }
    }

    private fun performTradeRequest(
        req: BtsDetailRequest<BtsBaseAlertInfoObject>,
        callback: INetCallback<BtsBaseAlertInfoObject>
    ) {
        Logger.instance().info(getLogTag(), "performTradeRequest")
        // Each trade request carries the ISO code from the store's countryInfo before it is sent.
        req.setIsoCode((store2 as SprDrvDetailStore).countryInfo.isoCode);
        Logger.netService().send(req, callback)
    }

    private fun confirmArriveDest(confirmParams: String?) {
        Logger.instance().info(getLogTag(), "confirmArriveDest")
        val orderId = (store2 as SprDrvDetailStore).orderId
        val req = SprArriveDestRequest(orderId, confirmParams, 0)
        Logger.instance().info(getLogTag(), "performTradeRequest")
        req.setIsoCode((store2 as SprDrvDetailStore).countryInfo.isoCode)
        Logger.netService().send(req, arriveDestCallback((store2 as SprDrvDetailStore).orderId!!))
    }

    /**
     * 处理司机到达终点的回调
     */
    private fun arriveDestCallback(orderId: String): INetCallback<BtsFinishResponseModel> {

        // On any failure the view model's finishState is set to true, whatever the error number
        // is. Only error 1100120002 also refreshes the state.
        val callback = object : BtsDetailCallback<BtsFinishResponseModel>(getActivity()) {
            override fun onFailure(
                code: Int, msg: String?,
                alertInfo: BtsFinishResponseModel
            ) {
                super.onFailure(code, msg, alertInfo)
                (vm as SprDrvDetailViewModel).finishState().value = true
                // 该错误码时刷新订单状态
                if (alertInfo.errNo == 1100120002) {
                    updateState(4)
                }
            }
        }
        callback.setTag(StringUtils2.join("arrive_dest_", SystemClock.elapsedRealtime()))
        callback.setListener(object : BtsDetailCallback.Listener<BtsFinishResponseModel>() {
            override fun onSuccess(data: BtsFinishResponseModel?) {
                super.onSuccess(data)
                // A null payload returns before finishState is set, so that success case leaves
                // the flag and the page state unchanged.
                if (data == null) return
                Logger.instance().info(getLogTag(), "confirmArriveDest onSuccess")
                (vm as SprDrvDetailViewModel).finishState().value = true
                updateState(4)
                if ((store2 as SprDrvDetailStore).orderId != null) {
                    EventBusHelper.getInstance().post(
                        OrderRouteEvents.ArriveDestEvent((store2 as SprDrvDetailStore).orderId)
                    )
                    SafetyUtils.track("bts_d_arrive_dest", (store2 as SprDrvDetailStore).orderId!!)
                }

                // A toast appears only when the server sends a non-empty successMsg.
                if (!TextUtils.isEmpty(data.successMsg)) {
                    ToastUtils.showToast(activity, data.successMsg)
                }

                if (data.keepAlive != null)
                    // Keep-alive starts with the orderId passed into this method, not with a fresh
                    // read of the store, and only when the response includes keepAlive data.
                    KeepAliveManager.getInstance(activity).start(orderId, data.keepAlive)

            }

            override fun onSubmit(alert: BtsAlertInfo) {
                super.onSubmit(alert)
                Logger.instance().info(getLogTag(), "confirmArriveDest onSubmit")
                // Sends the destination request again with the alert's confirmParams. The !!
                // throws if the alert carries none.
                confirmArriveDest(alert.confirmParams!!)
            }
        })
        return callback
    }


    override fun getLogTag(): String {
        return "SprDrvDetailActionC"
    }

    /**
     * Returns whatever the store holds for the key s.
     */
    override fun getP4dCard(s: String?): BtsDetailDriverModel.P4dCard? {
        return store2.getP4dCard(s)
    }

    /**
     * Sends a route publish request for the store's routeId with the action's extra data. A
     * loading dialog covers the wait and is dismissed on success, on request error and before a
     * retry.
     */
    override fun publishRoute(action: BtsUserAction, actionParams: String?) {
        val msg =
            ResUtils.getString(DetailResources.StringRes.bts_common_loading_page_msg)
        val dlg =
            DialogFactory.createLoadingDialog(getActivity2(), msg, true)

        val req = SprPublishRouteRequest(
            (store2 as SprDrvDetailStore).routeId,
            action.extra
        )
        // actionParams is set only when given, so a first attempt leaves the request's own default
        // in place.
        if (null != actionParams) {
            req.actionParams = actionParams
        }
        val callback =
            object : BtsHttpCallback<SprPubDrvPublishInfo>(getActivity()) {
                fun onSuccess(data: BtsBaseAlertInfoObject) {
                    onPublishSuccess(data as SprPubDrvPublishInfo)
                }

                fun onSuccess(data: BtsPubBaseResponse) {
                    onPublishSuccess(data as SprPubDrvPublishInfo)
                }

                // All three success entry points cast their payload to SprPubDrvPublishInfo and
                // then share onPublishSuccess.
                override fun onResult(result: Any) {
                    onPublishSuccess(result as SprPubDrvPublishInfo)
                }

                fun onPublishSuccess(data: SprPubDrvPublishInfo) {
                    dlg.dismiss()
                    super.onSuccess(data)
                    // A scheme in the response is dispatched as navigation before the state
                    // refresh.
                    if (data.scheme != null) {
                        Dispatcher.getInstance().dispatch(context, data.scheme)
                    }
                    updateState(1)
                    // updateState(1) has already run at this point. A null isRefreshHome returns
                    // without posting, and the home refresh event is posted only when the value
                    // equals 1.
                    if (1 == data.isRefreshHome ?: return) {
                        EventBusHelper.getInstance().post(OrderRouteEvents.RefreshHomeEvent())
                    }
                }

                override fun onRequestError(request: INetRequest?) {
                    super.onRequestError(request)
                    dlg.dismiss()
                }
            }
        callback.setListener(object : BtsHttpCallback.BtsHttpStateListener() {
            override fun onParamsReady(confirmParams: String?) {
                // Saves the confirmParams from the server so that the retry at 309 can send them.
                setConfirmParams(confirmParams)
            }

            override fun onRetry() {
                super.onRetry()
                dlg.dismiss()
                // The retry is a new publishRoute call: it builds a fresh request and a fresh
                // loading dialog, and reuses the last non-empty confirmParams saved in this
                // executor.
                publishRoute(action, confirmParams)
            }
            override fun onNavigate(activity: FragmentActivity?, link: String?) {
                super.onNavigate(activity, link)
                if (link != null) {
                    Dispatcher.getInstance().dispatch(activity, link);
                }
            }

            override fun onFinish() {
                // When told to finish, the callback closes the hosting activity; the safe call
                // does nothing if there is no activity.
                activity?.finish()
            }
        })
        Logger.netService().send(req, callback)
        // The dialog is shown after send returns, so the request is already queued while the
        // loading dialog appears.
        dlg.show("detail_publish_route")

    }

    /**
     * Holds the latest confirmParams reported during route publishing. It starts as null, and
     * retries read it.
     */
    private var confirmParams: String? = null
    fun setConfirmParams(string: String?) {
        // Null or empty values are ignored, so a later empty report does not erase params saved
        // earlier.
        if (!TextUtils.isEmpty(string)) confirmParams = string
    }

    companion object

}
