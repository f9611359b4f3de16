/*
 * Shows a departure-time dialog, hands the picked time to the page, then closes itself. The dialog
 * reference is the whole open state: setModel creates and shows the dialog, and dismiss clears the
 * reference before closing. So a second dismiss returns at once, and the page hears onDismiss only
 * once. The trace listener is applied only when a dialog is built, so setListener must come before
 * setModel.
 */
package com.didi.carmate.publish.widget.picker.addresstime

import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.TimePickerSource
import com.didi.carmate.common.widget.timepicker.BtsTimePickerDialog
import com.didi.carmate.common.widget.timepicker.TimePickerListener
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback
import com.didi.carmate.common.widget.timepicker.model.AddressTimeModel
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/**
 * 起终点间的出发时间picker
 */
class AddressTimePicker(private val activity: FragmentActivity, private val config: TimePickerSource?,
                        private val listener: AddressTimeListener) : TimePickerModel<AddressTimeModel>() {

    interface AddressTimeListener : TimePickerModel.Callback {
        fun addressSelect(id: Int, address: Address?)
        fun timeChanged(time: BtsTimePickerResult?)
    }

    private var traceListener: TimePickerListener? = null
    private var dialog: BtsTimePickerDialog? = null

    fun setListener(listener: TimePickerListener) {
        traceListener = listener
    }

    fun setModel(model: AddressTimeModel) {
        // A pick reports the time first and then dismisses, so the page sees the new time before
        // the close notice.
        val dialog = BtsTimePickerDialog(activity, config, object : TimePickerResultCallback {
            override fun onTimePicked(result: BtsTimePickerResult) {
                listener.timeChanged(result)
                dismiss()
            }
        })
        traceListener?.let { dialog.setListener(it) }
        this.dialog = dialog
        dialog.show()
    }

    override fun isShowing(): Boolean = dialog != null

    override fun dismiss() {
        val dialog = dialog ?: return
        this.dialog = null
        dialog.dismiss()
        listener.onDismiss(3)
    }
}
