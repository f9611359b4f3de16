/*
 * Shows a Lottie car animation with a pulsing dot row while the view is attached to a window.
 * Attaching loads the asset and starts both animations, with a 3000 ms dot cycle. Detaching
 * cancels the Lottie animation, while the dot view stops its own animator.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.detail.DetailResources
import com.airbnb.lottie.LottieAnimationView

class BtsDrvLoadingCarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups run lazily on first use, which comes after init has inflated the layout that
     * holds these views.
     */
    private val lt_detail_loading_car by lazy { findViewById<LottieAnimationView>(DetailResources.Id.lt_detail_loading_car) }
    private val btsDotView by lazy { findViewById<BtsDetailDotView>(DetailResources.Id.btsDotView) }

    init {
        LayoutInflater.from(context).inflate(DetailResources.Layout.bts_detail_drv_loading_car_view, this)
    }

    private fun startLoadingAnimation() {
        LottieUtils.setAnimation(lt_detail_loading_car, "bts_drv_loading_car_anim.json")
        lt_detail_loading_car.playAnimation()
        btsDotView.startAnimation(3000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lt_detail_loading_car.cancelAnimation()
    }
}
