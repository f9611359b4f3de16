/*
 * Renders a titled card whose action cells are laid out SPAN_COUNT to a row, with dividers between
 * rows. bind clears the container and rebuilds everything each call. Lists longer than SPAN_COUNT
 * go through addRows, which cuts them into chunks. createRow turns each chunk into a horizontal
 * row of equally weighted SprDrvDetailActionItem cells. bindCard simply forwards to bind.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.widget.ui.BtsTextView

class SprDrvMoreActionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Cells per row, and also each row's weightSum, so every cell gets one quarter of the
         * row's width.
         */
        const val SPAN_COUNT = 4
    }

    private val titleView: BtsTextView
    private val actionContainer: LinearLayout

    init {
        inflate(context, DetailResources.Layout.spr_drv_detail_more_action_card, this)
        orientation = VERTICAL

        titleView = findViewById(DetailResources.Id.tv_more_action)
        actionContainer = findViewById(DetailResources.Id.action_container)

        // 设置分割样式
        actionContainer.orientation = VERTICAL
        // Dividers are drawn only between rows, never above the first or below the last.
        actionContainer.showDividers = SHOW_DIVIDER_MIDDLE
        actionContainer.dividerDrawable = ResourcesCompat.getDrawable(actionContainer.resources,
                DetailResources.Drawable.bts_action_horizontal_divder, context.theme)
        actionContainer.setPadding(DensityUtils.dpToPx(0), DensityUtils.dpToPx(4), DensityUtils.dpToPx(0), DensityUtils.dpToPx(0))
    }

    /** 另一版本的名字: 同 bind. */
    fun bindCard(data: SprDrvDetailModel.MoreActionCard) = bind(data)

    fun bind(data: SprDrvDetailModel.MoreActionCard) {
        if (data.title != null) {
            TextViewUtils.setRichInfo(titleView, data.title)
        } else {
            // Fallback title used when the model carries none.
            titleView.text = "更多操作"
        }
        // Clearing first keeps repeated binds from stacking duplicate rows.
        actionContainer.removeAllViews()

        data.userActions?.let {
            val list = it.toList()
            with(list.size) {
                // More than four actions go to addRows, and one to four make a single row. Zero
                // actions add nothing, so the card shows only its title.
                when {
                    this > SPAN_COUNT -> {
                        addRows(list)
                    }
                    this in 1..SPAN_COUNT -> actionContainer.addView(createRow(list, 0, this))
                }
            }
        }
    }

    // 以每行/SPAN_COUNT格式，填充
    private fun addRows(list: List<BtsUserAction>) {
        var index = 0
        // Example with 6 actions: index 0 gives next 4, and since 4 > 5 is false the row covers 0
        // until 4. Index 4 gives next 8, the row covers 4 until 6, and index 8 ends the loop.
        while (index < list.size) {
            val next = index + SPAN_COUNT
            // When fewer than SPAN_COUNT actions remain, end is clamped to list.size, so the last
            // row can be short.
            if (next > list.size - 1) {
                actionContainer.addView(createRow(list, index, list.size))
            } else {
                actionContainer.addView(createRow(list, index, next))
            }
            index = next
        }
    }

    /**
     * start is inclusive and end exclusive, and end must not exceed list.size.
     */
    private fun createRow(list: List<BtsUserAction>, start: Int, end: Int): View {
        val wrap = LinearLayout(context).apply {
            orientation = HORIZONTAL
            weightSum = SPAN_COUNT.toFloat()
        }
        for (i in start until end) {
            val action = list[i]
            (SprDrvDetailActionItem(context)).apply {
                setPadding(0, DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8))
                bind(action)
                // Zero width with weight 1 against a weightSum of 4 fixes each cell at a quarter.
                // A short row leaves the remaining space empty instead of stretching its cells.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                    gravity = Gravity.CENTER
                }
                wrap.addView(this, params)
            }
        }
        return wrap
    }
}
