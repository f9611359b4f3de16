/*
 * Adapts the shared status card for the passenger detail page. bindStatus binds without expansion
 * and then applies an 18dp title and a 2dp top margin on the description. resetTitleStyle
 * overrides the base title reset with a 20dp title of up to two lines and a two-line description.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.cm.BtsStatusCard
import com.didi.carmate.detail.net.model.BtsDetailModelV3

class SprPsgStatusCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BtsStatusCard(context, attrs, defStyleAttr) {

    fun bindStatus(status: BtsDetailModelV3.StatusCard, reserve: Boolean) {
        // The 18dp size and the 2dp margin are applied after bindStatusWithExpand, so they are the
        // last values this method leaves on the views.
        bindStatusWithExpand(status, false, reserve, null)
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        (mDesc.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = DensityUtils.dip2px(2)
            // The params are reassigned so that the margin change triggers a new layout.
            mDesc.layoutParams = it
        }
    }

    override fun resetTitleStyle() {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        mTitle.maxLines = 2
        mTitle.isSingleLine = false
        // setLines fixes the description at exactly two lines of height, even when the text is
        // shorter.
        mDesc.setLines(2)
        (mDesc.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = DensityUtils.dip2px(2)
            mDesc.layoutParams = it
        }
    }
}
