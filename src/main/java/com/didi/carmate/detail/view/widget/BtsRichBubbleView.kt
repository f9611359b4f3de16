/*
 * Shows rich text as a pill-shaped bubble, a horizontal LinearLayout whose content is centred
 * vertically. Each bindRichInfo call adds one BtsRichView filled from a BtsRichInfo.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.richinfo.BtsRichView
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.DetailResources

/**
 * Description:富文本气泡
 */
class BtsRichBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * The setup gives wrap_content size, 12dp padding on the left and right only, and the map
     * pop-up background.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        ScreenUtils.dpToPx(12f).let { setPadding(it, 0, it, 0) }
        setBackgroundResource(DetailResources.drawable.bts_map_circle_pop)
    }

    /**
     * Each call adds a new child and keeps the ones already there, so binding twice shows two rich
     * views side by side.
     */
    fun bindRichInfo(richInfo: BtsRichInfo) {
        val richView = BtsRichView(context).apply {
            tv.setTextColor(context.resources.getColor(DetailResources.color.bts_palette_text_major))
        }
        richInfo.bindView(richView)
        addView(richView)
    }
}
