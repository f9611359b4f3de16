/*
 * Linearly interpolates PointF values that move the estimated price text; evaluate returns a new
 * PointF per frame, and a null or non-PointF start or end makes the casts throw.
 */
package com.didi.carmate.spr.publish.widget

import android.animation.TypeEvaluator
import android.graphics.PointF

internal object PricePointEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        return interpolate(fraction, startValue, endValue)
    }

    fun interpolate(fraction: Float, startValue: Any?, endValue: Any?): PointF {
        val startPoint = startValue as PointF
        val endPoint = endValue as PointF
        // Example: fraction 0.5 from (130,40) to (20,10) gives (75,25).
        val x = startPoint.x + fraction * (endPoint.x - startPoint.x)
        val y = startPoint.y + fraction * (endPoint.y - startPoint.y)
        return PointF(x, y)
    }
}
