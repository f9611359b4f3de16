/*
 * Drives the driver's route list screen for one route: loading the page, changing carpool status,
 * polling, the simple list, pre-cancel, collecting the route and opening the detail view. Each
 * method first checks routeId through isRouteIdIsEmpty and, when it is missing, posts a fallback
 * value to its holder on SprListDrvViewModel (or, for route collecting, does nothing) without
 * sending a request. Requests go out through Logger.netService() or SprListDrvRepo, and each
 * callback writes its outcome with setValue to its own holder. initRouteId must be called before
 * any of them.
 */
package com.didi.carmate.list.spr.store

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.galrotra.framework.AppContext
import com.didi.carmate.common.net.callback.ApiCallback
import com.didi.carmate.detail.spr.service.SprDetailService
import com.didi.carmate.detail.spr.service.SprDetailService.SprDetailCallback
import com.didi.carmate.detail.spr.service.SprDetailService.SprDetailModel
import com.didi.carmate.framework.ServiceLocator
import com.didi.carmate.list.common.model.BtsListSimpleModel
import com.didi.carmate.list.spr.request.SprListDrvCarpoolStatusRequest
import com.didi.carmate.list.spr.request.SprListDrvCollectRouteRequest
import com.didi.carmate.list.spr.request.SprListDrvPageRequest
import com.didi.carmate.list.spr.request.SprListDrvPollingRequest
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.helper.SprListDrvRepo
import com.didi.carmate.list.spr.model.SprListDrvCollectRouteModel
import com.didi.carmate.list.spr.model.SprListDrvCommonBoolResultModel
import com.didi.carmate.list.spr.model.SprListDrvPageModel
import com.didi.carmate.list.spr.model.SprListDrvPreCancelModel
import com.didi.carmate.list.spr.vm.SprListDrvViewModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.widget.ui.toast.ToastUtils

class SprListDrvStore(val vm: SprListDrvViewModel) : SprBaseListStore("spr_drv_list") {

    companion object {
        private const val TAG = "SprListDrvStore"
    }

    /**
     * Sends the simple-list and pre-cancel requests; the other requests go straight through
     * Logger.netService().
     */
    private val repo = SprListDrvRepo()

    /**
     * Readable from outside but set only through initRouteId; lateinit, guarded by isInitialized
     * in isRouteIdIsEmpty.
     */
    lateinit var routeId: String
        private set

    fun initRouteId(routeId: String) {
        this.routeId = routeId
    }

    /**
     * Posts the page model from the data-only success overload and null on failure or when no
     * route is set.
     */
    fun fetchPage() {
        if (isRouteIdIsEmpty()) {
            vm.pageData.setValue(null)
            return
        }
        Logger.netService().send(SprListDrvPageRequest(routeId),
                object : BtsNetCallback<SprListDrvPageModel>() {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: SprListDrvPageModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        // This overload shows errMsg as a toast and re-posts null only while no
                        // page is held, so a page posted earlier stays on screen.
                        ToastUtils.showText(AppContext.getContext(), errMsg)
                        if (vm.pageData.getValue() == null) {
                            vm.pageData.setValue(null)
                        }
                    }

                    override fun onRequestSuccess(data: SprListDrvPageModel) {
                        super.onRequestSuccess(data)
                        Logger.logService().log(TAG, "onRequestSuccess: page ${data.errNo}")
                        vm.pageData.setValue(data)
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        Logger.logService().log(TAG, "onRequestFailure: page $errNo")
                        vm.pageData.setValue(null)
                    }
                })
    }


    /**
     * When no route is set, and on the errNo success overload or on failure, the holder gets
     * newStatus == 0 rather than a server value: newStatus 0 posts true, newStatus 1 posts false.
     */
    fun updateCarpoolStatus(activity: Activity, newStatus: Int) {
        if (isRouteIdIsEmpty()) {
            vm.carpoolStatusData.setValue(newStatus == 0)
            return
        }
        val context = activity.applicationContext
        //根据新的状态拼请求参数
        val status = newStatus.toString()
        Logger.netService().send(
                SprListDrvCarpoolStatusRequest(
                        routeId,
                        status
                ),
                object : BtsNetCallback<SprListDrvCommonBoolResultModel>() {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: SprListDrvCommonBoolResultModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        vm.carpoolStatusData.setValue(newStatus == 0)
                        NotificationChecker.showMessage(context, errMsg)
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        vm.carpoolStatusData.setValue(newStatus == 0)
                        NotificationChecker.showMessage(context, errMsg)
                    }

                    override fun onRequestSuccess(data: SprListDrvCommonBoolResultModel) {
                        super.onRequestSuccess(data)
                        //onRequestSuccess 的回调data不为null，为服务器更新carpool_status的结果
                        val isSucceed = data.isCarpoolStatusOpen()
                        vm.carpoolStatusData.setValue(isSucceed)
                    }
                })
    }

    /**
     * Same null-on-failure pattern as fetchPage, but the request goes through repo with an
     * ApiCallback built on the activity; both success overloads post the model.
     */
    fun fetchSimpleList(activity: Activity) {
        if (isRouteIdIsEmpty()) {
            vm.simpleListData.setValue(null)
            return
        }
        repo.requestSimpleList(routeId, object : ApiCallback<BtsListSimpleModel>(activity, null) {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: BtsListSimpleModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        vm.simpleListData.setValue(data)
                    }

                    override fun onRequestSuccess(data: BtsListSimpleModel) {
                        super.onRequestSuccess(data)
                        vm.simpleListData.setValue(data)
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        vm.simpleListData.setValue(null)
                    }
                })
    }


    /**
     * Only the data-only success overload can post true, taken from isPolling_2; a missing route,
     * the errNo overload and failure all post false.
     */
    fun fetchPolling() {
        if (isRouteIdIsEmpty()) {
            vm.pollingData.setValue(false)
            return
        }
        Logger.netService().send(SprListDrvPollingRequest(routeId),
                object : BtsNetCallback<SprListDrvCommonBoolResultModel>() {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: SprListDrvCommonBoolResultModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        vm.pollingData.setValue(false)
                    }

                    override fun onRequestSuccess(data: SprListDrvCommonBoolResultModel) {
                        super.onRequestSuccess(data)
                        vm.pollingData.setValue(data.isPolling_2())
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        vm.pollingData.setValue(false)
                    }
                })
    }

    /**
     * Opens the detail through the SprDetailService found via ServiceLocator; if none is
     * registered nothing is posted. onResult and onError both post the returned item, so observers
     * can't tell them apart by the value alone.
     */
    fun openDetail(activity: FragmentActivity, openByWay: String) {
        if (isRouteIdIsEmpty()) {
            vm.detailData.setValue(null)
            return
        }
        val sDetailService = ServiceLocator.getService(SprDetailService::class.java)
        if (sDetailService != null) {
            sDetailService.open(
                    activity,
                    routeId, null, openByWay, null,
                    object : SprDetailCallback<SprDetailModel> {
                        override fun onResult(item: SprDetailModel) {
                            vm.detailData.setValue(item)
                        }

                        override fun onError(errNo: Int, errMsg: String, item: SprDetailModel) {
                            vm.detailData.setValue(item)
                        }
                    })
        }
    }

    /**
     * Posts the pre-cancel model from either success overload and null on failure or a missing
     * route.
     */
    fun fetchPreCancel(activity: Activity) {
        if (isRouteIdIsEmpty()) {
            vm.preCancelData.setValue(null)
            return
        }
        repo.requestPreCancel(routeId, object : ApiCallback<SprListDrvPreCancelModel>(activity, null) {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: SprListDrvPreCancelModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        vm.preCancelData.setValue(data)
                    }

                    override fun onRequestSuccess(data: SprListDrvPreCancelModel) {
                        super.onRequestSuccess(data)
                        vm.preCancelData.setValue(data)
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        vm.preCancelData.setValue(null)
                    }
                })
    }

    /**
     * Unlike the other methods, a missing route posts nothing here. The errNo overload and failure
     * only show errMsg through the activity; collectRouteData changes only on the data-only
     * success.
     */
    fun fetchCollectRoute(activity: Activity) {
        if (isRouteIdIsEmpty()) {
            return
        }
        Logger.netService().send(SprListDrvCollectRouteRequest(routeId),
                object : ApiCallback<SprListDrvCollectRouteModel>(activity, null) {
                    override fun onRequestSuccess(
                            errNo: Int,
                            errMsg: String?,
                            data: SprListDrvCollectRouteModel
                    ) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        NotificationChecker.showMessage(activity, errMsg)
                    }

                    override fun onRequestFailure(
                            errNo: Int,
                            errMsg: String?,
                            throwable: Exception?
                    ) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        NotificationChecker.showMessage(activity, errMsg)
                    }

                    override fun onRequestSuccess(data: SprListDrvCollectRouteModel) {
                        super.onRequestSuccess(data)
                        vm.collectRouteData.setValue(data)
                    }
                })
    }

    /**
     * True when routeId is unset or empty; both cases log the same tip through ret before
     * returning.
     */
    private fun isRouteIdIsEmpty(): Boolean {
        // Local helper that logs the tip and returns true, so each guard is a single return
        // statement.
        fun ret(tip: String): Boolean {
            Logger.logService().logMessage(TAG, tip)
            return true
        }

        if (!this::routeId.isInitialized) {
            return ret("no route id")
        }
        if (TextUtils.isEmpty(routeId)) {
            return ret("no route id")
        }
        return false
    }
}
