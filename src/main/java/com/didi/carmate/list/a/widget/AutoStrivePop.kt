/*
 * Builds the auto-strive guide dialog once, in the constructor: title, subtitle, and one CheckBox
 * per option appended in option order. Nothing appears until show() is called. Confirm reports the
 * checked options and then dismisses, so the dismiss listener runs after the callback.
 */
package com.didi.carmate.list.a.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.widget.PopupCallbacks
import com.didi.carmate.list.R
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo

/**
 * 自动抢单引导弹层：标题、可多选的选项；确认时回调 (true, 所选选项的 extra_params 以逗号连接)
 */
class AutoStrivePop(activity: Activity, source: String?, model: BtsListAPsgAutoStriveInfo.BtsAutoStriveGuide,
                    traceParams: Map<String, Any>?, callback: (Boolean, String?) -> Unit) {

    private val dialog = Dialog(activity)

    init {
        dialog.setContentView(R.layout.bts_list_a_auto_strive_pop)
        // The model decides whether back or an outside touch can close the dialog. Closing this
        // way never calls the callback, which only ever receives true.
        dialog.setCancelable(model.enableClose())
        model.title?.bindView(dialog.findViewById<TextView>(R.id.bts_list_as_pop_title))
        model.subTitle?.bindView(dialog.findViewById<TextView>(R.id.bts_list_as_pop_sub_title))
        // Pairs each box with its option's extra params, so confirm can read them without going
        // back to the model.
        val checks = ArrayList<Pair<CheckBox, String?>>()
        model.options?.forEach {
            val check = CheckBox(activity)
            it.title?.text?.bindView(check)
            check.isChecked = it.isSelect
            dialog.findViewById<LinearLayout>(R.id.bts_list_as_pop_options).addView(check)
            checks.add(check to it.extraParams)
        }
        dialog.findViewById<View>(R.id.bts_list_as_pop_confirm).setOnClickListener {
            // Null extras become empty strings. For example, checked options with extras a and
            // null give "a,", and none checked gives an empty string.
            callback(true, checks.filter { it.first.isChecked }.joinToString(",") { it.second ?: "" })
            dialog.dismiss()
        }
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun show() = dialog.show()

    fun setOnDismissListener(listener: PopupCallbacks.OnDismissListener) = dialog.setOnDismissListener { listener.onDismiss() }

    fun setOnCancelListener(listener: PopupCallbacks.OnCancelListener) = dialog.setOnCancelListener { listener.onCancel() }
}
