/*
 * A centered tip bar that inflates its own layout and fills it from a notice-tip model. The
 * change-car text forwards clicks through a SafeClickListener to whatever listener was set last.
 * Each call to updateNoticeTip rebinds the icon, texts, background color and arrow from the model.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.didi.galrotra.common.image.ImageLoader
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel
import com.didi.carmate.widget.util.ViewBinder
import com.didi.carmate.widget.ui.ArrowDrawableBuilder

class BtsCarLimitTipsView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {

    private val alertIcon: ImageView
    private val alertText: TextView
    private val changeCarText: TextView
    private val rightArrow: ImageView
    private var bgDrawable: GradientDrawable? = null
    /**
     * When this is null, change-car clicks do nothing. The click wrapper reads it on every click,
     * so it can be set at any time.
     */
    private var changeCarClickListener: View.OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(DetailResources.Layout.bts_pre_detail_traffic_restriction_bar, this)
        alertIcon = findViewById(DetailResources.Id.bts_limit_car_alert_icon)
        alertText = findViewById(DetailResources.Id.bts_limit_car_alert_text)
        changeCarText = findViewById(DetailResources.Id.bts_limit_car_alert_change_car)
        rightArrow = findViewById(DetailResources.Id.bts_change_car_right_arrow)
        changeCarText.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                changeCarClickListener?.onClick(v)
            }
        })
        gravity = Gravity.CENTER
        background = ResourcesCompat.getDrawable(resources, DetailResources.Drawable.bts_pre_drv_detail_limit_number_alert_bg, context.theme)
        // A drawn 8 by 8 gray arrow shows until the first update, which either hides the arrow or
        // replaces it with a loaded image.
        rightArrow.setImageDrawable(ArrowDrawableBuilder(context).width(8f, true).height(8f, true)
                .color(DetailResources.Color.bts_color_878787).build())
    }

    fun updateNoticeTip(data: BtsPreDriverDetailModel.BtsPreDrvNoticeTip) {

        if (null != data.desc) {
            // An empty icon URL leaves whatever icon was shown before.
            if (!data.desc.icon.isNullOrEmpty()) {
                ImageLoader.with(context).load(data.desc.icon, alertIcon)
            }
            ViewBinder.bind(alertText, data.desc)
        }

        val bg = data.bgColor
        // The cast requires the background to be a GradientDrawable, and the color is set on that
        // drawable itself. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (!bg.isNullOrEmpty() && null != background) {
            bgDrawable = background as GradientDrawable
            bgDrawable?.setColor(Color.parseColor(bg))
        }

        if (null != data.jumpDesc) {
            ViewBinder.bind(changeCarText, data.jumpDesc)
        }

        // An empty arrowIcon hides the arrow, so the drawn default arrow no longer shows.
        if (data.arrowIcon.isNullOrEmpty()) {
            rightArrow.visibility = View.GONE
        } else {
            rightArrow.visibility = View.VISIBLE
            ImageLoader.with(context).load(data.arrowIcon, rightArrow)
        }

        ViewBinder.bind(alertText, data.desc)
    }

    fun setOnChangeCarClickListener(listener: View.OnClickListener?) {
        changeCarClickListener = listener
    }
}
