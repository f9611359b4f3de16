/*
 * Shows remark choices in a platform multi-choice AlertDialog and hands the ticked ones to a
 * listener as a map keyed by tag. setModel builds and shows the dialog at once from a RemarkModel,
 * while isShowing and dismiss work off the stored dialog reference.
 */
package com.didi.carmate.common.widget.remarkpicker

import android.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.remarkpicker.BtsRemarkPickerInfo.BtsRemarkChoice
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

interface RemarkPickerContract {
    interface RemarkPickerListener : TimePickerModel.Callback {
        /**
         * RemarkPicker fills only the first argument and passes null for all the others.
         */
        fun remarkSelected(choices: ArrayMap<String, BtsRemarkChoice>?, other: ArrayMap<String, BtsRemarkChoice>?,
                           tagRich: BtsRichInfo?, actList: BtsRichInfo?, talkNone: BtsRichInfo?,
                           actNone: BtsRichInfo?, needNotice: String?)
    }
}

class RemarkModel {
    var choices: List<BtsRemarkChoice>? = null
    var selected: List<BtsRemarkChoice>? = null
    var info: Info? = null
    var title: String? = null
    var subtitle: String? = null
    var hint: String? = null

    /** @param required 1 必选 */
    class Info(val title: String?, val subtitle: String?, val maxCount: Int, val minCount: Int,
               val defaultValue: String?, val placeholder: String?, val required: Int, val tip: String?,
               val link: String?, val source: String?, val scene: String?)
}

object RemarkUtils {
    /** 选项的文字以“、”连接，content 非空时接在后面 */
    @JvmStatic
    @JvmOverloads
    fun format(choices: List<BtsRemarkChoice>, content: String? = null): String {
        // Texts A and B with content C give A、B、C; no choices with content C give C; a null text
        // counts as empty.
        val text = choices.joinToString("、") { it.text ?: "" }
        return if (content.isNullOrEmpty()) text else if (text.isEmpty()) content else "$text、$content"
    }
}

/**
 * 备注picker：多选标签，最多 maxCount 个，确认后交给页面
 */
class RemarkPicker(private val activity: FragmentActivity,
                   private val listener: RemarkPickerContract.RemarkPickerListener) : TimePickerModel<RemarkModel>() {

    private var dialog: AlertDialog? = null

    fun setModel(model: RemarkModel) {
        val choices = model.choices ?: emptyList()
        // Preselection matches by tag, so a selected copy of a choice still starts checked.
        val checked = BooleanArray(choices.size) { i -> model.selected?.any { it.tag == choices[i].tag } == true }
        // A missing or non-positive maxCount allows every choice: maxCount 0 with 5 choices gives
        // 5.
        val max = model.info?.maxCount?.takeIf { it > 0 } ?: choices.size
        // The title falls back to Info's title. The dialog writes each tap into checked before the
        // click handler runs, so the count includes that tap: with max 2 and two ticked, a third
        // tap counts 3, so it is stored false and unticked in the list.
        dialog = AlertDialog.Builder(activity).setTitle(model.title ?: model.info?.title)
                .setMultiChoiceItems(choices.map { it.text }.toTypedArray(), checked) { d, which, isChecked ->
                    checked[which] = isChecked && checked.count { it } <= max
                    (d as AlertDialog).listView.setItemChecked(which, checked[which])
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val selected = ArrayMap<String, BtsRemarkChoice>()
                    // Keyed by tag, so choices that share a tag collapse into the last one.
                    choices.forEachIndexed { i, c -> if (checked[i]) selected[c.tag] = c }
                    listener.remarkSelected(selected, null, null, null, null, null, null)
                    dismiss()
                }
                .setOnCancelListener { dismiss() }
                .show()
    }

    override fun isShowing(): Boolean = dialog != null

    override fun dismiss() {
        // The field is cleared first, so a repeat call returns early and onDismiss fires once per
        // shown dialog.
        val dialog = dialog ?: return
        this.dialog = null
        dialog.dismiss()
        listener.onDismiss(5)
    }
}
