/*
 * Shows one route option as three text lines (label, travel time, ETA) from an inflated layout.
 * Its highlight is the standard view selected state, which the route panel sets when it binds.
 */
package com.didi.carmate.spr.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.carmate.publish.R
import com.didi.carmate.spr.publish.drv.model.SprPubDrvRouteItem

class SprPubDrvRouteItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val labelView: TextView
    private val timeView: TextView
    private val etaView: TextView

    init {
        View.inflate(context, R.layout.spr_pub_drv_route_item_view, this)
        labelView = findViewById(R.id.spr_pub_drv_route_label)
        timeView = findViewById(R.id.spr_pub_drv_route_time)
        etaView = findViewById(R.id.spr_pub_drv_route_eta)
    }

    fun bindRouteItem(routeItem: SprPubDrvRouteItem?) {
        // A null item or a null field shows an empty string, so every rebind overwrites all three
        // texts.
        labelView.text = routeItem?.label ?: ""
        timeView.text = routeItem?.costTime ?: ""
        etaView.text = routeItem?.etaText ?: ""
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }
}
