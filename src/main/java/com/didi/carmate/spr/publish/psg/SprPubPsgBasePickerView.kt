/*
 * Base view for the passenger page pickers. From construction it observes the view model's events,
 * asks a subclass to build a picker for each one, and tracks a single picker, dismissing the one
 * on screen before taking the new one. Address events skip the picker and go to launchSug with a
 * request code. Pickers report their closing through onDismiss, as this class is their Callback,
 * and the tracked picker is cleared only when the closed id matches.
 */
package com.didi.carmate.spr.publish.psg

import android.content.Intent
import android.util.SparseIntArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.didi.carmate.common.map.sug.SugLauncher
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel
import com.didi.carmate.spr.publish.psg.PsgPickerViewModel.PickerEvent

/**
 * 乘客发单页picker基类：同一时间只有一个picker；地址行打开选点页
 */
abstract class SprPubPsgBasePickerView(val act: FragmentActivity, private val vm: PsgPickerViewModel)
    : TimePickerModel.Callback {

    /**
     * -1 means no picker is tracked; it is set in handleShowPicker and reset in onDismiss.
     */
    protected var pickerId = -1
        private set
    protected var picker: TimePickerModel<*>? = null
        private set
    /** 本页已弹出的picker数 */
    protected var currentCount = 0
        private set

    /**
     * With act as owner, delivery follows the activity lifecycle, and LiveData stops delivering
     * once the activity is destroyed.
     */
    init {
        vm.events.observe(act, Observer<PickerEvent> { handleShowPicker(it) })
    }

    open fun shouldIntercept(event: PickerEvent?): Boolean = false

    fun showPicker(pickerId: Int, showType: Int) {
        // A finishing activity gets no picker; the view model is not asked, so no event is posted.
        if (act.isFinishing) return
        vm.showPickerPop(pickerId, showType)
    }

    private fun handleShowPicker(event: PickerEvent) {
        // A subclass can claim any event here, including address events, which then open nothing.
        if (shouldIntercept(event)) return
        if (event is PickerEvent.AddressEvent) {
            launchSug(SugLauncher().apply {
                setAddress(event.address)
                // Picker id 1, the start point in SprPubPsgVM, gets 10001; every other address
                // picker, such as 2, gets 10002.
                setRequestCode(if (event.pickerId == 1) 10001 else 10002)
            })
            return
        }
        // Each create method returns null by default, so an event type a subclass does not build
        // ends here with no state changed.
        val model = when (event) {
            is PickerEvent.TimePickerEvent -> createTimePicker(event)
            is PickerEvent.AddressTimeEvent -> createAddressTimePicker(event)
            is PickerEvent.InfoEvent -> createInfoPicker(event)
            is PickerEvent.RemarkEvent -> createRemarkPicker(event)
            is PickerEvent.SeatEvent -> createSeatPicker(event)
            else -> null
        } ?: return
        // Only a picker still on screen is dismissed, and the fields below are set for the new
        // picker after that.
        picker?.takeIf { it.isShowing() }?.dismiss()
        picker = model
        pickerId = event.pickerId
        // Counts pickers built, not pickers shown: it rises whenever a create method returned a
        // model and never goes down.
        currentCount++
        onPickerResult(event.pickerId, event.showType, event)
    }

    /**
     * type is the id of the closed picker; an id from an earlier picker leaves the current one
     * tracked.
     */
    override fun onDismiss(type: Int) {
        if (type == pickerId) {
            picker = null
            pickerId = -1
        }
    }

    abstract fun onNumberMapChanged(numberMap: SparseIntArray, flag: Boolean)
    open fun createTimePicker(data: PickerEvent.TimePickerEvent): TimePickerModel<*>? = null
    open fun createAddressTimePicker(data: PickerEvent.AddressTimeEvent): TimePickerModel<*>? = null
    open fun createInfoPicker(data: PickerEvent.InfoEvent): TimePickerModel<*>? = null
    open fun createRemarkPicker(data: PickerEvent.RemarkEvent): TimePickerModel<*>? = null
    open fun createSeatPicker(data: PickerEvent.SeatEvent): TimePickerModel<*>? = null
    abstract fun launchSug(sugLauncher: SugLauncher)
    abstract fun finishActivity()
    open fun onPickerResult(requestCode: Int, resultCode: Int, event: PickerEvent?) {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
