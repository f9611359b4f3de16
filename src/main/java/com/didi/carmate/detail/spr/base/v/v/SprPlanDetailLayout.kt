/*
 * Draws a vertical route beside the children of a LinearLayout. onMeasure keeps the Lottie marker
 * as the last child and drops its height, onLayout centers the marker on the current PlanStop, and
 * onDraw paints colored bars between consecutive stops and ringed circles on the others. All three
 * passes find each stop's center the same way from its topView. The color tables mCircleState and
 * mLineState are public and are read on every draw.
 */
package com.didi.carmate.detail.spr.base.v.v

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.microsys.Logger

/**
 * Vertical list of plan stops: draws the line segments between stops and the stop circles,
 * and shows a looping Lottie marker on the current stop.
 */
abstract class SprPlanDetailLayout @JvmOverloads constructor(context: Context?,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Maps a stop state to its ring color; a state with no entry reads as 0, which is fully
     * transparent, so that ring is invisible.
     */
    var mCircleState = SparseIntArray()
    /**
     * Each Triple is (earlier stop state, later stop state, bar color); the first match wins, and
     * an unmatched pair paints with -1, which is opaque white.
     */
    var mLineState = ArrayList<Triple<Int, Int, Int>>()
    var mCircleLineWidth = DensityUtils.dp2px(2.5f).toFloat()
    var mCircleWidth = DensityUtils.dp2px(15).toFloat()
    var mLineWidth = DensityUtils.dp2px(5).toFloat()
    abstract fun getMLineSpace(): Float
    /**
     * Reads the subclass value on each access instead of storing it.
     */
    val mLineSpace: Float @JvmName("lineSpace") get() = getMLineSpace()

    private val strokePaint = Paint().apply {
        isDither = true
        isAntiAlias = true
        // The width is copied once here; onDraw uses mCircleLineWidth directly only to shrink the
        // ring radius.
        strokeWidth = mCircleLineWidth
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND

    }
    private val fillPaint = Paint().apply {
        isDither = true
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    var mLottie = LottieAnimationView(context).also {
        // A repeat count of -1 makes the animation loop forever.
        it.repeatCount = -1
        LottieUtils.loadAnimation(it, "spr_route_plan_current.json", 0)
    }

    companion object {}

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        clipToPadding = false;
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // keep the Lottie marker as the last child
        if (getChildAt(childCount - 1) != mLottie) {
            // Removing and re-adding moves the marker to the end when it sits elsewhere; on an
            // empty layout getChildAt returns null, so the marker is added.
            removeView(mLottie)
            addView(mLottie, DensityUtils.dp2px(49), DensityUtils.dp2px(49))
            mLottie.playAnimation()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // the marker is positioned over a stop, so it takes no height of its own
        var height = measuredHeight
        this.children.filter { it == mLottie }.forEach {
            height -= it.measuredHeight
        }
        // A middle divider is drawn before the marker too, so one divider height is dropped: three
        // stops plus the marker give three dividers, leaving the two between stops.
        if (showDividers == LinearLayout.SHOW_DIVIDER_MIDDLE && dividerDrawable != null) {
            height -= dividerDrawable!!.intrinsicHeight
        }
        this.setMeasuredDimension(measuredWidth, height)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The marker is resumed only when a current stop is found; otherwise it stays paused at
        // its last position.
        mLottie.pauseAnimation()
        var isFirst = true
        // For a 15dp circle and no padding, the column center is 7.5dp.
        val center = mCircleWidth / 2f + paddingLeft
        var center_line: Float
        this.children.filter { it is PlanStop }.map { it as PlanStop }.forEach {
            val topChild = it.topView
            if (isFirst) {
                // This is the midpoint of topChild's top and bottom inside the stop. For y=10 and
                // height=20 it gives 20, offset by paddingTop for the first stop and by the stop's
                // own y after that.
                center_line = (topChild.y + topChild.height) / 2 + paddingTop
                isFirst = false
            } else {
                center_line = (topChild.y + topChild.height) / 2 + it.view.y
            }
            if (it.isCurrent()) {
                mLottie.layout((center.toInt() - mLottie.measuredWidth / 2f).toInt(),
                        (center_line - mLottie.measuredHeight / 2f).toInt(),
                        (center.toInt() + mLottie.measuredWidth / 2f).toInt(),
                        (center_line + mLottie.measuredHeight / 2f).toInt())
                if (!mLottie.isAnimating) {
                    mLottie.resumeAnimation()
                }
            }

        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // This is the left edge of a bar centered in the circle column: 15dp circles and 5dp bars
        // give 5dp to 10dp.
        val mCenter = (mCircleWidth - mLineWidth) / 2f + paddingLeft
        var start = 0 + paddingTop.toFloat()
        var end = 0f + mCenter + mLineWidth
        var stateS = 0
        var isFirst = true
        var hasStart = false
        val points = this.children.filter { it is PlanStop }.map { it as PlanStop }
        var top: View
        var center: Float
        // line segments between consecutive stops, colored by the pair of states
        points.forEach {
            top = it.topView
            if (isFirst) {
                center = (top.y + top.height) / 2 + paddingTop
                isFirst = false
            } else {
                center = (top.y + top.height) / 2 + it.view.y
            }
            Logger.getLogger().d("Center ${center}")
            if (!hasStart) {
                end = mCenter + mLineWidth
                stateS = it.state
                start = center
                hasStart = true
            } else {
                // The bar runs from the previous stop's center to this one and is colored by the
                // (previous state, this state) pair.
                val color = mLineState.find { (first, second) -> first == stateS && second == it.state }?.third
                        ?: -1
                fillPaint.color = color
                canvas?.drawRect(mCenter, start, end, center, fillPaint)
                start = center
                stateS = it.state
            }
        }
        // Circles are drawn in a second pass so that they cover the bar ends.
        isFirst = true
        // circles for every stop except the current one, which shows the Lottie marker
        points.forEach {
            top = it.topView
            if (isFirst) {
                center = (top.y + top.height) / 2 + paddingTop
                isFirst = false
            } else {
                center = (top.y + top.height) / 2 + it.view.y
            }
            if (!it.isCurrent()) {
                // A white fill hides the bar under the circle before the ring is drawn.
                strokePaint.style = Paint.Style.FILL
                strokePaint.color = Color.WHITE
                canvas?.drawCircle(mCircleWidth / 2f + paddingLeft, center,
                        (mCircleWidth / 2f), strokePaint)

                strokePaint.style = Paint.Style.STROKE
                strokePaint.color = mCircleState[it.state]
                // The radius is cut by half the stroke so the ring's outer edge stays inside
                // mCircleWidth: 15dp and 2.5dp give 6.25dp plus 1.25dp, which is 7.5dp.
                canvas?.drawCircle(mCircleWidth / 2f + paddingLeft, center,
                        (mCircleWidth - mCircleLineWidth) / 2f, strokePaint)
            }
        }
    }


    interface OnChildEventListener {
        fun onChildEvent(view: View, type: Int)
    }
}
