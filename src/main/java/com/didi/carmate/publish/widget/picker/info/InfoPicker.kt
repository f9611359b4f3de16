/*
 * Shows a single-choice list of numbers and hands the chosen one to the page, keyed by the
 * picker's type. setModel builds the list from the model's range and step, reports a show event
 * through the optional callback and opens the dialog. Picking and cancelling both end in dismiss,
 * which clears the dialog before closing, so the page hears onDismiss once.
 */
package com.didi.carmate.publish.widget.picker.info

import android.app.AlertDialog
import android.util.SparseIntArray
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.numpicker.NumPickerCallback
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/** 可选 [minValue, maxValue]，步长 stepValue */
class InfoModel(val minValue: Int, val maxValue: Int, val currentValue: Int, val stepValue: Int,
                val titleText: String?, val unit: String?) {
    var title: String? = null
    var subtitle: String? = null
    var hint: String? = null
}

/**
 * 人数picker：选中的数以 type 为键交给页面
 */
class InfoPicker(private val activity: FragmentActivity, private val type: Int,
                 private val listener: InfoPickerListener) : TimePickerModel<InfoModel>() {

    interface InfoPickerListener : TimePickerModel.Callback {
        fun numberChanged(type: Int, numberMap: SparseIntArray, flag: Boolean)
    }

    private var callback: NumPickerCallback? = null
    private var dialog: AlertDialog? = null

    fun setCallback(callback: NumPickerCallback) {
        this.callback = callback
    }

    fun setModel(model: InfoModel) {
        // Step is at least 1, so a zero or negative step can't make step throw; e.g. 1 to 4 with
        // step 0 gives 1, 2, 3, 4, and a min above max gives an empty list.
        val values = (model.minValue..model.maxValue step maxOf(model.stepValue, 1)).toList()
        val items = values.map { "$it${model.unit ?: ""}" }.toTypedArray()
        callback?.getTraceService()?.event("beat_p_spr_pub_num_sw")?.add("num", model.currentValue)?.report()
        // A current value outside the list gives index -1, which opens the dialog with no item
        // checked.
        dialog = AlertDialog.Builder(activity).setTitle(model.title ?: model.titleText)
                .setSingleChoiceItems(items, values.indexOf(model.currentValue)) { _, which ->
                    val numberMap = SparseIntArray()
                    numberMap.put(type, values[which])
                    listener.numberChanged(type, numberMap, true)
                    dismiss()
                }
                .setOnCancelListener { dismiss() }
                .show()
    }

    override fun isShowing(): Boolean = dialog != null

    override fun dismiss() {
        val dialog = dialog ?: return
        this.dialog = null
        dialog.dismiss()
        listener.onDismiss(6)
    }
}
