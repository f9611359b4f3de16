/*
 * Passenger-side store for a list page. It sends network requests for the page itself, a
 * route-card-only refresh, cancellation, travel and departure settings, and remind and close
 * settings, and returns results through lambdas. Page responses go to SprPageCallback together
 * with pageFactory, which wraps each response in SprPsgListDataReady. That class merges the new
 * model with the previous page data, so trip info, the route card and the item list survive a
 * failed or partial refresh. Several requests read the order id from the current value of
 * mVm.pageData, so they depend on a page having loaded first.
 */
package com.didi.carmate.list.spr.store

import androidx.lifecycle.MutableLiveData
import com.didi.galrotra.framework.AppContext
import com.didi.carmate.common.permission.ActivityUtils
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.safe.face.holder.FaceSsidHolder
import com.didi.carmate.common.utils.apollo.ApolloConfig
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.list.a.card.BtsListFooterCard
import com.didi.carmate.list.a.model.BtsListAPsgCancelAlertInfo
import com.didi.carmate.list.common.model.BtsListSimpleModel
import com.didi.carmate.list.common.model.ListItemModel
import com.didi.carmate.list.spr.request.PsgCancelAlertRequest
import com.didi.carmate.list.spr.request.PsgCancelRequest
import com.didi.carmate.list.spr.request.PsgCloseSettingRequest
import com.didi.carmate.list.spr.request.PsgPageRequest
import com.didi.carmate.list.spr.request.PsgRemindSettingRequest
import com.didi.carmate.list.spr.request.PsgRouteRequest
import com.didi.carmate.list.spr.request.PsgTravelRequest
import com.didi.carmate.list.spr.model.BtsListTripInfo
import com.didi.carmate.list.spr.model.SprCallback
import com.didi.carmate.list.spr.model.SprListAPsgPageModel
import com.didi.carmate.list.spr.model.SprListPageData
import com.didi.carmate.list.spr.model.SprListPsgCloseSettingModel
import com.didi.carmate.list.spr.model.SprListPsgRemindSettingModel
import com.didi.carmate.list.spr.model.SprPageCallback
import com.didi.carmate.list.spr.vm.SprListViewModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.INetRequest

/**
 * Takes the view model whose pageData LiveData is both read for the order id and passed to the
 * page callbacks; "spr_psg_list" goes to the base store.
 */
class SprListPsgStore(private val mVm: SprListViewModel) : SprBaseListStore("spr_psg_list") {

    private val tag = "SprListPsgStore"

    // 乘客最小下一跳时长
    private var minNextTick = ApolloConfig.getInstance().let {
        val apolloKey = "psg_min_next_tick"
        val defMinNextTick = 30
        // Read once at construction; 30 is the default argument passed to getValue with this
        // config namespace and key.
        it.getValue("beatles_config_client_list_config", apolloKey, defMinNextTick)
    }

    override fun loadPage(orderId: String, offset: Int, limit: Int) {
        // The second argument true fills the isFromNet slot and offset fills requestOffset; the
        // request itself carries only the order id.
        Logger.net().send(PsgPageRequest(orderId), object : SprPageCallback<SprListAPsgPageModel>(
                mVm.pageData, true, offset, limit, pageFactory) {
        })
    }

    fun fetchCancelAlert(
            orderId: String,
            succ: (info: BtsListAPsgCancelAlertInfo) -> Unit, fail: (err: Int, msg: String?) -> Unit) {
        // Each lambda is passed twice, but only the success and failure constructor parameters
        // reach SprCallback.
        Logger.net().send(PsgCancelAlertRequest(orderId), CancelAlertCallback(succ, fail, succ, fail))
    }

    fun requestCancel(
            orderId: String, succ: (BtsBaseObject) -> Unit, fail: (err: Int, msg: String?) -> Unit) {
        Logger.net().send(PsgCancelRequest(orderId), BaseObjectCallback(succ, fail, succ, fail))
    }

    fun submitTravelSetting(orderId: String, travelSetting: String?,
                            succ: (BtsListSimpleModel) -> Unit, fail: (BtsListSimpleModel) -> Unit) {
        Logger.net().send(PsgTravelRequest(orderId, travelSetting),
                SimpleModelCallback(succ, fail, succ, fail))
    }

    fun setTravelSetting(orderId: String, travelSetting: String?,
                         succ: (BtsListSimpleModel) -> Unit, fail: (BtsListSimpleModel) -> Unit) {
        // Unlike submitTravelSetting, the setting is assigned on the built request rather than
        // passed to its constructor, and results go through TravelSettingCallback.
        Logger.net().send(PsgTravelRequest(orderId).apply { this.travelSetting = travelSetting },
                TravelSettingCallback(succ, fail, succ, fail))
    }

    fun submitDepartTime(newDepartTime: BtsTimePickerResult?, newMinPrice: BtsTimePickerResult?,
                         faceVerify: Boolean = false,
                         succ: (BtsListSimpleModel) -> Unit, fail: (BtsListSimpleModel) -> Unit) {
        // Returns without calling succ or fail when no page is loaded or the trip has no order id;
        // the cast expects pageData to hold null or a SprPsgListDataReady.
        val items = mVm.pageData.value as SprPsgListDataReady? ?: return
        val orderId = items.tripInfo?.orderId ?: return
        // Calendar millis divided by 1000 give epoch seconds, e.g. 1,700,000,000,000 ms becomes
        // 1,700,000,000; a missing picker result sends 0, and toTime is built the same way from
        // newMinPrice.
        val fromTime = newDepartTime?.dateTime?.timeInMillis?.div(1000) ?: 0L
        val toTime = newMinPrice?.dateTime?.timeInMillis?.div(1000) ?: 0L
        val setupDeprtDesc = if (newDepartTime?.isTypeFast == true) 12 else 0

        val request = PsgTravelRequest(orderId, fromTime, toTime).apply {
            this.setupDesc = setupDeprtDesc
            this.departType = newDepartTime?.departType ?: 0
            // The face-verify session id is attached only when faceVerify is true.
            if (faceVerify) {
                this.faceSsid = FaceSsidHolder.getSsid()
            }
        }
        Logger.net().send(request, DepartTimeCallback(succ, fail, succ, fail))
    }

    fun loadRouteInfo(callback: (() -> Unit)?) {
        val items = mVm.pageData.value as SprPsgListDataReady?
        val orderId = items?.tripInfo?.orderId
        val routeId = items?.routeCard?.mRouteInfo?.mRouteId
        // Both ids are required; without either, the callback still runs at once, so callers get
        // it on this path too.
        if (orderId.isNullOrEmpty() || routeId.isNullOrEmpty()) {
            callback?.invoke()
            return
        }
        // 7 is the requestOffset that SprPsgListDataReady.buildItems treats as a route-card-only
        // update, and false is the isFromNet flag; PsgPageCallback runs callback when the request
        // finishes.
        Logger.net().send(PsgRouteRequest(orderId, routeId), PsgPageCallback(
                mVm.pageData, false, 7,
                11, pageFactory, this, callback))
    }

    fun fetchRemindSetting(success: (SprListPsgRemindSettingModel) -> Unit) {
        val dto = mVm.pageData.value as SprPsgListDataReady?
        val orderId = dto?.tripInfo?.orderId
        // 1 reports that system notifications are enabled for the app context and 2 that they are
        // not; a null orderId is still sent.
        val state = if (ActivityUtils.isNotificationEnabled(AppContext.getContext())) {
            1
        } else {
            2
        }
        val request = PsgRemindSettingRequest(orderId, state)
        Logger.net().send(request, RemindSettingCallback(success, success))
    }

    fun fetchCloseSetting(success: (SprListPsgCloseSettingModel) -> Unit) {
        val dto = mVm.pageData.value as SprPsgListDataReady?
        val orderId = dto?.tripInfo?.orderId
        // Sent even when no page is loaded, in which case orderId is null.
        val request = PsgCloseSettingRequest(orderId)
        Logger.net().send(request, CloseSettingCallback(success, success))
    }

    /**
     * Snapshot of one page response merged with the previous snapshot preDto. When the new model
     * lacks trip info or a route card, the previous values carry over, and a failed response
     * reuses the previous items.
     */
    class SprPsgListDataReady(
        private val preDto: SprListPageData<SprListAPsgPageModel>?,
        model: SprListAPsgPageModel?,
        isFromNet: Boolean, requestOffset: Int, errorCode: Int
    ) : SprListPageData<SprListAPsgPageModel>(model, isFromNet, requestOffset, errorCode) {

        var tripInfo: BtsListTripInfo?
            private set

        val items: MutableList<ListItemModel>?
        var routeCard: SprListAPsgPageModel.ListDTO.CardInfoDTO?
            private set
        private var isEmptyList: Boolean
        /**
         * Declared before init, so it is already set when buildItems reads it; it is true only
         * when mHasMore is "1" and the list is non-empty.
         */
        private var hasMore = model?.mHasMore == "1" && null != model && !model.mList.isNullOrEmpty()
        var noItems: Boolean
            private set

        init {
            // preDto must be null or a SprPsgListDataReady for this cast; a null preDto yields
            // null here.
            this.tripInfo = model?.mOrderInfo ?: (preDto as SprPsgListDataReady?)?.tripInfo
            this.isEmptyList = model?.mList?.isEmpty() ?: true
            // If several "route" entries are present, the last one wins.
            this.routeCard = model?.mList?.lastOrNull { it.mType == "route" }?.mCardInfo
                    ?: (preDto as SprPsgListDataReady?)?.routeCard
            this.items = buildItems()
            // True only for a successful response that produced no items, so a failed refresh is
            // never reported as empty.
            this.noItems = isSuccess() && (null == this.items || this.items?.isEmpty() == true)
        }

        private fun buildItems(): MutableList<ListItemModel>? {
            if (requestOffset == 7) {// 单独更新路线卡片
                if (!isSuccess()) {// 刷新失败，丢弃
                    return (preDto as? SprPsgListDataReady)?.items
                }
                // Route-only path: previous items minus their trailing footer, then the new cards,
                // then a fresh footer. For example, [A, B, footer] plus route card R gives [A, B,
                // R, footer].
                val modelArr = arrayListOf<ListItemModel>()
                if (null != preDto) {
                    // 缓存老数据
                    val cache = (preDto as? SprPsgListDataReady)?.items
                    if (!cache.isNullOrEmpty()) {
                        cache.let { modelArr.addAll(it) }
                        // 去掉 "footer"
                        if (modelArr.last().type == 1) {
                            modelArr.remove(modelArr.last())
                        }
                    }
                }
                // 合并路线卡片
                collectCards()?.let { modelArr.addAll(it) }
                // Returns null rather than a lone footer when there are neither old items nor new
                // cards.
                if (modelArr.isEmpty()) {
                    return null
                }
                // 设置"加载更多"按钮是否可见
                modelArr.add(BtsListFooterCard(hasMore))

                return modelArr
            }

            if (!isSuccess()) {// 刷新失败，丢弃
                return (preDto as? SprPsgListDataReady)?.items
            }

            // A null model list gives null items, and so does an empty card list, so a footer is
            // added only after at least one card.
            val collectArr = collectCards() ?: return null
            if (collectArr.isEmpty()) {
                return null
            }
            // 设置"加载更多"按钮是否可见
            collectArr.add(BtsListFooterCard(hasMore))

            return collectArr
        }

        private fun collectCards(): MutableList<ListItemModel>? {
            // Returns null only when the model or its list is null; entries with a null or
            // unrecognized type are skipped.
            val dtoList = model?.mList ?: return null
            val modelArr = arrayListOf<ListItemModel>()
            dtoList.forEach { listDto ->
                val cardType = listDto.mType ?: return@forEach
                when (cardType) {
                    "route" -> {
                        listDto.mCardInfo?.let { modelArr.add(it) }
                    }
                    "wechat" -> {
                        // A "wechat" entry adds the page-level mRemindSetting, not anything from
                        // the entry itself.
                        model?.mRemindSetting?.let { modelArr.add(it) }
                    }
                    "opbannner" -> {
                        listDto.mOpbanner?.let { modelArr.add(it) }
                    }
                    "h5" -> {
                        listDto.mH5?.let { modelArr.add(it) }
                    }
                }
            }
            return modelArr
        }

    }

    /**
     * Passed to the page callbacks as the builder that turns the previous data, model, network
     * flag, offset and error number into SprPsgListDataReady.
     */
    private var pageFactory = { preDto: SprListPageData<SprListAPsgPageModel>?,
                                model: SprListAPsgPageModel?,
                                isFromNet: Boolean,
                                offset: Int,
                                errno: Int ->
        SprPsgListDataReady(preDto, model, isFromNet, offset, errno)
    }

    /**
     * Adds a completion hook to SprPageCallback: callback runs from onRequestFinish, whatever the
     * response.
     */
    class PsgPageCallback(
        liveData: MutableLiveData<SprListPageData<SprListAPsgPageModel>>?,
        isFromNet: Boolean, requestOffset: Int, errorCode: Int,
        pageFactory: (SprListPageData<SprListAPsgPageModel>?, SprListAPsgPageModel?, Boolean, Int, Int) -> SprPsgListDataReady?,
        private val store: SprListPsgStore?, private val callback: (() -> Unit)?
    ) : SprPageCallback<SprListAPsgPageModel>(liveData, isFromNet, requestOffset, errorCode, pageFactory) {
        override fun onRequestFinish(request: INetRequest?) {
            callback?.invoke()
        }
    }

    /**
     * Failure lambdas of type (err, msg) go to SprCallback's fifth argument; succ and fail are
     * stored as properties, but only success and failure reach the base class.
     */
    class BaseObjectCallback(private val succ: ((BtsBaseObject) -> Unit)?,
                             private val fail: ((err: Int, msg: String?) -> Unit)?,
                             success: ((BtsBaseObject) -> Unit)?,
                             failure: ((err: Int, msg: String?) -> Unit)?)
        : SprCallback<BtsBaseObject>(null, success, null, null, failure)

    /**
     * Model-typed failure lambdas go to SprCallback's fourth argument, unlike the (err, msg)
     * failures in BaseObjectCallback and CancelAlertCallback.
     */
    class SimpleModelCallback(private val succ: ((BtsListSimpleModel) -> Unit)?,
                              private val fail: ((BtsListSimpleModel) -> Unit)?,
                              success: ((BtsListSimpleModel) -> Unit)?,
                              failure: ((BtsListSimpleModel) -> Unit)?)
        : SprCallback<BtsListSimpleModel>(null, success, null, failure, null)

    /**
     * Same argument routing as SimpleModelCallback.
     */
    class TravelSettingCallback(private val succ: ((BtsListSimpleModel) -> Unit)?,
                                private val fail: ((BtsListSimpleModel) -> Unit)?,
                                success: ((BtsListSimpleModel) -> Unit)?,
                                failure: ((BtsListSimpleModel) -> Unit)?)
        : SprCallback<BtsListSimpleModel>(null, success, null, failure, null)

    /**
     * Same argument routing as SimpleModelCallback.
     */
    class DepartTimeCallback(private val succ: ((BtsListSimpleModel) -> Unit)?,
                             private val fail: ((BtsListSimpleModel) -> Unit)?,
                             success: ((BtsListSimpleModel) -> Unit)?,
                             failure: ((BtsListSimpleModel) -> Unit)?)
        : SprCallback<BtsListSimpleModel>(null, success, null, failure, null)

    /**
     * Only a success lambda is passed to SprCallback; every failure slot gets null.
     */
    class RemindSettingCallback(private val succ: ((SprListPsgRemindSettingModel) -> Unit)?,
                                success: ((SprListPsgRemindSettingModel) -> Unit)?)
        : SprCallback<SprListPsgRemindSettingModel>(null, success, null, null, null)

    /**
     * Only a success lambda is passed to SprCallback; every failure slot gets null.
     */
    class CloseSettingCallback(private val succ: ((SprListPsgCloseSettingModel) -> Unit)?,
                               success: ((SprListPsgCloseSettingModel) -> Unit)?)
        : SprCallback<SprListPsgCloseSettingModel>(null, success, null, null, null)

    /**
     * Same routing as BaseObjectCallback, with the (err, msg) failure in SprCallback's fifth
     * argument.
     */
    class CancelAlertCallback(private val succ: ((BtsListAPsgCancelAlertInfo) -> Unit)?,
                              private val fail: ((err: Int, msg: String?) -> Unit)?,
                              success: ((BtsListAPsgCancelAlertInfo) -> Unit)?,
                              failure: ((err: Int, msg: String?) -> Unit)?) :
            SprCallback<BtsListAPsgCancelAlertInfo>(null, success, null, null, failure)
}
