/*
 * Turns the inherited car-info image card into a compact variant. layoutSmallCard shrinks the
 * avatar container, avatar image and avatar frame to fixed dp sizes. It also gives the avatar
 * frame a small background drawable and crops the car image to fill its view.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.psg.v.v.BtsCarInfoImgCard

/**
 * Description:乘客信息卡 车辆小卡
 */
class SprSmallCarCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BtsCarInfoImgCard(context, attrs, defStyleAttr) {

    fun layoutSmallCard(index: Int) {
        // The cast needs avatarLayout's parent to be a FrameLayout, or it throws
        // ClassCastException; all sizes are dp turned into pixels and written into the existing
        // layout params.
        val avatarLayoutLayoutParam = avatarLayout.layoutParams as FrameLayout.LayoutParams
        avatarContainer.layoutParams.apply {
            width = DensityUtils.dpToPx(34)
            height = DensityUtils.dpToPx(28)
        }
        avatarView.layoutParams.apply {
            this.width = DensityUtils.dpToPx(22.5f)
            this.height = DensityUtils.dpToPx(22.5f)
        }
        avatarLayout.setBackgroundResource(DetailResources.drawable.bts_detail_driver_small_avatar_bg)
        avatarLayoutLayoutParam.width = DensityUtils.dpToPx(30)
        avatarLayoutLayoutParam.height = DensityUtils.dpToPx(32)
        carImageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
