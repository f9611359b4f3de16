/*
 * Renders a rounded, clickable cart button whose title colour, icon and background switch between
 * a dark look and a light look. The host registers a handler through setListener and calls
 * bindInfo with rich text and a state. The click listener installed once at construction sends
 * each tap to whichever handler is registered at that moment.
 */
package com.didi.carmate.list.a.widget.cart

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.ListResources

/**
 * 添加购物车控件
 * 根据选中状态,绑定不同的UI样式
 * */

class BtsListDrvCartBall @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private var titleTv: TextView? = null
    private var iconIv: ImageView? = null
    private var bgView: View? = null

    private var listener: SafeClickListener? = null

    companion object {
        val STATE_UNSELECTED = 0

        /**
         * Fixed at 1 with a private setter, so only the companion can change it; bindInfo compares
         * the incoming state against it.
         */
        var STATE_SELECTED  = 1
            private set
    }

    init {
        LayoutInflater.from(context).inflate(ListResources.Layouts.bts_list_drv_cart_ball, this)
        // Gives the view wrap-content size when it is built without layout params, so a parent
        // adding it still has params to measure with.
        if (layoutParams == null) {
            setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setBackgroundResource(ListResources.ListDrawables.bts_cm_bg_outline_round)
        titleTv = findViewById(ListResources.Ids.bts_list_drv_cart_ball_title)
        iconIv = findViewById(ListResources.Ids.bts_list_drv_cart_ball_ic)
        bgView = findViewById(ListResources.Ids.bts_list_drv_cart_ball_bg)

        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                listener?.onSafeClick(v)
            }
        })
    }

    /**
     *  @see SafeClickListener
     *
     * */
    fun setListener(eventListener: SafeClickListener) {
        listener = eventListener
    }

    fun bindInfo(info: BtsRichInfo?, state: Int) {
        // Only a state equal to STATE_SELECTED gets the dark look. Any other value, such as 2 or
        // -1, falls to the light look just like STATE_UNSELECTED.
        if (state == STATE_SELECTED) { // 选中状态
            titleTv?.setTextColor(resources.getColor(ListResources.ColorRes.bts_white_color))
            iconIv?.setImageResource(ListResources.ListDrawables.bts_list_drv_cart_ic_white)
            bgView?.setBackgroundResource(ListResources.ListDrawables.bts_list_drv_cart_bg_dark)
        } else {
            titleTv?.setTextColor(resources.getColor(ListResources.ColorRes.bts_palette_text_minor))
            iconIv?.setImageResource(ListResources.ListDrawables.bts_list_drv_cart_ic_black)
            bgView?.setBackgroundResource(ListResources.ListDrawables.bts_list_drv_cart_bg_light)
        }

        titleTv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // A null info hides the title. Otherwise the base weight is chosen before the rich text is
        // bound: when hasBoldData reports bold data the face is normal, and if not, the whole
        // title is bold.
        if (info == null) {
            ViewUtils.hide(titleTv)
        } else {
            if (info.hasBoldData()) {
                titleTv?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            } else {
                titleTv?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            }
            info.bindView(titleTv)

        }
    }
}
