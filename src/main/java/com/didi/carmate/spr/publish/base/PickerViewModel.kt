package com.didi.carmate.spr.publish.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 发布页picker的数据源：页面请求显示某个picker，子类按pickerId组装对应的事件发到events
 */
abstract class PickerViewModel : ViewModel() {

    val events = MutableLiveData<PickerEvent>()

    /**
     * @param showType 显示类型
     */
    abstract fun showPickerPop(pickerId: Int, showType: Int)

    abstract class PickerEvent(private val pickerId: Int, private val showType: Int) {
        fun pickerId() = pickerId
        fun showType() = showType

        open class TimePickerEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class AddressTimeEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class InfoEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class AddressEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class SeatEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
        open class PreferenceEvent(pickerId: Int, showType: Int) : PickerEvent(pickerId, showType)
    }
}
