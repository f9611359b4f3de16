/*
 * Shows one rich-text tip in the settings list as small grey text, with the inherited title
 * hidden; the item fills the text itself and decides whether a divider is drawn.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.vh

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDrvAutoInviteConfiguration

/**
 * 配置列表里的提示文字。
 */
class BtsAITipVH(context: Context) : BtsAIBaseVH(context) {

    private val tipView = TextView(context)

    init {
        titleView.visibility = GONE
        tipView.setTextColor(Color.parseColor("#999999"))
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(tipView)
    }

    fun bind(item: BtsDrvAutoInviteConfiguration.ItemRichInfoWrapper) {
        item.bindView(tipView)
        addDivider(item.isShowDivider())
    }
}
