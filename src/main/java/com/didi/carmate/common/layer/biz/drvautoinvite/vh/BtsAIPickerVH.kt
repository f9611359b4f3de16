/*
 * Shows a picker setting as a title, an optional subtitle and a row of option labels, and marks
 * the label whose value equals the item's value. A click on another option writes its value into
 * the item, rebinds the whole view so the marks and listeners are rebuilt, and then reports the
 * item's name and the new value. A click on the option already chosen does nothing.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.vh

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsPickerSettingItem

/**
 * 选择器配置项：options 排成一行，点一项即选中并回调它的值。
 */
class BtsAIPickerVH(context: Context) : BtsAIBaseVH(context) {

    interface PickerCallback {
        fun onPickerChanged(name: String, value: String?)
    }

    var callback: PickerCallback? = null

    private val subTitleView = TextView(context)
    private val optionsView = LinearLayout(context)

    init {
        addView(subTitleView)
        addView(optionsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(item: BtsPickerSettingItem) {
        bindTitle(item.title)
        if (item.subTitle != null) {
            item.subTitle?.bindView(subTitleView)
        } else {
            subTitleView.visibility = GONE
        }
        // The row is cleared first because bind runs again after every click; without this, each
        // rebind would append a second row of labels.
        optionsView.removeAllViews()
        item.options?.forEach { option ->
            val view = label(option.text, option.value == item.value)
            view.setOnClickListener {
                if (option.value == item.value) {
                    return@setOnClickListener
                }
                item.value = option.value
                bind(item)
                // An item with no name still takes the new value and redraws, but the callback is
                // skipped.
                callback?.onPickerChanged(item.name ?: return@setOnClickListener, option.value)
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.rightMargin = dp(8)
            lp.topMargin = dp(8)
            optionsView.addView(view, lp)
        }
        addDivider(item.isShowDivider())
    }
}
