/*
 * Base ViewModel for publish-page pickers. The page calls showPickerPop with a picker id and a
 * show type, and the subclass answers by posting to events a PickerEvent subclass carrying that
 * picker's current values. The event classes only hold these values and return them through
 * accessor functions.
 */
package com.didi.carmate.spr.publish.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.common.addr.model.BtsCommonAddress
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceService

/**
 * 发布页picker的数据源：页面请求显示某个picker，子类按pickerId组装对应的事件发到events
 */
abstract class PickerViewModel : ViewModel() {

    /**
     * LiveData keeps only the latest event and hands it to each observer that becomes active, so
     * the last request can reach a new observer again.
     */
    val events = MutableLiveData<PickerEvent>()

    /**
     * @param showType 显示类型
     */
    abstract fun showPickerPop(pickerId: Int, showType: Int)

    /**
     * @param source 打开picker的来源
     */
    abstract class PickerEvent(private val pickerId: Int, private val showType: Int, private val source: Int = 0) {
        // source defaults to 0. InfoEvent and AddressEvent take no source, so theirs is always 0.
        fun pickerId() = pickerId
        fun showType() = showType
        fun source() = source
        // Fetched from Logger on every call, so the event stores no tracing reference.
        fun trace(): TraceService = Logger.trace()

        /** time/deadline 以秒计，0 为未选 */
        open class TimePickerEvent(pickerId: Int, showType: Int, source: Int, private val time: Long,
                                   private val deadline: Long, private val timeRange: Boolean,
                                   private val title: String?, private val subtitle: String?)
            : PickerEvent(pickerId, showType, source) {
            fun time() = time
            fun deadline() = deadline
            fun timeRange() = timeRange
            fun title() = title
            fun subtitle() = subtitle
        }

        // Pairs a possibly null BtsCommonAddress with a time and a deadline. Unlike
        // TimePickerEvent, it has no title or range flag.
        open class AddressTimeEvent(pickerId: Int, showType: Int, source: Int,
                                    private val commonAddress: BtsCommonAddress?, private val time: Long,
                                    private val deadline: Long) : PickerEvent(pickerId, showType, source) {
            fun commonAddress() = commonAddress
            fun time() = time
            fun deadline() = deadline
        }

        open class InfoEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class AddressEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)

        // seatCount holds a whole SeatResult or null, not a number.
        open class SeatEvent(pickerId: Int, showType: Int, source: Int,
                             private val seatCount: BtsSeatPickerData.SeatResult?,
                             private val address: BtsCommonAddress?, private val startTime: Long)
            : PickerEvent(pickerId, showType, source) {
            fun seatCount() = seatCount
            fun address() = address
            fun startTime() = startTime
        }

        // Both option lists are non-null, so a caller with nothing to offer must pass empty lists.
        open class PreferenceEvent(pickerId: Int, showType: Int, source: Int, private val title: String?,
                                   private val options: List<BtsAACheckLabel.CheckLabelItem>,
                                   private val selectedOptions: List<BtsAACheckLabel.CheckLabelItem>)
            : PickerEvent(pickerId, showType, source) {
            fun title() = title
            fun options() = options
            fun selectedOptions() = selectedOptions
        }
    }
}
