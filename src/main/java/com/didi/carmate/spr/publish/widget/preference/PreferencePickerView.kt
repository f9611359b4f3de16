/*
 * Shows preference options as a multi-choice dialog. setData pre-checks the options already
 * selected, reports a show event when a trace provider is set, and builds the dialog. Tapping OK
 * gathers the checked options into one result for the listener, and any dismissal then clears the
 * dialog and reports the model's pickerId through onDismiss.
 */
package com.didi.carmate.spr.publish.widget.preference

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.preferencepicker.view.PreferenceCallback
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/**
 * 司机偏好picker：多选标签，确定后把选中的标签交给页面
 */
class PreferencePickerView(private val activity: FragmentActivity, private val listener: PreferencePickerListener)
    : TimePickerModel<PreferencePickerModel>() {

    private var dialog: AlertDialog? = null
    private var traceProvider: PreferenceCallback? = null

    fun setTraceProvider(provider: PreferenceCallback) {
        traceProvider = provider
    }

    fun setData(model: PreferencePickerModel) {
        val options = model.data.options
        // An option starts checked when any selected option has the same value. For example,
        // selected values {2} over options 1, 2, 3 give false, true, false.
        val checked = BooleanArray(options.size) { i -> model.data.selectedOptions.any { it.value == options[i].value } }
        traceProvider?.let { it.traceService().event("beat_d_spr_pub_prefer_sw").add("show_type", it.showType()).report() }
        dialog = AlertDialog.Builder(activity)
                .setTitle(model.data.title)
                .setMultiChoiceItems(options.map { it.text }.toTypedArray(), checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val result = BtsDrvPreferencePickerResultData()
                    // The result keeps option order, not the order in which options were tapped.
                    options.filterIndexed { i, _ -> checked[i] }.forEach { result.labelList.add(it) }
                    result.showPrefix = ""
                    result.showSuffix = ""
                    // Labels are joined with 、 and a null text becomes empty, so A and B read A、B.
                    result.valueSelected = result.labelList.joinToString("、") { it.text ?: "" }
                    listener.onPreferencePicked(result)
                }
                .setOnDismissListener {
                    // Cleared first, so isShowing is already false when the listener handles
                    // onDismiss.
                    dialog = null
                    listener.onDismiss(model.pickerId)
                }
                .show()
    }

    override fun isShowing(): Boolean = dialog?.isShowing == true

    override fun dismiss() {
        dialog?.dismiss()
    }
}
