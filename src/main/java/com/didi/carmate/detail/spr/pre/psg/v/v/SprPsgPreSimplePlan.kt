/*
 * Shows each rich-text line of a trip plan as its own row in a vertical list. bindPlan clears and
 * rebuilds the rows, so an empty list leaves the view blank.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.detail.DetailResources

/**
 * 行程方案概要: 每条一行富文本(如 "步行 300 米上车", "约 40 分钟").
 */
class SprPsgPreSimplePlan @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** 再次绑定时替换之前的各行. */
    fun bindPlan(plan: List<BtsRichInfo>) {
        removeAllViews()
        plan.forEach {
            // The item layout's root must be a TextView for this cast. Because each row is
            // inflated without a parent, it gets the LinearLayout's default layout params when
            // added.
            val line = inflate(context, DetailResources.layout.spr_psg_pre_simple_plan_item, null) as TextView
            it.bindView(line)
            addView(line)
        }
    }
}
