/*
 * Holds the state of the driver publish page and drives it through four LiveData streams: the
 * summary rows, the fare calculation, the publish call, and control actions from the publish
 * callback. initData stores the route and entry values, and startLoad builds the rows and requests
 * a fare. Each picker result or route change rebuilds the rows and requests the fare again. The
 * latest fare result, cost, backs publishing, route switching, the seat and carpool defaults and
 * the preference options.
 */
package com.didi.carmate.spr.publish.drv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.carmate.common.addr.model.BtsCommonAddress
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.net.model.ControlAction
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.publish.R
import com.didi.carmate.publish.widget.pubarea.PubAreaModel
import com.didi.carmate.spr.publish.base.SprPubResult
import com.didi.carmate.spr.publish.drv.model.SprPubDrvCalCostInfo
import com.didi.carmate.spr.publish.drv.request.SprPubDrvRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 超级顺路司机发布页：路线、时间、座位、偏好，算价（轮询）与发布。
 * picker id：1 起点，2 终点，3 出发时间，4 座位，5 偏好
 */
class SprPubDrvVM : DrvPickerViewModel() {

    private val pubArea = MutableLiveData<PubAreaModel.PubAreaInfo>()
    private val calCost = MutableLiveData<SprPubResult<CalCostData.Info>>()
    private val publishRoute = MutableLiveData<SprPubResult<SprPubDrvPublishInfo>>()
    private val controlAction = MutableLiveData<ControlAction>()

    var from: Address? = null
        private set
    var to: Address? = null
        private set
    /**
     * Departure time in milliseconds. It is divided by 1000 wherever it leaves this class, in
     * requests and in picker events.
     */
    private var setupTime = 0L
    private var seat: BtsSeatPickerData.SeatResult? = null
    private var preference: BtsDrvPreferencePickerResultData? = null
    private var oldRouteId: String? = null
    private var fromSource: String? = null
    private var opType: String? = null
    private var routeId: String? = null
    private var pubRouteType = 0
    private var fromPage: String? = null
    private var extraData: String? = null
    /**
     * Last successful fare result. Errors do not clear it, so Loading and Error states still carry
     * the previous fare.
     */
    private var cost: SprPubDrvCalCostInfo? = null
    /**
     * Taken from the server's flag on each fare result while naviRouteIds is null, and set
     * directly by setMultiRouteChecked.
     */
    private var multiChecked = false
    /** 用户选过的路线，null 为服务端默认 */
    private var naviRouteIds: List<String>? = null
    /**
     * Blocks a second publish while one is in flight, and every outcome of that request clears it.
     */
    private var publishing = false

    fun getPubAreaLiveData(): LiveData<PubAreaModel.PubAreaInfo> = pubArea
    fun getCalCostLiveData(): LiveData<SprPubResult<CalCostData.Info>> = calCost
    fun getPublishRouteLiveData(): LiveData<SprPubResult<SprPubDrvPublishInfo>> = publishRoute
    fun getControlActionLiveData(): LiveData<ControlAction> = controlAction

    /** @param setupTime 出发时间（毫秒），0 为未选 */
    fun initData(from: Address, to: Address, setupTime: Long, seat: BtsSeatPickerData.SeatResult?,
                 oldRouteId: String?, fromSource: String, opType: String?, routeId: String?,
                 pubRouteType: Int, fromPage: String, numEntranceSource: String) {
        this.from = from
        this.to = to
        this.setupTime = setupTime
        this.seat = seat
        this.oldRouteId = oldRouteId
        this.fromSource = fromSource
        this.opType = opType
        this.routeId = routeId
        this.pubRouteType = pubRouteType
        this.fromPage = fromPage
        // numEntranceSource is only logged, and extraData is not set here; only applyReconfirmData
        // sets it.
        Logger.get().info("SprPubDrvVM", "[initData] entrance=$numEntranceSource")
    }

    /**
     * Both calls read the route and time stored by initData, so call this after initData.
     */
    fun startLoad() {
        refreshPubArea()
        refreshCalCost(true, false)
    }

    /**
     * @param showShimmer 加载中显示骨架屏
     * @param retry 网络错误后点重试（同样显示骨架屏）
     */
    fun refreshCalCost(showShimmer: Boolean, retry: Boolean) {
        // Loading is posted with the previous cost, so the page still has the old fare while the
        // new one loads.
        calCost.value = SprPubResult.Loading(CalCostData.Info(cost, showShimmer || retry, multiChecked))
        Logger.netService().send(buildRequest(false), object : BtsNetCallback<SprPubDrvCalCostInfo>() {
            override fun onRequestSuccess(data: SprPubDrvCalCostInfo) {
                cost = data
                // Once the driver has picked routes, naviRouteIds is non-null and the server's
                // multi-route flag no longer overrides multiChecked.
                if (naviRouteIds == null) multiChecked = data.isSelectMultiRoute()
                calCost.value = SprPubResult.Success(CalCostData.Info(data, false, multiChecked))
                // The rows are rebuilt because the seat count and the preference text fall back to
                // values in the new cost.
                refreshPubArea()
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: SprPubDrvCalCostInfo?) {
                calCost.value = SprPubResult.Error(CalCostData.Info(cost, false, multiChecked))
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                calCost.value = SprPubResult.Error(CalCostData.Info(cost, false, multiChecked))
            }
        })
    }

    /**
     * @return 0 已发布，1 尚不能发布（无算价结果或发布中），2 没有选中的路线
     */
    fun prePublishRoute(sourceType: Int, callback: BtsHttpCallback<SprPubDrvPublishInfo>): Int {
        val cost = cost ?: return 1
        if (publishing) return 1
        val routes = cost.routeList
        // A null or empty route list skips this check. Otherwise a selected route with a navi id
        // is needed, so a single selected route whose naviRouteId is null still returns 2.
        if (!routes.isNullOrEmpty() && routes.none { it.isSelected() && it.naviRouteId != null }) {
            return 2
        }
        // Set before sending, so a second tap returns 1 until a response arrives. The 0 returned
        // below only means the request was sent.
        publishing = true
        publishRoute.value = SprPubResult.Loading(null)
        // Turns the reconfirm, dispatch and close callbacks into ControlAction values for the page
        // to observe.
        callback.setStateListener(object : BtsHttpCallback.BtsHttpStateListener() {
            override fun onReconfirm() {
                controlAction.value = ControlAction.Publish()
            }

            override fun onDispatch(activity: androidx.fragment.app.FragmentActivity, url: String?) {
                controlAction.value = ControlAction.Jump(url)
            }

            override fun onFinishPage() {
                controlAction.value = ControlAction.Close()
            }
        })
        val request = buildRequest(true)
        // extraData from applyReconfirmData goes only on publish requests, never on fare requests.
        request.extraData = extraData
        Logger.get().info("SprPubDrvVM", "[prePublishRoute] source=$sourceType")
        Logger.netService().send(request, object : BtsNetCallback<SprPubDrvPublishInfo>() {
            override fun onRequestSuccess(data: SprPubDrvPublishInfo) {
                // Each outcome clears publishing and forwards to the caller's callback before
                // posting to publishRoute.
                publishing = false
                callback.onRequestSuccess(data)
                publishRoute.value = SprPubResult.Success(data)
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: SprPubDrvPublishInfo?) {
                publishing = false
                callback.onRequestError(errNo, errMsg, data)
                publishRoute.value = SprPubResult.Error(data)
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                publishing = false
                callback.onRequestFailure(errNo, errMsg, e)
                publishRoute.value = SprPubResult.Error(null)
            }
        })
        return 0
    }

    fun setMultiRouteChecked(checked: Boolean) {
        multiChecked = checked
        // Without a fare result, only the flag changes; no route is touched and no request is
        // sent.
        val routes = cost?.routeList ?: return
        // 两条都走则全选，取消则只留第一条选中的
        val keep = routes.firstOrNull { it.isSelected() } ?: routes.firstOrNull()
        // If no route is selected, unchecking keeps the first route; for example, [A, B] with
        // nothing selected leaves only A selected.
        routes.forEach { it.setSelected(checked || it === keep) }
        onRoutesChanged()
    }

    /**
     * @return false 不能切换（不能一条路线都不选）
     */
    fun switchRoute(naviRouteId: String, checked: Boolean): Boolean {
        // Returns false with no change if there is no fare result or no route has that navi id.
        val routes = cost?.routeList ?: return false
        val route = routes.firstOrNull { it.naviRouteId == naviRouteId } ?: return false
        if (!checked) {
            // Unchecking is allowed only in multi-route mode and only while at least two routes
            // are selected.
            if (!multiChecked || routes.count { it.isSelected() } <= 1) return false
            route.setSelected(false)
        } else if (multiChecked) {
            route.setSelected(true)
        } else {
            // In single-route mode, checking one route deselects all the others.
            routes.forEach { it.setSelected(it === route) }
        }
        onRoutesChanged()
        return true
    }

    private fun onRoutesChanged() {
        // Records the selection so later requests send it and the server flag stops overriding
        // multiChecked. Routes without a navi id are left out.
        naviRouteIds = cost?.routeList?.filter { it.isSelected() }?.mapNotNull { it.naviRouteId }
        // Success is posted at once with the local selection. refreshCalCost then posts Loading
        // and fetches a fare for the new routes.
        calCost.value = SprPubResult.Success(CalCostData.Info(cost, false, multiChecked))
        refreshCalCost(false, false)
    }

    fun applyReconfirmData(data: String?) {
        extraData = data
    }

    override fun showPickerPop(pickerId: Int, showType: Int) {
        val title = ResUtils.getString(R.string.spr_pub_drv_area_time)
        // Times are sent in seconds with source 2, and an unknown picker id returns without
        // posting an event.
        events.value = when (pickerId) {
            1, 2 -> PickerEvent.TimePickerEvent(pickerId, showType, 2, setupTime / 1000, 0, false, title, null)
            3 -> PickerEvent.AddressTimeEvent(pickerId, showType, 2, commonAddress(), setupTime / 1000, 0)
            4 -> PickerEvent.SeatEvent(pickerId, showType, 2, seat, commonAddress(), setupTime / 1000)
            // The options come from the last fare result and the selections from the last picker
            // result, and either falls back to an empty list.
            5 -> PickerEvent.PreferenceEvent(pickerId, showType, 2,
                    ResUtils.getString(R.string.spr_pub_area_hint_driver_preference),
                    cost?.travelMarkInfo?.labelList ?: emptyList(), preference?.labelList ?: emptyList())
            else -> return
        }
    }

    override fun updateTime(time: BtsTimePickerResult, deadline: BtsTimePickerResult?) {
        setupTime = time.dateTime.timeInMillis
        onPicked()
    }

    override fun updateSeat(seat: BtsSeatPickerData.SeatResult) {
        this.seat = seat
        onPicked()
    }

    override fun updatePreference(preference: BtsDrvPreferencePickerResultData) {
        this.preference = preference
        onPicked()
    }

    override fun updateAddress(address: Address, pickerId: Int) {
        // Any pickerId other than 1 sets the end point.
        if (pickerId == 1) from = address else to = address
        // 换了路线，之前选的导航路线作废
        naviRouteIds = null
        onPicked()
    }

    /**
     * Every picker result rebuilds the rows and requests a new fare with the skeleton shown.
     */
    private fun onPicked() {
        refreshPubArea()
        refreshCalCost(true, false)
    }

    /**
     * Builds a new BtsCommonAddress from the current route. Coordinates become strings, and a
     * missing end leaves its fields null.
     */
    private fun commonAddress(): BtsCommonAddress {
        val route = BtsCommonAddress()
        route.routeId = routeId
        route.fromName = from?.displayName
        route.fromLat = from?.latitude?.toString()
        route.fromLng = from?.longitude?.toString()
        route.toName = to?.displayName
        route.toLat = to?.latitude?.toString()
        route.toLng = to?.longitude?.toString()
        return route
    }

    /**
     * Uses the picked seat result first, then the seat count from the last fare result, then 0;
     * for example, no picked seat and no cost gives 0.
     */
    private fun seatCount(): Int = seat?.selectSeatNum ?: (cost?.lastSeatCountOrZero() ?: 0)

    private fun refreshPubArea() {
        // Formatted with the MM-dd HH:mm pattern, and a setupTime of 0 leaves the row value null.
        val time = if (setupTime > 0) SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(setupTime)) else null
        // A seat count of 0 or less gives no text rather than a zero.
        val seats = seatCount().takeIf { it > 0 }?.let { ResUtils.getString(R.string.spr_pub_drv_area_seat_count, it) }
        // Row ids 1 to 5 match the picker ids handled by showPickerPop, and only the from and to
        // rows pass true as the last argument.
        pubArea.value = PubAreaModel.PubAreaInfo(listOf(
                PubAreaModel.Item(1, "from", ResUtils.getString(R.string.spr_pub_drv_area_from), from?.displayName, true),
                PubAreaModel.Item(2, "to", ResUtils.getString(R.string.spr_pub_drv_area_to), to?.displayName, true),
                PubAreaModel.Item(3, "time", ResUtils.getString(R.string.spr_pub_drv_area_time), time, false),
                PubAreaModel.Item(4, "seat", ResUtils.getString(R.string.spr_pub_drv_area_seat), seats, false),
                PubAreaModel.Item(5, "preference", BtsDrvPreferencePickerResultData.format(preference
                        ?: cost?.travelMarkInfo) ?: "", null, false)))
    }

    /**
     * Shared by fare and publish requests. Only the constructor flag differs, and every field
     * below is filled the same way for both.
     */
    private fun buildRequest(publish: Boolean): SprPubDrvRequest {
        val request = SprPubDrvRequest(publish)
        from?.let {
            request.fromName = it.displayName
            request.fromLat = it.latitude.toString()
            request.fromLng = it.longitude.toString()
            request.fromCityId = it.cityId
            request.fromPoiId = it.uid
        }
        to?.let {
            request.toName = it.displayName
            request.toLat = it.latitude.toString()
            request.toLng = it.longitude.toString()
            request.toCityId = it.cityId
            request.toPoiId = it.uid
        }
        // Sent in seconds; for example, a setupTime of 90000 ms is sent as 90.
        request.setupTime = setupTime / 1000
        request.carId = seat?.carId
        request.seatCount = seatCount()
        request.haveFriend = seat?.haveFriend ?: 0
        // A picked seat's carpooling value wins. Otherwise the last fare result decides: 1 when it
        // reports carpooling, and 0 when it does not or is missing.
        request.carpoolType = seat?.carpooling ?: (if (cost?.isCarpooling() == true) 1 else 0)
        // Sent comma-joined, so [a, b] gives "a,b". Before any route pick, naviRouteIds is null
        // and so is this field.
        request.naviRouteIds = naviRouteIds?.joinToString(",")
        // The picked preference wins over the one in the last fare result.
        request.travelMark = (preference ?: cost?.travelMarkInfo)?.getTravelMark()
        request.oldRouteId = oldRouteId
        request.routeId = routeId
        request.opType = opType
        request.pubRouteType = pubRouteType
        request.fromSource = fromSource
        request.fromPage = fromPage
        return request
    }
}
