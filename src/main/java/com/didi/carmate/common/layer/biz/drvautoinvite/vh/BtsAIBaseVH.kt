/*
 * Base vertical row for auto-invite settings. The init block adds the title first, subclasses add
 * their own views, and addDivider appends a single shared divider at the end. dp, label and
 * bindTitle are helpers that subclasses use while binding.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.vh

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo

/**
 * 自动邀请配置项的公共部分：纵向排列，标题在上，底部可带分割线。
 */
abstract class BtsAIBaseVH(context: Context) : LinearLayout(context) {

    protected val titleView: TextView = TextView(context)
    private val divider = View(context)

    init {
        orientation = VERTICAL
        val pad = dp(16)
        // No bottom padding; the divider's top margin supplies the gap below the content.
        setPadding(pad, pad, pad, 0)
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(titleView)
    }

    protected fun addDivider(show: Boolean) {
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"))
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        lp.topMargin = dp(16)
        // The divider is added only on the first call, so it comes after the views subclasses
        // added in init. INVISIBLE still keeps its space.
        if (divider.parent == null) {
            addView(divider, lp)
        }
        divider.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    protected fun bindTitle(title: BtsRichInfo?) {
        if (title == null) {
            // Clears the text so a rebind without a title doesn't keep the old one.
            titleView.text = null
        } else {
            title.bindView(titleView)
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(16) is 44 + 0.5, which becomes 44.
     */
    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    protected fun label(text: CharSequence?, selected: Boolean): TextView {
        return TextView(context).apply {
            this.text = text
            isSelected = selected
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(if (selected) Color.WHITE else Color.parseColor("#333333"))
            setBackgroundColor(if (selected) Color.parseColor("#0ABD8D") else Color.parseColor("#F3F4F5"))
            val p = dp(8)
            // Horizontal padding is twice the vertical; at density 2 that is 32 by 16 pixels.
            setPadding(p * 2, p, p * 2, p)
        }
    }
}
