/*
 * Turns the inherited car-info image card into a compact variant. adjustLayout resizes the car
 * container, the avatar image and the avatar holder, swaps the holder's background and crops the
 * car image.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.psg.v.v.BtsCarInfoImgCard

class SprBigCarCard @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsCarInfoImgCard(context, attrs, defStyleAttr) {

    /**
     * Edits the existing layout params objects in place instead of assigning new ones, so the new
     * sizes apply when the views are next laid out.
     */
    fun adjustLayout(driverNameWidth: Int) {
        // This cast requires avatarLayout to sit in a FrameLayout.
        val avatarParams = avatarLayout.layoutParams as FrameLayout.LayoutParams
        val carParams = avatarContainer.layoutParams

        // The car container becomes 45 by 37.5 dp; dp2px turns density-independent units into
        // pixels for the current screen.
        carParams.width = DensityUtils.dp2px(45)
        carParams.height = DensityUtils.dp2px(37.5f)

        val avatarLayoutParams = avatarView.layoutParams
        avatarLayoutParams.width = DensityUtils.dp2px(30)
        avatarLayoutParams.height = DensityUtils.dp2px(30)
        avatarLayout.setBackgroundResource(R.drawable.bts_detail_driver_small_avatar_bg)

        // The 48 by 52 dp holder is larger than the 30 dp avatar inside it, leaving a margin
        // around the avatar for the new background.
        avatarParams.width = DensityUtils.dp2px(48)
        avatarParams.height = DensityUtils.dp2px(52)

        // CENTER_CROP fills the smaller container and trims the car image instead of letterboxing
        // it.
        carImageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
