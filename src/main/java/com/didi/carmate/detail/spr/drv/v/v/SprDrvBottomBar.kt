/*
 * Bottom bar that shows an optional price and an optional action button. bind toggles each part on
 * whether its data is null. A tap on the button is routed through the activity-scoped
 * ActionClickEvent view model, so one shared handler processes the action.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.BtsDisplayPrice
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.vm.ActionClickEvent

/**
 * <pre>
 * desc   : 底部bottom bar
 * 点击后，根据info的跳转，走统一的逻辑处理
 * </pre>
 */

class SprDrvBottomBar @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Public and assigned once in init, so callers can reach the price view and the button
     * directly.
     */
    var price: SprDrvPriceView
    var btn: TextView


    init {
        View.inflate(context, R.layout.spr_drv_bottom_bar_layout, this)
        price = findViewById(R.id.price_view)
        btn = findViewById(R.id.bottom_btn)
        setBackgroundColor(context.resources.getColor(R.color.bts_palette_bg_light))
    }


    /**
     * Each argument is handled on its own: a null price collapses only the price view, and a null
     * action collapses only the button.
     */
    fun bind(_price: BtsDisplayPrice?, action: BtsUserAction?) {

        if (_price != null) {
            price.visibility = View.VISIBLE
            price.bind(_price)
        } else {
            price.visibility = View.GONE
        }


        if (action != null) {
            btn.visibility = View.VISIBLE
            // Selected is the inverse of enable. An action with enable false renders in the
            // selected state, and enable true renders in the normal one.
            btn.isSelected = !action.enable
            btn.text = action.text
            // Set anew on every bind, so the listener always carries the most recent action. The
            // context must be a FragmentActivity or the cast throws when the button is tapped.
            btn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    ViewModelProviders.of(context as FragmentActivity)
                            .get(ActionClickEvent::class.java)
                            .getClickAction().value = action.setVerifyMulti(false)
                }
            })

        } else {
            btn.visibility = View.GONE
        }
    }

}
