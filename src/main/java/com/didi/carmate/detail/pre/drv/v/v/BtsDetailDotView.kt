/*
 * Draws a row of small dots and animates how many of them are filled. onMeasure sizes the view
 * from the dot radius, count and spacing. onDraw paints the first currentCount dots in dotColor
 * and the rest white. startAnimation drives currentCount through a repeating ValueAnimator until
 * the view is detached.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.didi.carmate.common.utils.DensityUtils

class BtsDetailDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val tag = "BtsDetailDotView"
    private var dotColor = Color.parseColor("#FF4A555B") // 设置小圆点的颜色
    private var dotRadius = DensityUtils.dp(1f) // 设置小圆点的半径
    private var dotCount = 3 // 设置小圆点的数量
    private var dotSpacing = DensityUtils.dp(1f) // 设置小圆点之间的间距
    private val valueAnimator: ValueAnimator by lazy {
        // Over one cycle, the filled count goes 3, 2, 1, 2, 3, then restarts.
        ValueAnimator.ofInt(3, 2, 1, 2, 3)
    }
    private var currentCount = dotCount

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = dotColor
    }

    private fun setCurrentCount(count: Int) {
        currentCount = count
        // postInvalidate schedules a redraw rather than drawing at once, so this is safe to call
        // from the animator callback.
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a 1dp radius, 1dp spacing and 3 dots, the view is 3 × 2dp + 2 × 1dp = 8dp wide and
        // 2dp tall.
        val desiredWidth = dotRadius * 2 * dotCount + (dotCount - 1) * dotSpacing
        val desiredHeight = dotRadius * 2

        val width = measureDimension(desiredWidth, widthMeasureSpec)
        val height = measureDimension(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerY = measuredHeight / 2f
        // Circles start one radius in from the left and step by a diameter plus spacing, so with
        // 1dp values the centers land at 1, 4 and 7dp.
        var centerX = dotRadius.toFloat()
        for (i in 0 until dotCount) {
            if (i < currentCount) {
                paint.color = dotColor
            } else {
                paint.color = Color.WHITE
            }
            canvas.drawCircle(centerX, centerY, dotRadius.toFloat(), paint)

            centerX += dotRadius * 2 + dotSpacing
        }
    }

    fun startAnimation(duration: Long) {
        // Clearing old listeners keeps repeated calls from stacking duplicate updates, and the new
        // duration applies to the next run.
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            setCurrentCount(animatedValue)
        }
        valueAnimator.duration = duration // 设置动画时长
        valueAnimator.interpolator = LinearInterpolator() // 设置插值器为线性插值器
        // 设置动画重复模式和重复次数
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE

        valueAnimator.start() // 启动动画
    }

    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        // Only EXACTLY uses the parent's size. AT_MOST and UNSPECIFIED both take the desired size
        // without clamping it.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            result = desiredSize
        } else {
            result = desiredSize
        }
        return result
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite repeat so the animator no longer updates a detached view.
        valueAnimator.cancel()
    }
}
