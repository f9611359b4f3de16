/*
 * Lays out plan detail items as a vertical list with dividers and sets the state-to-colour tables
 * that SprPlanDetailLayout uses. bindPlanDetails rebuilds the children from a list, creating one
 * SprPsgPrePlanDetailItem per non-null entry and indenting each one by the line space plus the
 * circle width.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.airbnb.lottie.SimpleColorFilter
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel

class SprPsgPrePlanDetailLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SprPlanDetailLayout(context, attrs, defStyleAttr) {

    init {
        // Each pair of adjacent children gets a white divider 10dp high; no divider is drawn
        // before the first child or after the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ShapeDrawable().apply {
            colorFilter = SimpleColorFilter(Color.WHITE)
            intrinsicHeight = ScreenUtils.dpToPx(10f)
        }
        // Circle state 0 uses the light text palette colour, or 0 when context is null. State 1
        // uses the fixed hex colour.
        mCircleState.put(0, if (context != null) ContextCompat.getColor(context, DetailResources.color.bts_palette_text_light) else 0)
        mCircleState.put(1, ColorUtils.parseColor("#10A87E"))

        // Of the four combinations of the first two values, only (1, 1) gets the fixed hex colour;
        // the other three use the light text colour, or 0 when context is null.
        mLineState.add(Triple(0, 0, if (context != null) ContextCompat.getColor(context, DetailResources.color.bts_palette_text_light) else 0))
        mLineState.add(Triple(1, 0, if (context != null) ContextCompat.getColor(context, DetailResources.color.bts_palette_text_light) else 0))
        mLineState.add(Triple(1, 1, ColorUtils.parseColor("#10A87E")))
        mLineState.add(Triple(0, 1, if (context != null) ContextCompat.getColor(context, DetailResources.color.bts_palette_text_light) else 0))
    }

    /**
     * Returns 16.5dp converted to pixels as an integer, then widened to Float.
     */
    override fun getMLineSpace(): Float {
        return DensityUtils.dpToPx(16.5f).toFloat()
    }

    fun bindPlanDetails(
        planDetail: List<SprPsgPreDetailModel.PlanDetail>,
        callback: SprPlanDetailLayout.OnChildEventListener
    ) {
        // Clears the old items first, so calling this again replaces the list instead of adding to
        // it.
        removeAllViews()

        var params: LayoutParams
        planDetail.filterNotNull().forEach {
            params = generateDefaultLayoutParams()
            params.apply {
                // The indent is truncated to whole pixels.
                leftMargin = mLineSpace.toInt() + mCircleWidth.toInt()
                width = LayoutParams.MATCH_PARENT
            }
            addView(SprPsgPrePlanDetailItem(context).also { detailItem ->
                detailItem.bind(it, callback)
            }, params)
        }
    }
}
