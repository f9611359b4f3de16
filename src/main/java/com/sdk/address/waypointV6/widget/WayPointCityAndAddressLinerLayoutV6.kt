/*
 * Draws a horizontal divider along the bottom of a LinearLayout, inset by 12 dp on each side.
 * Callers can turn it off through drawLine or by setting addressType to 2. Each constructor runs
 * initPaint, which prepares the paint and enables drawing so onDraw runs.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.sdk.address.ResourceIds
import com.sdk.address.util.DisplayUtils

class WayPointCityAndAddressLinerLayoutV6 : LinearLayout {
    private lateinit var paint: Paint
    private val dividerPadding = DisplayUtils.dpToPx(context, 12f)
    var addressType = 0
    var drawLine = true
    constructor(context: Context?) : super(context) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f
        paint.color = resources.getColor(ResourceIds.ColorRes.way_point_address_item_divide_color)
        // Without this call the layout would skip onDraw, because view groups do not draw
        // themselves by default, and no divider would appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawLine && addressType != 2) {
            canvas.drawLine(
                dividerPadding.toFloat(),
                height - 1f,
                width - dividerPadding.toFloat(),
                (height - 1).toFloat(),
                paint
            )
        }
    }
}
