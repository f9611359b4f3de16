/*
 * Lets a driver change a route's time: it shows a time picker, sends the picked times to the
 * server, and reports the result through the callback. The helper adds itself as a lifecycle
 * observer when built. It joins the event bus on create and leaves it on destroy. Picked times are
 * kept in selectedTimes so that a reconfirm event of type 53 for the same route can send them
 * again with the server's extra parameter. A success or a request failure clears that state, and
 * isRequesting stops a second request while one is pending.
 */
package com.didi.carmate.list.spr.controller.domain

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.net.http.BtsHttpCallback
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.timepicker.DismissCallback
import com.didi.carmate.common.widget.timepicker.TimePickerListener
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult
import com.didi.carmate.list.spr.request.SprModifyTimeRequest
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.INetRequest
import com.didi.carmate.microsys.services.trace.TraceService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SprListDriverModifyTimeHelper(private val activity: FragmentActivity, val routeId: String,
                                    val callback: SprListCallback) : LifecycleObserver {
    /**
     * The open picker dialog, or null; a new one replaces it on each showTimePicker.
     */
    private var timePicker: DismissCallback? = null

    /**
     * The last start and end times sent; kept after a business failure so onReconfirmOp can send
     * them again, and cleared on success or request failure.
     */
    private var selectedTimes: Pair<BtsTimePickerResult?, BtsTimePickerResult?>? = null

    // 服务端下发的额外参数，随改时间请求一起提交
    private var extraParam: String? = null
    /**
     * Set before sending and reset in every outcome callback; while true, handleTimeResult ignores
     * new calls, including replays from reconfirm or retry.
     */
    private var isRequesting: Boolean = false

    init {
        // Adding the observer here makes lifecycle deliver ON_CREATE, even if the activity is
        // already past it, so event bus registration follows.
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        EventBusHelper.get().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        EventBusHelper.get().unregister(this)
        // Detaches the helper so no later lifecycle events reach it.
        activity.lifecycle.removeObserver(this)
    }

    /**
     * 显示车主修改时间的选择弹窗
     */
    fun showTimePicker(iTracePubParams: TraceService) {
        // Dismissing first keeps at most one picker alive.
        dismissPicker()
        createPicker(iTracePubParams)
    }

    private fun createPicker(trace: TraceService?) {
        // A range pick gives both results; a single pick passes null as the end time.
        timePicker = DismissCallback(activity, TimePickerStore.get(null, routeId), object : TimePickerResultCallback {
            override fun onTimesPicked(t1PickerResult: BtsTimePickerResult, t2PickerResult: BtsTimePickerResult) {
                handleTimeResult(t1PickerResult, t2PickerResult)
            }

            override fun onTimePicked(result: BtsTimePickerResult?) {
                handleTimeResult(result, null)
            }
        })
        timePicker?.setListener(object : TimePickerListener() {
            override fun getOrderId(): String {
                return this@SprListDriverModifyTimeHelper.routeId
            }

            override fun traceService(): TraceService? {
                return trace
            }

            override fun getFromSource(): String {
                return "100618"
            }
        })
        timePicker?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReconfirmOp(event: OrderRouteEvents.ReconfirmOpEvent) {
        // Only ops of type 53 for this route count; empty data keeps any extraParam already
        // stored.
        val model = event.op ?: return
        if (model.type != 53 || !TextUtils.equals(model.routeId, routeId)) {
            return
        }
        if (!TextUtils.isEmpty(model.data)) {
            extraParam = model.data
        }
        // Sends the stored selection again, now with the updated extraParam.
        if (selectedTimes != null) {
            handleTimeResult(selectedTimes!!.first, selectedTimes!!.second)
        }
    }

    fun dismissPicker() {
        if (timePicker != null && timePicker!!.isShowing) {
            timePicker!!.dismiss()
        }
        // Cleared even when the dialog was not showing, so createPicker always starts fresh.
        timePicker = null
    }

    private fun handleTimeResult(startTime: BtsTimePickerResult?, endTime: BtsTimePickerResult?) {
        // With both results null there is nothing to send.
        if (startTime == null && endTime == null) {
            return
        }
        //至少有一个结果不为空
        if (isRequesting) {
            return
        }
        isRequesting = true
        selectedTimes = Pair(startTime, endTime)
        val request = SprModifyTimeRequest(routeId, extraParam)
        if (startTime != null) {
            // Milliseconds to seconds by integer division, e.g. 1700000000123 becomes 1700000000.
            request.startTime = startTime.dateTime.timeInMillis / 1000
        }
        // Without a start time the depart type is sent as 0.
        request.departType = if (startTime == null) 0 else startTime.departType
        if (endTime != null) {
            request.endTime = endTime.dateTime.timeInMillis / 1000
        }

        val httpCallback = object : BtsHttpCallback<BtsDrvSeatUpdateInfoResult>(activity) {

            override fun onSuccess(result: BtsDrvSeatUpdateInfoResult) {
                super.onSuccess(result)
                isRequesting = false
                // The depart type is passed only when a start time was picked; otherwise null.
                callback.onUpdated(result, if (startTime == null) null else startTime.departType)
                clearSelection()
            }

            override fun onFailure(errNo: Int, errMsg: String?, result: BtsDrvSeatUpdateInfoResult?) {
                super.onFailure(errNo, errMsg, result)
                // The selection and extraParam stay, so a later reconfirm event can send them
                // again.
                isRequesting = false
                // 请求失败时客户端不做额外处理
            }

            override fun onRequestFailure(errNo: Int, errMsg: String, exception: Exception?) {
                super.onRequestFailure(errNo, errMsg, exception)
                isRequesting = false
                clearSelection()
            }

            override fun onRequestCancel(request: INetRequest?) {
                super.onRequestCancel(request)
                isRequesting = false
            }

            fun shouldShowLoading(): Boolean {
                return true
            }
        }
        // 参数重试相关
        httpCallback.setStateListener(object : BtsHttpCallback.BtsHttpStateListener() {
            // Stores the server's params in extraParam, which the next SprModifyTimeRequest built
            // by handleTimeResult carries.
            override fun onReconfirmParams(params: String?) {
                super.onReconfirmParams(params)
                extraParam = params
            }

            override fun onRetry() {
                super.onRetry()
                // Replays the same times; this is dropped if isRequesting is still true.
                handleTimeResult(startTime, endTime)
            }
        })
        Logger.netService().sendRequest(request, httpCallback)
    }

    private fun clearSelection() {
        selectedTimes = null
        extraParam = null
    }

}
