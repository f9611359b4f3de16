/*
 * Base view model for the passenger page pickers. A subclass turns a picker id into a PickerEvent
 * in showPickerPop and posts it to events, the observing view builds a picker from it, and the
 * picker's result comes back through the set methods. Being LiveData, events keeps the last event,
 * so an observer that subscribes later receives that event again.
 */
package com.didi.carmate.spr.publish.psg

import android.util.SparseIntArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo.BtsRemarkChoice
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceService

/**
 * 乘客发单页picker的数据源：按pickerId组装事件发到events，picker的结果写回
 */
abstract class PsgPickerViewModel : ViewModel() {

    /**
     * Subclasses assign value, which LiveData needs on the main thread. The base picker view
     * observes it with its activity as lifecycle owner.
     */
    val events = MutableLiveData<PickerEvent>()

    /**
     * In SprPubPsgVM, pickerId chooses which event is built and showType is copied into the event
     * unchanged.
     */
    abstract fun showPickerPop(pickerId: Int, showType: Int)
    abstract fun setTime(time: BtsTimePickerResult)
    abstract fun setTimeRange(beginTime: BtsTimePickerResult, endTime: BtsTimePickerResult?)
    abstract fun setAddress(address: Address, id: Int, isEnd: Boolean)
    abstract fun setNumber(type: Int, numberMap: SparseIntArray, flag: Boolean)
    abstract fun setRemarks(remarks: List<BtsRemarkChoice>, tagRich: BtsRichInfo?)
    abstract fun setRemarkText(text: String?, contentlessText: String?)

    /** @param type 1: 已有picker显示时不再弹出 */
    open class PickerEvent(val pickerId: Int, val showType: Int, val type: Int = 0) {
        // These are filled after construction; SprPubPsgVM sets title on each event it posts and
        // leaves subtitle and hint null.
        var title: String? = null
        var subtitle: String? = null
        var hint: String? = null
        // This is a getter, so each read calls Logger.trace() again and nothing is cached in the
        // event.
        val traceService: TraceService get() = Logger.trace()

        /** 时间以毫秒计 */
        class TimePickerEvent(pickerId: Int, showType: Int, val startTime: Long, val endTime: Long,
                              val defaultTime: Long, val minTime: Long, val maxTime: Long)
            : PickerEvent(pickerId, showType)

        // The base view builds no picker for this event. It opens the sug page instead, with
        // request code 10001 for picker id 1 and 10002 for any other id.
        class AddressEvent(pickerId: Int, showType: Int, val address: Address?) : PickerEvent(pickerId, showType)

        class AddressTimeEvent(pickerId: Int, showType: Int, val startAddress: Address?, val endAddress: Address?,
                               val startTime: Long, val endTime: Long) : PickerEvent(pickerId, showType)

        // A numeric range picker; SprPubPsgVM posts it for the passenger count with min 1, max 4,
        // step 1 and the current count.
        class InfoEvent(pickerId: Int, showType: Int, val minValue: Int, val maxValue: Int, val currentValue: Int,
                        val stepValue: Int, val titleText: String?, val unit: String?) : PickerEvent(pickerId, showType)

        class RemarkEvent(pickerId: Int, showType: Int, val choices: List<BtsRemarkChoice>?,
                          val selected: List<BtsRemarkChoice>?, val remarkTitle: String?, val remarkSubtitle: String?,
                          val maxCount: Int, val minCount: Int, val defaultValue: String?, val placeholder: String?,
                          val required: Boolean) : PickerEvent(pickerId, showType)

        // Carries nothing beyond the picker id and show type.
        class SeatEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
    }
}
