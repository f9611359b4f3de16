/*
 * Horizontal pickup bar implementing the SprByWayPickupView contract. bind fills an icon and a
 * rich title from the model's pickup data and wires the switch image to the caller's listener.
 * setActionSelected lets the caller show the on/off state on that switch. The bar never changes
 * the selection itself; only the caller sets it.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.widget.richtext.bindView

class SprDrvBywayPickupBar @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : SprByWayPickupView(context, attrs, defStyleAttr) {

    lateinit var icon: ImageView
    lateinit var titleTv: TextView
    lateinit var actionBtn: ImageView
    lateinit var userActions: SprCardActionBar


    init {
        initViews()
    }

    fun initViews() {
        // Orientation and gravity are set before inflating, then the background is applied to the
        // bar itself.
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        View.inflate(context, R.layout.spr_drv_byway_pickup_layout, this)
        icon = findViewById(R.id.icon)
        titleTv = findViewById(R.id.title)
        actionBtn = findViewById(R.id.pickup_switch)
        setBackgroundResource(R.drawable.spr_card_bg)

    }


    /**
     * With no pickup data nothing changes and no listener is attached, so on a fresh view taps on
     * the switch do nothing.
     */
    override fun bind(data: SprDrvDetailModel, listener: OnClickListener) {

        val pickup = data.pickup
        if (pickup != null) {
            val title = pickup.title
            // A null title leaves the icon and text as they were, but the switch listener below is
            // still set.
            if (title != null) {
                val imageLoader = ImageLoader2.get(context)
                imageLoader.load(title.icon, icon)
                titleTv.bindView(title)

            }


            // Only the switch image forwards taps, passing the tapped view to the caller's
            // listener. No code here makes the rest of the bar clickable.
            actionBtn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    listener.onClick(v)

                }
            })
        }
    }


    /**
     * Only the selected flag of the switch is set here; nothing else on the bar changes.
     */
    override fun setActionSelected(selected: Boolean) {
        actionBtn.isSelected = selected


    }


}
