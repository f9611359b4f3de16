/*
 * Renders the car card into an SprCarCard. bind clears the parent, inflates a fresh layout and
 * adds an image card from createImgCard. It then fills the plate number, subtitle, description and
 * the optional reverse-guide text. CarCardStyleTwo differs only by supplying the big car image.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel
import com.didi.carmate.detail.psg.v.v.BtsCarInfoImgCard

/**
 * 车辆卡样式一(小车图): 车图、车牌、司机、说明, 有反向引导时显示引导文案
 */
open class CarCardStyleOne(private val parent: SprCarCard) {

    fun bind(carData: BtsDetailPsngerModel.CarCard,
             subtitle: String?,
             onAvatarClickListener: View.OnClickListener,
             onReverseClickListener: View.OnClickListener) {
        parent.removeAllViews()
        // Inflated with attachToRoot false and then added, so a fresh layout replaces the old one
        // on each bind and no view needs resetting.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.spr_car_card_style, parent, false)
        parent.addView(root)
        val img = createImgCard(parent.context)
        root.findViewById<FrameLayout>(R.id.spr_car_card_img).addView(img)
        img.setAvatarInfo(carData.avatarSize, carData.carImg, null, null, 0, onAvatarClickListener)
        // Only the two known image-card types get their layout call; any other BtsCarInfoImgCard
        // is left as created.
        when (img) {
            is SprSmallCarCard -> img.layoutSmallCard(0)
            is SprBigCarCard -> img.adjustLayout(0)
        }
        TextViewUtils.bindText(root.findViewById(R.id.spr_car_card_number), carData.carNumber, true)
        root.findViewById<TextView>(R.id.spr_car_card_subtitle).text = subtitle
        TextViewUtils.bindText(root.findViewById(R.id.spr_car_card_desc), carData.desc, true)
        val reverse = root.findViewById<TextView>(R.id.spr_car_card_reverse)
        // The guide needs showGuide equal to 1 and a non-null message; otherwise the row is
        // hidden.
        if (carData.showGuide == 1 && carData.reverseMsg != null) {
            TextViewUtils.bindText(reverse, carData.reverseMsg, true)
            reverse.setOnClickListener(onReverseClickListener)
        } else {
            reverse.visibility = View.GONE
        }
    }

    protected open fun createImgCard(context: Context): BtsCarInfoImgCard = SprSmallCarCard(context)
}

/**
 * 车辆卡样式二: 大车图
 */
class CarCardStyleTwo(parent: SprCarCard) : CarCardStyleOne(parent) {

    override fun createImgCard(context: Context): BtsCarInfoImgCard = SprBigCarCard(context)
}
