/*
 * Draws a countdown as a border that fills up around a box. onMeasure chooses the size, then
 * builds the left-rounded fill shape and an open border path, and loads that path into a
 * PathMeasure. onDraw paints a dot at the top-right corner, the tinted fill, the part of the
 * border given by progress, and centred text. setTextAndProgress changes the text and percentage
 * and asks for a redraw; the paths are rebuilt only when the view is measured again.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.common.utils.DensityUtils

/**
 * Description:倒计时进度 自定义view
 */
class BtsSprCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * These sizes apply whenever the parent does not give an EXACTLY measure spec.
     */
    private val defaultWidth = DensityUtils.dpToPx(200)
    private val defaultHeight = DensityUtils.dpToPx(100)
    private val arcPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = DensityUtils.dpToPx(2f).toFloat()
        color = ColorUtils.parseColor("#28B7EB")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var text: String? = null
    private val textPaint = Paint().apply {
        textSize = DensityUtils.dpToPx(12).toFloat()
        isAntiAlias = true
        color = ColorUtils.parseColor("#28B7EB")
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    /**
     * Percentage of the border to draw; it starts full, and 0 draws no border segment.
     */
    private var progress = 100f

    private val fillPaint = Paint().apply {
        strokeWidth = DensityUtils.dpToPx(1).toFloat()
        isAntiAlias = true
        color = ColorUtils.parseColor("#1B28B7EB")
        style = Paint.Style.FILL
    }
    private val cornerRadius = DensityUtils.dpToPx(4).toFloat()

    private val pathMeasure = PathMeasure()

    private val borderPath = Path()

    private val segmentPath = Path()

    private val roundRectPath = Path()

    private val rect = RectF()

    /**
     * Inset from every edge so the 2dp stroke is not clipped; it is also the radius of the corner
     * dot.
     */
    private val margin = DensityUtils.dpToPx(2).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureDimension(defaultWidth, widthMeasureSpec),
            measureDimension(defaultHeight, heightMeasureSpec))

        //填充色背景
        roundRectPath.reset()
        // The radii pairs go top-left, top-right, bottom-right, bottom-left, so only the left
        // corners are rounded.
        rect.set(margin, margin, measuredWidth - margin, measuredHeight - margin)
        roundRectPath.addRoundRect(rect, floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius), Path.Direction.CW)

        //圆弧边框
        borderPath.reset()
        // The path starts just left of the top-right dot, runs left, curves down the left side,
        // runs along the bottom and goes up the right edge. It stops 2*margin below the top, which
        // leaves a gap around the dot.
        borderPath.moveTo(measuredWidth - margin * 2, margin)
        borderPath.lineTo(cornerRadius + margin, margin)
        borderPath.quadTo(margin, margin, margin, cornerRadius + margin)
        borderPath.lineTo(margin, measuredHeight - margin - cornerRadius)
        borderPath.quadTo(margin, measuredHeight - margin, margin + cornerRadius, measuredHeight - margin)
        borderPath.lineTo(measuredWidth - margin, measuredHeight - margin)
        borderPath.lineTo(measuredWidth - margin, margin * 2)
        // With forceClosed set to false, length covers only the open border and never closes back
        // to the start.
        pathMeasure.setPath(borderPath, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画右上角的点
        arcPaint.style = Paint.Style.FILL
        // The dot sits where the border begins and ends, centred inside the margin with radius
        // margin.
        canvas.drawCircle(measuredWidth - margin, margin, margin, arcPaint)

        //画背景
        canvas.drawPath(roundRectPath, fillPaint)

        //画进度线条
        arcPaint.style = Paint.Style.STROKE
        segmentPath.reset()
        val lenght = pathMeasure.length
        // With a path length of 400px and progress 25, stop is 100. The segment then covers only
        // the first 100px of the top edge, measured from the dot leftward.
        val stop = lenght * progress / 100
        pathMeasure.getSegment(0f, stop, segmentPath, true)
        canvas.drawPath(segmentPath, arcPaint)


        //文字
        text?.let {
            val fontMetrics = textPaint.fontMetrics
            // This centres the text box vertically. With height 100, top -11 and bottom 3, the
            // baseline is 50 + 7 - 3 = 54; measuredHeight / 2 is integer division.
            val baseline: Float = measuredHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            canvas.drawText(it, 0, it.length, measuredWidth / 2f, baseline, textPaint)
        }
    }

    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result: Int
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        result = when (specMode) {
            // Only EXACTLY takes the parent's size; AT_MOST, such as wrap_content, gets the
            // default even when it is larger than the spec size.
            View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.AT_MOST -> defaultSize
            View.MeasureSpec.EXACTLY -> specSize
            else -> defaultSize
        }
        return result
    }

    /**
     * postInvalidate lets non-UI threads call this; only onDraw runs again, so the progress
     * fraction applies to the path built at the last measure.
     */
    fun setTextAndProgress(str: String, progress: Float) {
        text = str
        this.progress = progress
        postInvalidate()
    }

}
