/*
 * Inflates a clickable tip bubble into itself and exposes its close button through closeView for
 * callers to wire. It then gives itself wrap-content params, aligned to the parent's right edge 58
 * dp in, with a negative 14 dp top margin.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sdk.address.ResourceIds
import com.sdk.address.util.DisplayUtils

class WayPointAddTipsViewV6(context: Context) : RelativeLayout(context) {

    lateinit var closeView: ImageView

    init {
        initView()
    }

    private fun initView() {
        // A clickable view consumes the touches it receives, so taps on the bubble do not fall
        // through to views beneath it.
        isClickable = true
        LayoutInflater.from(context).inflate(
            ResourceIds.Layout.way_point_tips_layout_view_v6, this
        )
        closeView = findViewById(
            ResourceIds.Id.way_point_address_click_tips_close
        )
        val topMargin = DisplayUtils.dp2px(context, 14f)
        val rightMargin = DisplayUtils.dp2px(context, 58f)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.topMargin = -topMargin
        layoutParams.rightMargin = rightMargin
        this.layoutParams = layoutParams
    }

}
