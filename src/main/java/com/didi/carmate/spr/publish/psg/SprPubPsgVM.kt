/*
 * Drives the passenger order page. initParams loads the page's inputs. fetchData draws the order
 * area and then either opens the destination picker or starts a cost call. Each picker result
 * updates one field, redraws the area and asks for a new cost. Cost and order calls build a
 * SprPubPsgRequest from the same fields, and the last successful cost answer must exist before
 * preCreate sends an order. The view reads four LiveData streams: area rows, cost state, order
 * state and control actions.
 */
package com.didi.carmate.spr.publish.psg

import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.model.pub.BtsPubBaseResponse
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.net.model.ControlAction
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ParseUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo.BtsRemarkChoice
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.publish.R
import com.didi.carmate.publish.widget.pubarea.PubAreaModel
import com.didi.carmate.spr.publish.base.SprPubResult
import com.didi.carmate.spr.publish.psg.PsgPickerViewModel.PickerEvent
import com.didi.carmate.spr.publish.psg.SprPubPsgCalCostModel.SprPubPsgCalCostInfo
import com.didi.carmate.spr.publish.psg.model.SprPubPsgCreateInfo
import com.didi.carmate.spr.publish.psg.request.SprPubPsgRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.didi.carmate.spr.publish.psg.model.SprPubPsgCalCostInfo as CalCostAnswer

/**
 * 乘客发单页：发单区各行、轮询算价、picker的结果、下单
 */
internal class SprPubPsgVM : PsgPickerViewModel() {

    private val pubArea = MutableLiveData<PubAreaModel.PubAreaInfo>()
    /**
     * Each state is Loading, Success or Error around a SprPubPsgCalCostInfo built by toInfo.
     * Loading and Error still carry the last good answer.
     */
    private val calCost = MutableLiveData<SprPubResult<SprPubPsgCalCostInfo>>()
    private val createOrder = MutableLiveData<SprPubResult<SprPubPsgCreateInfo>>()
    /**
     * A single stream for every navigation the view must perform: reconfirming the order, the
     * cashier, a scheme URL, or closing the page.
     */
    private val controlAction = MutableLiveData<ControlAction>()

    private var from: Address? = null
    private var to: Address? = null
    /** 毫秒，0 为未选 */
    private var setupTime = 0L
    /**
     * initParams replaces this with the count parsed from psgNumInfo, passing 1 as the default to
     * ParseUtils.
     */
    private var psgNum = 1
    private var remarkText: String? = null
    private var extraInfo: String? = null
    private var oldOId: String? = null
    private var cancelId: String? = null
    private var fromSource = ""
    private var fromPage = ""
    private var pageId = ""
    private var dataSource = ""
    /**
     * "1" makes fetchData open the destination picker when no destination was given.
     */
    private var showAddrPicker = "0"
    /**
     * Sent as is_confirmed on every later request until refresh sets it again; every picker result
     * resets it to false.
     */
    private var confirmed = false
    /**
     * The last successful cost answer. It is kept across errors so the old price stays on screen,
     * and preCreate refuses while it is null.
     */
    private var cost: CalCostAnswer? = null
    /**
     * True while an order call is in flight so that a second preCreate returns false; every
     * callback path clears it.
     */
    private var creating = false

    fun getPubAreaData(): LiveData<PubAreaModel.PubAreaInfo> = pubArea
    fun getCalCostData(): LiveData<SprPubResult<SprPubPsgCalCostInfo>> = calCost
    fun getCreateOrderData(): LiveData<SprPubResult<SprPubPsgCreateInfo>> = createOrder
    fun getControlActionData(): LiveData<ControlAction> = controlAction

    /** @param setupTime 出发时间（毫秒）；psgNumInfo 乘车人数 */
    fun initParams(from: Address?, to: Address?, setupTime: Long, psgNumInfo: String?, extraInfo: String?,
                   extraInfoText: String?, oldOId: String?, cancelId: String?, fromSource: String, fromPage: String,
                   pageId: String, dataSource: String, showAddrPicker: String) {
        this.from = from
        this.to = to
        this.setupTime = setupTime
        this.psgNum = ParseUtils.parseIntOrDefault(psgNumInfo, 1)
        this.extraInfo = extraInfo
        this.remarkText = extraInfoText
        this.oldOId = oldOId
        this.cancelId = cancelId
        this.fromSource = fromSource
        this.fromPage = fromPage
        this.pageId = pageId
        this.dataSource = dataSource
        this.showAddrPicker = showAddrPicker
    }

    fun fetchData() {
        refreshPubArea()
        // With no destination and showAddrPicker "1", the picker for id 2 opens with show type 1
        // and no cost call is made.
        if (to == null && showAddrPicker == "1") {
            showPickerPop(2, 1)
        } else {
            refresh(false)
        }
    }

    /** @param confirmed 用户已确认过服务端的提示 */
    fun refresh(confirmed: Boolean) {
        // The flag is stored before the null check, so even a call that sends nothing changes what
        // the next request sends.
        this.confirmed = confirmed
        // Both ends are needed; without them nothing is posted and no call is made.
        if (from == null || to == null) return
        // Before the first answer, toInfo(null) gives showPriceAndButton false.
        calCost.value = SprPubResult.Loading(toInfo(cost))
        Logger.netService().send(buildRequest(false), object : BtsNetCallback<CalCostAnswer>() {
            override fun onRequestSuccess(data: CalCostAnswer) {
                // Only a success replaces cost and redraws the area.
                cost = data
                calCost.value = SprPubResult.Success(toInfo(data))
                refreshPubArea()
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: CalCostAnswer?) {
                // The server's toastText wins over errMsg, while the price shown stays that of the
                // previous answer.
                calCost.value = SprPubResult.Error(toInfo(cost, data?.toastText ?: errMsg))
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                // Through toInfo's default argument, the toast here is the previous answer's
                // toastText, or null before any answer.
                calCost.value = SprPubResult.Error(toInfo(cost))
            }
        })
    }

    /**
     * controlAction is always null here, a missing loopIntervalMillis becomes 0, and
     * showPriceAndButton is true exactly when an answer exists. For example, toInfo(null) gives
     * all-null texts, an interval of 0 and false.
     */
    private fun toInfo(data: CalCostAnswer?, toast: String? = data?.toastText) = SprPubPsgCalCostInfo(data?.title,
            data?.subTitle, data?.priceInfo, data?.buttonTxt, data?.operationInfo,
            data?.loopIntervalMillis ?: 0L, toast, null, data != null)

    fun submitOrder() {
        // Only reports the click; the order itself is sent by preCreate.
        Logger.trace().event("beat_p_spr_pub_ck").add("from_source", fromSource).add("psg_num", psgNum).report()
    }

    /**
     * @param type 1 点击下单，2 服务端要求直接下单，3 确认弹窗后再下单
     * @return false 尚不能下单（无算价结果或下单中）
     */
    fun preCreate(type: Int, callback: BtsHttpCallback<SprPubPsgCreateInfo>): Boolean {
        // Refuses before any cost answer and while an order call is in flight, and posts nothing
        // in that case.
        if (cost == null || creating) return false
        creating = true
        createOrder.value = SprPubResult.Loading(null)
        // The listener turns each server instruction into a ControlAction for the view: reconfirm
        // becomes CreateOrder, pre-pay becomes Cashier, dispatch becomes Scheme with its URL, and
        // finish becomes Close.
        callback.setStateListener(object : BtsHttpCallback.BtsHttpStateListener() {
            override fun onReconfirm() {
                controlAction.value = ControlAction.CreateOrder()
            }

            override fun onPrePay(prePay: BtsPubBaseResponse.BtsPubPrePayData) {
                controlAction.value = ControlAction.Cashier(prePay)
            }

            override fun onDispatch(activity: androidx.fragment.app.FragmentActivity, url: String?) {
                controlAction.value = ControlAction.Scheme(url)
            }

            override fun onFinishPage() {
                controlAction.value = ControlAction.Close()
            }
        })
        Logger.get().info("SprPubPsgVM", "[preCreate] type=$type")
        // On all three outcomes, creating is cleared first, then the caller's callback runs, and
        // createOrder is posted last.
        Logger.netService().send(buildRequest(true), object : BtsNetCallback<SprPubPsgCreateInfo>() {
            override fun onRequestSuccess(data: SprPubPsgCreateInfo) {
                // Cleared before the callback, so a callback that calls preCreate again is not
                // refused.
                creating = false
                callback.onRequestSuccess(data)
                createOrder.value = SprPubResult.Success(data)
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: SprPubPsgCreateInfo?) {
                creating = false
                callback.onRequestError(errNo, errMsg, data)
                createOrder.value = SprPubResult.Error(data)
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                creating = false
                callback.onRequestFailure(errNo, errMsg, e)
                createOrder.value = SprPubResult.Error(null)
            }
        })
        return true
    }

    fun openUrl(url: String?) {
        controlAction.value = ControlAction.Scheme(url)
    }

    /** @param from 点击来源 */
    fun onPriceDetailClick(from: String) {
        Logger.trace().event("beat_p_spr_pub_price_ck").add("from", from).report()
        // A null detail URL is passed on inside the Scheme action as it is.
        controlAction.value = ControlAction.Scheme(cost?.priceInfo?.detailUrl)
    }

    override fun showPickerPop(pickerId: Int, showType: Int) {
        // now is passed as both start and minimum time, and 0 as end and maximum.
        val now = System.currentTimeMillis()
        // Ids 1 and 2 are the start and end address, 4 the time, and 6 the passenger count. Any
        // other id returns before events changes.
        events.value = when (pickerId) {
            1 -> PickerEvent.AddressEvent(pickerId, showType, from)
            2 -> PickerEvent.AddressEvent(pickerId, showType, to)
            // A setupTime of 0, meaning not chosen, goes in as the default time unchanged.
            4 -> PickerEvent.TimePickerEvent(pickerId, showType, now, 0, setupTime, now, 0)
            6 -> PickerEvent.InfoEvent(pickerId, showType, 1, 4, psgNum, 1,
                    ResUtils.getString(R.string.spr_pub_psg_area_num), ResUtils.getString(R.string.spr_pub_psg_area_num_unit))
            else -> return
        }.apply { title = ResUtils.getString(R.string.spr_pub_psg_title) }
    }

    override fun setTime(time: BtsTimePickerResult) {
        // Only the start of a range is kept, since setTimeRange drops endTime.
        setupTime = time.dateTime.timeInMillis
        onPicked()
    }

    override fun setTimeRange(beginTime: BtsTimePickerResult, endTime: BtsTimePickerResult?) = setTime(beginTime)

    override fun setAddress(address: Address, id: Int, isEnd: Boolean) {
        // id is not read; isEnd alone chooses which end is replaced.
        if (isEnd) to = address else from = address
        onPicked()
    }

    override fun setNumber(type: Int, numberMap: SparseIntArray, flag: Boolean) {
        // Reads the count under key type and keeps the current count when the map has no such key.
        psgNum = numberMap.get(type, psgNum)
        onPicked()
    }

    override fun setRemarks(remarks: List<BtsRemarkChoice>, tagRich: BtsRichInfo?) {
        Logger.get().info("SprPubPsgVM", "[setRemarks] size=${remarks.size}")
    }

    override fun setRemarkText(text: String?, contentlessText: String?) {
        // Only stored; it is sent as remark on the next request, and no cost call is started here.
        remarkText = text
    }

    /**
     * Every result that changes a request field redraws the area and sends a fresh cost call with
     * confirmed reset to false.
     */
    private fun onPicked() {
        refreshPubArea()
        refresh(false)
    }

    private fun refreshPubArea() {
        // A value of 0 or less shows no time. Otherwise the time is formatted as month-day
        // hour:minute.
        val time = if (setupTime > 0) SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(setupTime)) else null
        // Row ids match the picker ids in showPickerPop (1, 2, 4, 6); the from and to rows pass
        // true, while time and count pass false.
        pubArea.value = PubAreaModel.PubAreaInfo(listOf(
                PubAreaModel.Item(1, "from", ResUtils.getString(R.string.spr_pub_drv_area_from), from?.displayName, true),
                PubAreaModel.Item(2, "to", ResUtils.getString(R.string.spr_pub_drv_area_to), to?.displayName, true),
                PubAreaModel.Item(4, "time", ResUtils.getString(R.string.spr_pub_drv_area_time), time, false),
                PubAreaModel.Item(6, "num", ResUtils.getString(R.string.spr_pub_psg_area_num),
                        psgNum.toString() + ResUtils.getString(R.string.spr_pub_psg_area_num_unit), false)))
    }

    private fun buildRequest(create: Boolean): SprPubPsgRequest {
        val request = SprPubPsgRequest(create)
        // A missing address leaves its fields at null or 0.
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
        // Milliseconds become seconds by truncating division, for example 90500 ms becomes 90.
        request.setupTime = setupTime / 1000
        request.passengerNum = psgNum
        request.remark = remarkText
        request.extraInfo = extraInfo
        request.oldOid = oldOId
        request.cancelId = cancelId
        request.fromSource = fromSource
        request.fromPage = fromPage
        request.pageId = pageId
        request.dataSource = dataSource
        // Sent as an int flag: 1 once the user has confirmed, otherwise 0.
        request.confirmed = if (confirmed) 1 else 0
        return request
    }
}
