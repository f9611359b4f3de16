/*
 * Fetches the pickup sites of one route and adds or removes single sites on it, reporting results
 * through setValue on holders of SprListDrvSitesViewModel. initRouteId must run before the other
 * calls; until then, or when the id is empty, fetchSites posts null and addOrRemoveSite shows an
 * error without sending any request. addOrRemoveSite picks an add or a remove request from the
 * item's current flag and hands the answer to AddSiteCallback, which flips that flag, shows a
 * toast and posts the package back to siteItemData.
 */
package com.didi.carmate.list.spr.store

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.didi.carmate.common.net.callback.ApiCallback
import com.didi.carmate.common.net.request.ApiRequest
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.list.R
import com.didi.carmate.list.spr.request.AddSiteRequest
import com.didi.carmate.list.spr.request.RemoveSiteRequest
import com.didi.carmate.list.spr.request.SprListDrvSitesRequest
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.model.SiteItem
import com.didi.carmate.list.spr.model.SprListDrvAddSiteModel
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesModel
import com.didi.carmate.list.spr.vm.SprListDrvSitesViewModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.widget.ui.toast.ToastUtils

class SprListDrvSitesStore(val vm: SprListDrvSitesViewModel)
    : SprBaseListStore("spr_list_drv_sites") {

    /**
     * lateinit so it can be set after construction; isRouteIdIsEmpty checks isInitialized first,
     * so reading it before initRouteId never throws.
     */
    private lateinit var routeId: String

    fun initRouteId(routeId: String) {
        this.routeId = routeId
    }

    /**
     * Posts the loaded model from either success overload and null on failure or a missing route,
     * so observers read null as no data.
     */
    fun fetchSites() {
        if (isRouteIdIsEmpty()) {
            vm.sitesData.setValue(null)
            return
        }
        Logger.netService().send(SprListDrvSitesRequest(routeId),
                object : BtsNetCallback<SprListDrvSitesModel>() {
                    override fun onRequestSuccess(errNo: Int, errMsg: String?, data: SprListDrvSitesModel) {
                        super.onRequestSuccess(errNo, errMsg, data)
                        vm.sitesData.setValue(data)
                    }

                    override fun onRequestFailure(errNo: Int, errMsg: String?, throwable: Exception?) {
                        super.onRequestFailure(errNo, errMsg, throwable)
                        vm.sitesData.setValue(null)
                    }

                    override fun onRequestSuccess(data: SprListDrvSitesModel) {
                        super.onRequestSuccess(data)
                        vm.sitesData.setValue(data)
                    }
                })
    }

    /**
     * The application context is used for messages, while the activity itself goes to the
     * callback. A null pkgData or siteItem returns silently, with no request and no message.
     */
    fun addOrRemoveSite(activity: Activity, pkgData: SprListDrvSiteItemPkgData?) {
        val context = activity.applicationContext

        if (isRouteIdIsEmpty()) {
            NotificationChecker.showError(context)
            return
        }

        if (pkgData == null) {
            return
        }
        val siteItem = pkgData.siteItem ?: return
        // Both requests share the result type SprListDrvAddSiteModel, so one callback class serves
        // add and remove; only the remove request also sends the item's name message and its
        // fromSug value.
        val request: ApiRequest<SprListDrvAddSiteModel> = if (siteItem.isSiteAdd()) {
            AddSiteRequest(routeId, siteItem.poiId, siteItem.lat, siteItem.lng)
        } else {
            RemoveSiteRequest(
                    routeId, siteItem.poiId, siteItem.lat, siteItem.lng,
                    siteItem.name?.message, siteItem.fromSug
            )
        }
        Logger.netService().send(request,
                AddSiteCallback(siteItem, activity, null, this, context, pkgData, activity))
    }

    /**
     * True when routeId was never set or is an empty string; every public request method checks
     * this first.
     */
    private fun isRouteIdIsEmpty(): Boolean {
        if (!this::routeId.isInitialized) {
            return true
        }
        if (TextUtils.isEmpty(routeId)) {
            return true
        }
        return false
    }

    /**
     * Keeps siteItem and pkgData so it can change them in place once the server answers and then
     * post pkgData to the store's view model.
     */
    class AddSiteCallback
    constructor(
            private val siteItem: SiteItem,
            activity: Activity,
            loadingText: String?,
            private val store: SprListDrvSitesStore,
            private val context: Context,
            private val pkgData: SprListDrvSiteItemPkgData,
            private val hostActivity: Activity
    ) : ApiCallback<SprListDrvAddSiteModel>(activity, loadingText) {

        // This overload and the failure one only show errMsg; the item's flag stays unchanged on
        // these paths.
        override fun onRequestSuccess(errNo: Int, errMsg: String?, data: SprListDrvAddSiteModel) {
            super.onRequestSuccess(errNo, errMsg, data)
            NotificationChecker.showMessage(context, errMsg)
        }

        override fun onRequestFailure(errNo: Int, errMsg: String?, throwable: Exception?) {
            super.onRequestFailure(errNo, errMsg, throwable)
            NotificationChecker.showMessage(context, errMsg)
        }

        override fun onRequestSuccess(data: SprListDrvAddSiteModel) {
            super.onRequestSuccess(data)
            // The flag is flipped before the test below, so the branch reads the new state: an
            // item whose flag was false ends with it true and takes the add-success path.
            siteItem.reverseIsSiteAdd()
            if (siteItem.isSiteAdd()) {
                ToastUtils.show(context,
                        ResUtils.getString(R.string.spr_list_drv_add_sites_success_str))
                //如果是sug添加成功的话，则需要在返回的result SiteItem覆盖当前的siteItem
                if (pkgData.isFromSug) {
                    // When the result is null the old item stays in pkgData and nothing is posted;
                    // only an error message is shown.
                    val newItem = data.result
                    if (newItem != null) {
                        pkgData.siteItem = newItem
                        store.vm.siteItemData.setValue(pkgData)
                    } else {
                        NotificationChecker.showError(context)
                    }
                } else {
                    store.vm.siteItemData.setValue(pkgData)
                }
            } else {
                ToastUtils.show(context,
                        ResUtils.getString(R.string.spr_list_drv_remove_sites_success_str))
                store.vm.siteItemData.setValue(pkgData)
            }
        }
    }
}
