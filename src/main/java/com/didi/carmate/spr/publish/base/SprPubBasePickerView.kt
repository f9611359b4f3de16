/*
 * Base class for publish-page pickers that tracks at most one picker, its id and its show type at
 * a time. On construction it registers for the activity's lifecycle and subscribes to the view
 * model's events. The flow has three steps. First, showPicker dismisses and forgets the current
 * picker and asks the view model for a new one. Second, each arriving event passes through
 * shouldIntercept and the create* factory matching its type. Third, a non-null result is stored by
 * startPicker and reported to onPickerResult. onDismiss clears the tracked state only for the
 * current id, and subclasses override the factories, returning null for unsupported types.
 */
package com.didi.carmate.spr.publish.base

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger

/**
 *
 * 发布页picker基类，适用于全局只有一个有效的picker
 *
 */
abstract class SprPubBasePickerView(val activity: FragmentActivity, private val vm: PickerViewModel)
    : LifecycleObserver, TimePickerModel.Callback {

    companion object {
        private const val TAG = "SprPublishBasePickerView"
    }

    /**
     * -1 means no picker is tracked; it is written only in this class, by startPicker, showPicker
     * and a matching onDismiss.
     */
    protected var pickerId = -1
        private set
    /**
     * 0 means no picker is tracked; it is reset together with pickerId.
     */
    protected var showType = 0
        private set
    protected var picker: TimePickerModel<*>? = null
        private set

    init {
        activity.lifecycle.addObserver(this)
        // The events are bound to the activity as owner; `it!!` throws if a null event is
        // delivered.
        vm.events.observe(activity, Observer<PickerViewModel.PickerEvent> { handleShowPicker(it!!) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
    }

    /**
     * Returning true drops the event before any factory runs, so nothing is tracked; the default
     * never intercepts.
     */
    open fun shouldIntercept(event: PickerViewModel.PickerEvent?): Boolean = false

    /**
     * 确保生命周期内只有一个有效的picker
     * @param option 显示类型
     */
    fun showPicker(pickerId: Int, option: Int) {
        Logger.get().i(TAG, StringUtils2.concat("[showPicker] pickerId=", pickerId, " |showType=", option))

        // A finishing activity gets nothing: the old picker stays tracked and no event is
        // requested.
        if (activity.isFinishing) {
            Logger.get().e(TAG, StringUtils2.concat("[showPicker] activity is finishing."))
        } else {
            // The old picker is dismissed only if it is still showing, and the state is cleared
            // before the request. A later onDismiss carrying the old id then no longer matches,
            // because pickerId is -1.
            picker?.takeIf { it.isShowing() }?.dismiss()
            picker = null
            this.pickerId = -1
            this.showType = 0
            // No picker is built here; it is created in handleShowPicker when an event arrives.
            vm.showPickerPop(pickerId, option)
        }
    }

    private fun handleShowPicker(event: PickerViewModel.PickerEvent) {
        val intercept = shouldIntercept(event)
        Logger.get().i(TAG, StringUtils2.concat("[handleShowPicker] intercept=", intercept))
        if (intercept) return

        // An event of any other type, or a factory returning null, yields null, and the current
        // tracked state is left untouched.
        val model: TimePickerModel<*>? = when {
            event is PickerViewModel.PickerEvent.TimePickerEvent -> createTimePicker(event)
            event is PickerViewModel.PickerEvent.AddressTimeEvent -> createAddressTimePicker(event)
            event is PickerViewModel.PickerEvent.InfoEvent -> createInfoPicker(event)
            event is PickerViewModel.PickerEvent.AddressEvent -> createAddressPicker(event)
            event is PickerViewModel.PickerEvent.SeatEvent -> createSeatPicker(event)
            event is PickerViewModel.PickerEvent.PreferenceEvent -> createPreferencePicker(event)
            else -> null
        }

        if (model != null) {
            startPicker(event.pickerId(), event.showType(), model, event)
        }
    }

    private fun startPicker(pickerId: Int, showType: Int, model: TimePickerModel<*>
                            , event: PickerViewModel.PickerEvent) {
        // This records the model without showing it; subclasses act on it in onPickerResult.
        picker = model
        this.pickerId = pickerId
        this.showType = showType
        onPickerResult(pickerId, showType, event)
    }

    override fun onDismiss(pickerId: Int) {
        Logger.get().i(TAG, StringUtils2.concat("[onDismiss] callbackPickerId=", pickerId))
        // Only the current picker clears the state. For example, with 2 tracked, a callback for 1
        // is logged and ignored.
        if (pickerId == this.pickerId) {
            picker = null
            this.pickerId = -1
            this.showType = 0
        } else {
            Logger.get().e(TAG, StringUtils2.concat("[onDismiss] invalid pickerId=", pickerId,
                    " |curPickerId=", this.pickerId))
        }
    }

    /** START-重写以提供各个类型的picker，返回null认为不支持 */

    open fun createTimePicker(data: PickerViewModel.PickerEvent.TimePickerEvent)
            : TimePickerModel<*>? = null

    open fun createAddressPicker(data: PickerViewModel.PickerEvent.AddressEvent)
            : TimePickerModel<*>? = null

    open fun createPreferencePicker(data: PickerViewModel.PickerEvent.PreferenceEvent)
            : TimePickerModel<*>? = null

    open fun createInfoPicker(data: PickerViewModel.PickerEvent.InfoEvent)
            : TimePickerModel<*>? = null

    open fun createSeatPicker(data: PickerViewModel.PickerEvent.SeatEvent)
            : TimePickerModel<*>? = null

    open fun createAddressTimePicker(data: PickerViewModel.PickerEvent.AddressTimeEvent)
            : TimePickerModel<*>? = null

    /** END-重写以提供各个类型的picker，返回null认为不支持 */

    open fun onPickerResult(pickerId: Int, showType: Int, event: PickerViewModel.PickerEvent) {}

    /**
     * Does nothing by default; subclasses forward results to their pickers.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
