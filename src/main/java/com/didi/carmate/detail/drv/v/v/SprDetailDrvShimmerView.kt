/*
 * Drives a driver-page shimmer placeholder, supplying the layout, content, back-button and
 * excluded view ids to the base shimmer view. A dot-loading animation is started and stopped
 * together with the shimmer.
 */
package com.didi.carmate.detail.drv.v.v

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView
import com.didi.carmate.widget.ui.BtsDotLoadingView

class SprDetailDrvShimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsDetailBaseShimmerView(context, attrs, defStyleAttr) {

    /**
     * The view is nullable, so if the layout lacks it, every dot call below is skipped.
     */
    private var dotLoadingView: BtsDotLoadingView? = findViewById(DetailResources.id.dot_loading)

    init {
        // Both ends of the dot color range are white, so the dots do not change color while
        // animating.
        dotLoadingView?.setMaxDotColor(Color.WHITE)
        dotLoadingView?.setMinDotColor(Color.WHITE)
    }

    override val backViewId: Int get() {
        return DetailResources.id.spr_drv_back_btn
    }

    override val contentId: Int get() {
        return DetailResources.id.spr_drv_shimmer_content
    }

    override val layoutId: Int get() {
        return DetailResources.layout.spr_drv_shimmer_loading_layout
    }

    /**
     * The views are looked up again on every access rather than cached.
     */
    override val excludeViews: Array<View> get() {
        val bottomView = findViewById<View>(DetailResources.id.spr_drv_shimmer_bottom_3)
        val shadow = findViewById<View>(DetailResources.id.spr_drv_shadow)
        return arrayOf(bottomView, shadow)
    }

    override fun startShimmer() {
        super.startShimmer()
        dotLoadingView?.start()
    }

    override fun stopShimmer() {
        super.stopShimmer()
        dotLoadingView?.stop()
    }
}
