/*
 * Picker view for the driver publish page. It builds the concrete views for time, address-time,
 * preference and seat events and passes itself as their listener, so picks flow back into the
 * DrvPickerViewModel update methods. It also intercepts show-type-1 events while a picker is
 * tracked, and hands listed activity results to the tracked time picker. Address and info events
 * get no picker.
 */
package com.didi.carmate.spr.publish.drv

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.map.sug.SugLauncher
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.preferencepicker.view.PreferenceCallback
import com.didi.carmate.common.widget.preferencepicker.model.PreferenceData
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.common.widget.seatpicker.view.SeatPickerCallback
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.timepicker.TimePickerListener
import com.didi.carmate.common.widget.timepicker.model.AddressTimeModel
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceService
import com.didi.carmate.publish.widget.picker.time.view.TimePickerResult
import com.didi.carmate.publish.widget.picker.time.view.TimePickerView
import com.didi.carmate.publish.widget.picker.time.view.TimePickerViewListener
import com.didi.carmate.publish.widget.picker.seat.SeatPickerModel
import com.didi.carmate.publish.widget.picker.seat.SeatPickerView
import com.didi.carmate.publish.widget.picker.addresstime.AddressTimePickerView
import com.didi.carmate.spr.publish.base.PickerViewModel
import com.didi.carmate.spr.publish.base.SprPubBasePickerView
import com.didi.carmate.spr.publish.widget.preference.PreferencePickerListener
import com.didi.carmate.spr.publish.widget.preference.PreferencePickerModel
import com.didi.carmate.spr.publish.widget.preference.PreferencePickerView

/**
 *
 * @desc:司机端发布页专用的picker view
 *
 */
class SprPubDrvPickerView(activity: FragmentActivity, private val pickerVM: DrvPickerViewModel)
    : SprPubBasePickerView(activity, pickerVM), TimePickerViewListener,
    SeatPickerView.SeatPickerListener, AddressTimePickerView.AddressTimePickerListener,
    PreferencePickerListener {

    companion object {
        private const val TAG = "SprPublishDrvActivity#PickerView"
    }

    fun showFirstPicker() {
        // Goes through the base showPicker, which dismisses any tracked picker before requesting
        // this one.
        showPicker(1, 2)
    }

    fun showSecondPicker() {
        showPicker(2, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only these request codes are dispatched; any other code is ignored.
            103, 10001, 10002, 1000 -> dispatchResult(requestCode, resultCode, data)
        }
    }

    /**
     * 分发各个picker的activity result
     */
    private fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results reach the picker only when it is a TimePickerView tracked under id 1 or 2; other
        // pickers receive nothing.
        if (picker is TimePickerView && (pickerId == 1 || pickerId == 2)) {
            (picker as? TimePickerView)?.run {
                handleActivityResult(TimePickerResult(requestCode, resultCode, data))
            }
        }
    }

    /**
     * 拦截器，返回true则不显示该picker
     */
    override fun shouldIntercept(event: PickerViewModel.PickerEvent?): Boolean {
        // True only when a picker is already tracked with a valid id and the event's showType() is
        // 1; a null event is never intercepted.
        return event?.run { picker != null && pickerId != -1 && showType() == 1 } ?: false
    }

    override fun createTimePicker(data: PickerViewModel.PickerEvent.TimePickerEvent)
            : TimePickerModel<*>? {
        // Because this class is the listener, results return through onTimePicked or
        // onTimeRangePicked.
        val timePicker = TimePickerView(activity, this)
        val time = TimePickerResult(data.time(), data.deadline(), false, data.timeRange(),
                data.title(), data.subtitle())
        time.apply {
            showType = data.showType()
            source = data.source()
            pickerId = data.pickerId()
        }
        timePicker.setData(time)
        return timePicker
    }

    override fun createAddressTimePicker(data: PickerViewModel.PickerEvent.AddressTimeEvent)
            : TimePickerModel<*>? {
        // Without a common address no picker is built, so handleShowPicker tracks nothing.
        if (data.commonAddress() == null) {
            Logger.get().e(TAG, "[showTimePicker] Invalid common address")
            return null
        }
        val addressTimePicker = AddressTimePickerView(activity,
                TimePickerStore.fromAddress(data.commonAddress()), this)
        addressTimePicker.setTraceProvider(object : TimePickerListener() {
            // This reads the base class's showType when the provider is queried. It therefore
            // reflects the value startPicker stores after this factory returns, not the event's.
            override fun showType(): Int = showType

            override fun traceService(): TraceService = data.trace()

            override fun traceId(): String = "100617"
        })
        // The model carries the event's show type, source and picker id, like the models of the
        // other factories.
        val bstData = AddressTimeModel(data.time(), data.deadline())
        bstData.apply {
            showType = data.showType()
            source = data.source()
            pickerId = data.pickerId()
        }
        addressTimePicker.updateData(bstData)
        return addressTimePicker
    }

    override fun createPreferencePicker(data: PickerViewModel.PickerEvent.PreferenceEvent)
            : TimePickerModel<*>? {

        // Both the model and the trace provider are set before the view is returned to the base
        // class.
        val preferenceView = PreferencePickerView(activity, this)
        preferenceView.setTraceProvider(object : PreferenceCallback {
            override fun showType(): Int = showType

            override fun traceService(): TraceService = data.trace()
        })
        val resultData = PreferenceData(data.title(), data.options(), data.selectedOptions())
        val preferencePickerModel = PreferencePickerModel(resultData)
            .apply {
                showType = data.showType()
                source = data.source()
                pickerId = data.pickerId()
            }
        preferenceView.setData(preferencePickerModel)
        return preferenceView
    }

    override fun createSeatPicker(data: PickerViewModel.PickerEvent.SeatEvent): TimePickerModel<*>? {
        val seatPickerView = SeatPickerView(activity, this)
        seatPickerView.setTraceProvider(object : SeatPickerCallback {
            override fun showType(): Int = showType

            override fun traceService(): TraceService = data.trace()

            override fun traceId(): String = "100617"
        })
        // A null seat count leaves the seat result null instead of building one.
        val result = data.seatCount()?.run { BtsSeatPickerData.SeatResult(this) }
        val seatPickerData = BtsSeatPickerData(result, data.address(), data.startTime(), 0L, 0)
        val seatPickerModel = SeatPickerModel(seatPickerData).apply {
            showType = data.showType()
            source = data.source()
            pickerId = data.pickerId()
        }
        seatPickerView.setData(seatPickerModel)
        return seatPickerView
    }

    override fun onTimeRangePicked(timeModel: BtsTimePickerResult?
                                   , deadlineModel: BtsTimePickerResult?) {
        // A null time model is ignored; the deadline may be null and is passed as is.
        timeModel?.run { pickerVM.updateTime(this, deadlineModel) }
    }

    override fun onTimePicked(timeModel: BtsTimePickerResult?) {
        timeModel?.run { pickerVM.updateTime(this) }
    }

    override fun onSeatPicked(seatResult: BtsSeatPickerData.SeatResult?) {
        seatResult?.run { pickerVM.updateSeat(this) }
    }

    override fun launchAddressSearch(sugLauncher: SugLauncher) {
        // The search is started from the hosting activity.
        sugLauncher.setActivity(activity).launch()
    }

    override fun closeView() {
        // Closing finishes the whole activity, not just the picker.
        activity.finish()
    }

    override fun onPreferencePicked(result: BtsDrvPreferencePickerResultData) {
        pickerVM.updatePreference(result)
    }

    override fun onDismiss(pickerId: Int) {
        // Delegates entirely to the base, which clears the state only for the tracked id.
        super.onDismiss(pickerId)
    }

    override fun onAddressPicked(pickerId: Int, address: Address?) {
        // A null address is ignored; the picker id tells the view model which address was picked.
        address?.run { pickerVM.updateAddress(this, pickerId) }
    }

    /**
     * Returning null means address and info events never produce a picker here.
     */
    override fun createAddressPicker(data: PickerViewModel.PickerEvent.AddressEvent)
            : TimePickerModel<*>? = null

    override fun createInfoPicker(data: PickerViewModel.PickerEvent.InfoEvent)
            : TimePickerModel<*>? = null

}
