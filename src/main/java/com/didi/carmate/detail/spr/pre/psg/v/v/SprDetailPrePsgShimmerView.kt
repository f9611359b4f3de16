/*
 * Supplies the base shimmer view with its loading layout and the ids of the back button and
 * content area, each read from DetailResources on every access.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView

class SprDetailPrePsgShimmerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BtsDetailBaseShimmerView(context, attrs, defStyleAttr) {

    override val layoutId: Int get() {
        return DetailResources.layout.spr_pre_psg_shimmer_loading_layout
    }

    override val backViewId: Int get() {
        return DetailResources.id.spr_pre_psg_back_btn
    }

    /**
     * Searches for the shadow view on every read and returns it as the single entry in the array.
     */
    override val excludeViews: Array<View> get() {
        return arrayOf(findViewById(DetailResources.id.spr_pre_psg_shadow))
    }

    override val contentId: Int get() {
        return DetailResources.id.spr_pre_psg_shimmer_content
    }

}
