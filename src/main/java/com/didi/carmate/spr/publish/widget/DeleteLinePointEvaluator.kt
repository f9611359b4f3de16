/*
 * Linearly interpolates PointF animation values for the strike-through line's movement; each axis
 * moves by fraction of its start-to-end distance, and a null or non-PointF value fails the casts.
 */
package com.didi.carmate.spr.publish.widget

import android.animation.TypeEvaluator
import android.graphics.PointF

internal object DeleteLinePointEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        return interpolate(fraction, startValue, endValue)
    }

    fun interpolate(fraction: Float, startValue: Any?, endValue: Any?): PointF {
        val startPoint = startValue as PointF
        val endPoint = endValue as PointF
        // Example: fraction 0.25 from (0,0) to (100,40) gives (25,10).
        val x = startPoint.x + fraction * (endPoint.x - startPoint.x)
        val y = startPoint.y + fraction * (endPoint.y - startPoint.y)
        return PointF(x, y)
    }
}
