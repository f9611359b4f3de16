/*
 * Puts the seat menu behind the page's picker interface: seat results go straight to the page, and
 * the menu's shown state answers isShowing. The menu is built once per view and reused by each
 * setData.
 */
package com.didi.carmate.publish.widget.picker.seat

import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.common.widget.seatpicker.view.BtsSeatPickerMenu
import com.didi.carmate.common.widget.seatpicker.view.OnSeatResultListener
import com.didi.carmate.common.widget.seatpicker.view.SeatPickerCallback
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/**
 * 发布页的座位picker（选座菜单），关闭时告知页面
 */
class SeatPickerView(activity: FragmentActivity, private val listener: SeatPickerListener)
    : TimePickerModel<SeatPickerModel>() {

    interface SeatPickerListener : TimePickerModel.Callback {
        fun onSeatPicked(seatResult: BtsSeatPickerData.SeatResult?)
    }

    private val menu = BtsSeatPickerMenu(activity, OnSeatResultListener { listener.onSeatPicked(it) })
    private var pickerId = -1

    fun setTraceProvider(provider: SeatPickerCallback) {
        // Delegates every callback to the provider and adds the close notice to onResult. pickerId
        // is read when the result arrives, so it is the one from the latest setData. Without this
        // call, this class never sends onDismiss.
        menu.setCallback(object : SeatPickerCallback by provider {
            override fun onResult(canceled: Boolean) {
                provider.onResult(canceled)
                listener.onDismiss(pickerId)
            }
        })
    }

    fun setData(model: SeatPickerModel) {
        pickerId = model.pickerId
        menu.show(model.data)
    }

    override fun isShowing(): Boolean = menu.isShown

    override fun dismiss() {
        menu.hideMenu()
    }
}
