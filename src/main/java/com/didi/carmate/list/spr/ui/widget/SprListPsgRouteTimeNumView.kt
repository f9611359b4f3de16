/*
 * Builds a trip-info row with a departure-time label and a passenger-count label. Each label gets
 * a trailing arrow drawable with separate normal and pressed states, and taps on either label go
 * to the optional TimeNumListener. updateTripInfo fills the labels from BtsListTripInfo. A null
 * trip info leaves both the views and mData unchanged.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilderGroup
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.databinding.SprListPsgOrderInfoTimeNumBinding
import com.didi.carmate.list.spr.util.DrawableHelper
import com.didi.carmate.list.spr.model.BtsListTripInfo

/**
 *  bts 行程信息卡片
 * - 时间
 * - 乘客数量
 */
class SprListPsgRouteTimeNumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * When this is null, taps on either label do nothing because of the safe calls.
     */
    var mEventListener: TimeNumListener? = null
    /**
     * Holds the last non-null trip info passed to updateTripInfo; it is assigned nowhere else.
     */
    var mData: BtsListTripInfo? = null

    var binding: SprListPsgOrderInfoTimeNumBinding

    init {
        binding = SprListPsgOrderInfoTimeNumBinding.inflate(LayoutInflater.from(context), this, true)

        val builder = DrawableBuilderGroup()

        // The normal-state arrow comes from a color resource. The pressed state below uses another
        // color resource with the same helper and the same third argument.
        builder.setNormal(DrawableHelper.createArrowDrawable(
            context,
            ListResources.ColorRes.spr_list_dark_blue_arrow_solid_color,
            3
        ))
        builder.setPressed(DrawableHelper.createArrowDrawable(
            context,
            ListResources.ColorRes.spr_list_dark_blue_arrow_solid_trans_color,
            3
        ))

        // This built drawable is the trailing arrow for the time row; the number row gets its own build.
        val drawable = builder.build()

        binding.btsListRouteBarTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        binding.btsListRouteBarTime.setOnClickListener(object: SafeClickListener() {
            override fun onSafeClick(v: View) {
                mEventListener?.onTimeClick()
            }
        })

        // A second build gives the count label its own drawable from the same normal and pressed
        // states. Its click handler mirrors the time label's but calls onNumClick.
        binding.btsListRouteBarNum.setCompoundDrawablesWithIntrinsicBounds(null, null, builder.build(), null)

        binding.btsListRouteBarNum.setOnClickListener(object: SafeClickListener() {
            override fun onSafeClick(v: View) {
                mEventListener?.onNumClick()
            }
        })
    }

    fun updateTripInfo(tripInfo: BtsListTripInfo?) {

        // An early return keeps whatever content the row already shows.
        if (tripInfo == null) return

        this.mData = tripInfo

        with (binding.btsListRouteBarTime) {

            text = tripInfo.setUpTime

            // The time label and its icon are shown whatever setUpTime holds, even when it is null
            // or empty.
            ViewUtils.showWithIcon(binding.routeBarTimeIcon, binding.btsListRouteBarTime)
        }

        with (binding.btsListRouteBarNum) {

            // A null tag and an empty tag are handled the same way: for example, "" sends both the
            // count icon and its label to hideAll, and the old text stays in place.
            if (tripInfo.psgNumTag == null || tripInfo.psgNumTag!!.isEmpty()) {
                ViewUtils.hideAll(arrayOf(binding.routeBarNumIcon, binding.btsListRouteBarNum))
            } else {
                text = tripInfo.psgNumTag
                ViewUtils.showWithIcon(binding.routeBarNumIcon, binding.btsListRouteBarNum)
            }
        }
    }

    /**
     * This sets alpha on the whole layout, so it fades both labels, their icons and their arrows
     * together.
     */
    fun applyAlpha(alpha: Float) {
        this.alpha = alpha
    }

    interface TimeNumListener {

        fun onTimeClick()

        fun onNumClick()
    }
}
