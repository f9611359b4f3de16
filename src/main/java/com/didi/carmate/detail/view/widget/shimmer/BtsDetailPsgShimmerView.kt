/*
 * Supplies the passenger-side loading layout and the ids the base shimmer view needs. Every value
 * is a getter, so it is ready when the base reads it during construction.
 */
package com.didi.carmate.detail.view.widget.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.detail.DetailResources

class BtsDetailPsgShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : BtsDetailBaseShimmerView(context, attrs, defStyleAttr) {

    override val layoutId: Int
        get() = DetailResources.Layout.bts_psg_shimmer_loading_layout
    override val backViewId: Int
        get() = DetailResources.Id.bts_psg_shimmer_back_layout
    override val contentId: Int
        get() = DetailResources.Id.bts_psg_shimmer_content
    /**
     * Looks up the click view on each read, and the base reads it after inflating the layout.
     */
    override val excludeViews: Array<View>
        get() = arrayOf(findViewById(DetailResources.Id.bts_psg_click_view))
}
