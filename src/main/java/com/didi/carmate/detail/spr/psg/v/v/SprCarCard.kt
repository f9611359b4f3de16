/*
 * Hosts a car card and hands its rendering to one of two style helpers, chosen by the card's style
 * value, giving each helper this layout to fill.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel

class SprCarCard @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Builds a new helper on every call. Style 0 selects CarCardStyleOne, and any other value,
     * including unexpected ones, falls back to CarCardStyleTwo.
     */
    fun bindCard(carData: BtsDetailPsngerModel.CarCard,
                 subtitle: String?,
                 onAvatarClickListener: OnClickListener,
                 onReverseClickListener: OnClickListener) {
        when(carData.style) {
            0 -> CarCardStyleOne(this).bind(carData, subtitle, onAvatarClickListener, onReverseClickListener)
            else -> CarCardStyleTwo(this).bind(carData, subtitle, onAvatarClickListener, onReverseClickListener)
        }

    }

}
