/*
 * Sets up the base shimmer loading view for the passenger detail page by naming its layout,
 * content area, back button and the views to exclude. The base class decides how each of these is
 * used.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.detail.R
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView

class SprDetailPsgShimmerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : BtsDetailBaseShimmerView(context, attrs, defStyleAttr) {

    override val backViewId: Int get() = R.id.spr_psg_back_btn

    override val contentId: Int get() = R.id.spr_psg_shimmer_content

    override val layoutId: Int get() = R.layout.spr_psg_shimmer_loading_layout

    /**
     * A new array is built through findViewById on every read, so it reflects the current view
     * tree rather than a cached copy.
     */
    override val excludeViews: Array<View> get() = arrayOf(
            findViewById(R.id.spr_psg_click_view),
            findViewById(R.id.spr_psg_shadow)
    )

}
