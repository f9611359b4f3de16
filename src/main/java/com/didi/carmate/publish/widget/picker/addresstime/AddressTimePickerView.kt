/*
 * Runs a one- or two-step time pick for a route and reports the outcome to the page. updateData
 * stores the model, reports the show event and opens the first dialog. When the model has a
 * positive deadline, the first pick opens a second dialog, and both results go out together. The
 * stored model, not the dialog, marks the picker as open, so it stays open across both steps. A
 * dialog error asks the page to close.
 */
package com.didi.carmate.publish.widget.picker.addresstime

import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.timepicker.BtsTimePickerDialog
import com.didi.carmate.common.widget.timepicker.TimePickerErrorCallback
import com.didi.carmate.common.widget.timepicker.TimePickerListener
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback
import com.didi.carmate.common.widget.timepicker.model.AddressTimeModel
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel
import com.didi.carmate.common.widget.TimePickerSource

/**
 * 路线的出发时间picker：选出发时间，需要时再选最晚出发时间；没有时间配置时关闭页面
 */
class AddressTimePickerView(private val activity: FragmentActivity, private val config: TimePickerSource?,
                            private val listener: AddressTimePickerListener) : TimePickerModel<AddressTimeModel>() {

    interface AddressTimePickerListener : TimePickerModel.Callback {
        fun onTimePicked(timeModel: BtsTimePickerResult?)

        fun onTimeRangePicked(timeModel: BtsTimePickerResult?, deadlineModel: BtsTimePickerResult?)

        fun closeView()
    }

    private var dialog: BtsTimePickerDialog? = null
    private var model: AddressTimeModel? = null
    private var traceProvider: TimePickerListener? = null

    fun setTraceProvider(provider: TimePickerListener) {
        traceProvider = provider
    }

    fun updateData(model: AddressTimeModel) {
        this.model = model
        traceProvider?.let {
            it.traceService().event("beat_d_spr_pub_time_sw").add("show_type", it.showType())
                    .add("from_source", it.traceId()).report()
        }
        show(object : TimePickerResultCallback {
            override fun onTimePicked(result: BtsTimePickerResult) {
                // Reads the deadline from the model passed to this call, not from the field, so a
                // later updateData doesn't change this branch; e.g. deadline 0 ends after one pick
                // with onTimePicked.
                if (model.deadline > 0) {
                    show(object : TimePickerResultCallback {
                        override fun onTimePicked(deadline: BtsTimePickerResult) {
                            listener.onTimeRangePicked(result, deadline)
                            dismiss()
                        }
                    })
                } else {
                    listener.onTimePicked(result)
                    dismiss()
                }
            }
        })
    }

    private fun show(callback: TimePickerResultCallback) {
        // Each step replaces the dialog field, so dismiss closes only the latest dialog.
        val dialog = BtsTimePickerDialog(activity, config, callback)
        dialog.setErrorCallback(object : TimePickerErrorCallback() {
            override fun onError(errNo: Int, errMsg: String?) {
                listener.closeView()
            }
        })
        this.dialog = dialog
        dialog.show()
    }

    override fun isShowing(): Boolean = model != null

    override fun dismiss() {
        // Clearing the model before the callbacks makes any re-entrant dismiss return early, so
        // onDismiss fires once with the model's pickerId.
        val model = model ?: return
        this.model = null
        dialog?.dismiss()
        listener.onDismiss(model.pickerId)
    }
}
