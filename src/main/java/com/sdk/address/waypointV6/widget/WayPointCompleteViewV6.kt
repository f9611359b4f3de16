/*
 * A centered text view that switches its text color between two resource colors and records the
 * current style in complete: setNormalStyle sets it to true and setEnabledStyle sets it to false.
 * initView applies the normal style from every constructor.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.sdk.address.ResourceIds

class WayPointCompleteViewV6 : AppCompatTextView {

    /**
     * Starts true and afterwards follows only the last style method called.
     */
    var complete = true

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }


    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    val isVisible: Boolean
        get() = visibility == View.VISIBLE

    fun initView() {
        gravity = Gravity.CENTER
        setNormalStyle()
    }

    fun setEnabledStyle() {
        complete = false
        setTextColor(ContextCompat.getColor(context!!, ResourceIds.ColorRes.way_point_complete_enable_color_v6))
    }

    fun setNormalStyle() {
        complete = true
        setTextColor(ContextCompat.getColor(context!!, ResourceIds.ColorRes.way_point_complete_normal_color_v6))
    }



}
