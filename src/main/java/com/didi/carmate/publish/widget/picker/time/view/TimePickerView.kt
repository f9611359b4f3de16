/*
 * Opens the address page for a start or end picker and reports the address that comes back.
 * setData stores the pending picker and asks the page to launch the search. handleActivityResult
 * clears the pending picker, reports the address, which may be null, and then sends the close
 * notice.
 */
package com.didi.carmate.publish.widget.picker.time.view

import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.map.sug.SugLauncher
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/**
 * 起点（pickerId 1）或终点（2）的选址：打开选址页，带回的地址交给页面
 */
class TimePickerView(private val activity: FragmentActivity, private val listener: TimePickerViewListener)
    : TimePickerModel<TimePickerResult>() {

    private var data: TimePickerResult? = null

    fun setData(data: TimePickerResult) {
        this.data = data
        val launcher = SugLauncher()
        // Any pickerId other than 2 searches as type 1.
        launcher.setAddressType(if (data.pickerId == 2) 2 else 1)
        listener.launchAddressSearch(launcher)
    }

    fun handleActivityResult(result: TimePickerResult) {
        val data = data ?: return
        this.data = null
        listener.onAddressPicked(data.pickerId, result.address())
        listener.onDismiss(data.pickerId)
    }

    override fun isShowing(): Boolean = data != null && !activity.isFinishing

    override fun dismiss() {
        val data = data ?: return
        this.data = null
        listener.onDismiss(data.pickerId)
    }
}
