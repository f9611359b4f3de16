/*
 * Lays out the stops of a trip plan as a vertical list of item views. Each stop is drawn by the
 * base layout with a circle and a connecting line. At construction the class fills the base
 * class's colour tables, mCircleState and mLineState, and those tables are keyed by each stop's
 * 0/1 state. bindPlanDetail rebuilds all children from the model and marks which stops come before
 * the current one.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.airbnb.lottie.SimpleColorFilter
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel

class SprPsgDetailPlanDetail @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SprPlanDetailLayout(context, attrs, defStyleAttr) {

    init {

        showDividers = SHOW_DIVIDER_MIDDLE

        // The white divider is used as a 36.5dp vertical spacer between stops, through
        // SHOW_DIVIDER_MIDDLE.
        ShapeDrawable().apply {
            colorFilter = SimpleColorFilter(Color.WHITE)
            intrinsicHeight = DensityUtils.dip2px(36.5f).toInt()
            dividerDrawable = this
        }

        // State 1, which stops before the current one report, uses the dark line colour. State 0
        // uses the fixed accent colour. With a null context, the dark colour falls back to 0.
        mCircleState.put(1, context?.let { ContextCompat.getColor(it, R.color.bts_line_dark_color) } ?: 0)
        mCircleState.put(0, ColorUtils.parseColor("#87D3BE"))

        // In all four combinations, the line colour depends only on the first value: 1 gives the
        // dark colour and 0 gives the accent colour.
        mLineState.add(Triple(1, 1, context?.let { ContextCompat.getColor(it, R.color.bts_line_dark_color) } ?: 0))
        mLineState.add(Triple(1, 0, context?.let { ContextCompat.getColor(it, R.color.bts_line_dark_color) } ?: 0))

        mLineState.add(Triple(0, 1, ColorUtils.parseColor("#87D3BE")))
        mLineState.add(Triple(0, 0, ColorUtils.parseColor("#87D3BE")))
    }

    fun bindPlanDetail(planDetail: List<SprPsgDetailModel.PlanDetail?>, callback: SprPlanDetailLayout.OnChildEventListener) {
        removeAllViews()
        // stops before the current one are shown greyed out
        var current = true
        // For example, isCurrent flags [0, 0, 1, 0] bind the stops with true, true, false, false.
        // The flag flips before bind, so the current stop itself is not greyed. If no stop is
        // current, every stop is greyed.
        planDetail.filterNotNull().forEach { item ->
            with(generateDefaultLayoutParams()) {
                // Children are indented past the circle column and the line gap, which leaves room
                // for the base layout to draw the markers.
                leftMargin = mLineSpace.toInt() + mCircleWidth.toInt()
                width = ViewGroup.LayoutParams.MATCH_PARENT
                val view = SprPsgDetailPlanItemView(context).apply {
                    if (item.isCurrent == 1) {
                        current = false
                    }
                    this.bind(item, current, callback)
                }
                addView(view, this)
            }
        }
    }

    companion object {
    }

    /**
     * This 22dp gap feeds into the child left margin computed in bindPlanDetail.
     */
    override fun getMLineSpace(): Float = DensityUtils.dip2px(22).toFloat()
}
