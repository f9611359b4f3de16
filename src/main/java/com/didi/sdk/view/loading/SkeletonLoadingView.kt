/*
 * Shows a skeleton placeholder: a background color with a stripe bitmap that slides left to right
 * in an endless loop, optionally with transparent rounded corners. A ValueAnimator is created once
 * on the first start; it drives offsetX through its update listener, which invalidates the view
 * each frame. draw composes the background, the stripe at offsetX and the corner cut-outs in an
 * off-screen layer. The animation starts on construction or attach while visible and on
 * setVisibility(VISIBLE), and stops when hidden or detached. The running flag picks between the
 * animated and the plain drawing path.
 */
package com.didi.sdk.view.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.didi.sdk.common.widget.R
import com.didi.sdk.util.DisplayUtil

class SkeletonLoadingView@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Decoded once per view. Its width is both the drawn stripe width and the start offset of the
     * slide.
     */
    private val frontBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.skeleton_loading_front)
    /**
     * The stripe is scaled to the view height plus 60% and reused until the measured height
     * changes.
     */
    private var scaledBitmap: Bitmap? = null
    private var bitmapOffsetY = 0f
    /**
     * x offset of bitmap
     */
    private var offsetX = 0f


    /**
     * Set only once an animator has actually started. draw takes the stripe path only while it is
     * true.
     */
    private var running = false
    private var animator: ValueAnimator? = null

    private val paint = Paint()
    private val path = Path()
    private val rectF = RectF()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    /**
     * The default duration in milliseconds per pixel of maxWidth, used when no duration attribute
     * is given.
     */
    private val durationFactor = 1.54F
    /**
     * Zero means the measured width is used, filled in when the animator is first created.
     */
    private var maxWidth = 0
    private var duration = 0


    private var roundWidth = 0F
    private var roundHeight = 0F

    private var roundLeftTop = false
    private var roundLeftBottom = false
    private var roundRightTop = false
    private var roundRightBottom = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SkeletonLoadingView)
        maxWidth = array.getDimensionPixelSize(R.styleable.SkeletonLoadingView_loading_max_width, 0)
        duration = array.getInt(R.styleable.SkeletonLoadingView_loading_duration, 0)
        roundWidth = array.getDimension(R.styleable.SkeletonLoadingView_loading_round_width, DisplayUtil.dpToPx(context,12).toFloat())
        roundHeight = array.getDimension(R.styleable.SkeletonLoadingView_loading_round_height, DisplayUtil.dpToPx(context,12).toFloat())
        roundLeftTop = array.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_top_round, false)
        roundLeftBottom = array.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_down_round, false)
        roundRightTop = array.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_top_round, false)
        roundRightBottom = array.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_down_round, false)
        array.recycle()

        if (background == null) {
            setBackgroundColor(Color.parseColor("#F4F6F8"))
        }
        paint.isAntiAlias = true
        // The view is usually unmeasured here, so with no max width this call only posts a retry.
        if (visibility == View.VISIBLE) startAnimation()
    }


    override fun draw(canvas: Canvas) {

        if (running) {
            // draw front bitmap
            if (scaledBitmap == null || scaledBitmap!!.height != measuredHeight + (measuredHeight * 0.6).toInt()) {
                // The stripe is 1.6 times the view height and is shifted up by the extra 30%.
                // Example: height 100 gives a 160 tall bitmap drawn from y = -30 to 130. It is
                // reused on later frames until the view height changes.
                val scaledHeight = (measuredHeight * 0.6).toInt()// add 60% height of origin height
                scaledBitmap = Bitmap.createScaledBitmap(
                        frontBitmap,
                        frontBitmap.width,
                        (measuredHeight + scaledHeight),
                        false
                )
                bitmapOffsetY = (- scaledHeight) / 2F// translate half height to animate
            }
            // The off-screen layer makes the DST_OUT corner paths erase only the background and
            // stripe drawn here, so whatever lies beneath the view shows through the corners.
            canvas.saveLayer(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            // draw origin background color
            super.draw(canvas)
            val bitmap = scaledBitmap!!
            canvas.drawBitmap(bitmap, offsetX, bitmapOffsetY, paint)

            // DST_OUT clears the layer wherever a corner path is drawn.
            paint.xfermode = xfermode
            // draw round corner
            if (roundLeftTop){
                drawLeftTopRound(canvas)
            }
            if (roundLeftBottom){
                drawLeftBottomRound(canvas)
            }
            if (roundRightBottom){
                drawRightBottomRound(canvas)
            }
            if (roundRightTop) {
                drawRightTopRound(canvas)
            }


            // The paint is reset so the next frame's bitmap draw blends normally.
            paint.xfermode = null
            canvas.restore()
        } else {
            // When not animating, only the background is drawn, with no stripe or corner cut-outs.
            super.draw(canvas)
        }
    }


    /**
     *             ****
     *         *
     *         *
     *         *
     */
    private fun drawLeftTopRound(canvas: Canvas){
        // The path goes from the left edge to the square corner, then to the top edge, then back
        // along the arc. That fills only the sliver outside the curve. With 12 by 12, the arc on
        // the oval (0,0,24,24) starts at its top point (-90 degrees) and sweeps back to its left
        // point.
        path.reset()
        path.moveTo(0F,roundHeight)
        path.lineTo(0f,0f)
        path.lineTo(roundWidth,0f)
        rectF.set(0f,0f,roundWidth*2,roundHeight*2)
        path.arcTo(rectF, -90F, -90F)
        path.close()
        canvas.drawPath(path,paint)
    }

    /**
     *         *
     *         *
     *         *
     *             ****
     */
    private fun drawLeftBottomRound(canvas: Canvas){
        // This is the same wedge at the bottom-left: the arc runs from the oval's bottom point at
        // 90 degrees to its left point at 180.
        path.reset()
        path.moveTo(0F,height- roundHeight)
        path.lineTo(0f,height.toFloat())
        path.lineTo(roundWidth,height.toFloat())
        rectF.set(0f,height-roundHeight*2,roundWidth*2,height.toFloat())
        path.arcTo(rectF, 90F, 90F)
        path.close()
        canvas.drawPath(path,paint)
    }

    /**
     *             |
     *             |
     *             |
     *         ****
     */
    private fun drawRightBottomRound(canvas: Canvas){
        // This is the bottom-right wedge: the arc runs from the oval's right point at 0 degrees to
        // its bottom point at 90.
        path.reset()
        path.moveTo(width-roundWidth,height.toFloat())
        path.lineTo(width.toFloat(),height.toFloat())
        path.lineTo(width.toFloat(),height- roundHeight)
        rectF.set(width-roundWidth*2,height-roundHeight*2,width.toFloat(),height.toFloat())
        path.arcTo(rectF, 0F, 90F)
        path.close()
        canvas.drawPath(path,paint)
    }

    /**
     *         ******
     *               *
     *               *
     *               *
     */
    private fun drawRightTopRound(canvas: Canvas){
        // This is the top-right wedge: the arc runs from the oval's top point at -90 degrees to
        // its right point at 0.
        path.reset()
        path.moveTo(width.toFloat(),roundHeight)
        path.lineTo(width.toFloat(),0f)
        path.lineTo(width-roundWidth,0f)
        rectF.set(width-roundWidth*2,0f,width.toFloat(),roundHeight*2)
        path.arcTo(rectF, -90F, 90F)
        path.close()
        canvas.drawPath(path,paint)
    }

    /**
     * Visibility drives the animation, so a hidden placeholder stops invalidating itself every
     * frame.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }


    /**
     * Calling this again while running does nothing. If no animator could be created yet, running
     * stays false, so a later call or the posted retry can still start it.
     */
    fun startAnimation() {
        if (running) return
        createAnimator()
        animator?.let {
            running = true
            it.start()
        }
    }


    /**
     * This cancels but keeps the animator, so the next start reuses it with the same range and
     * duration.
     */
    fun stopAnimation() {
        running = false
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /**
     * The stripe slides from fully off the left edge to maxWidth. For example, with a 300 px max
     * width and no duration attribute, each pass lasts 462 ms and restarts from the left
     * indefinitely.
     */
    private fun createAnimator() {
        if (animator != null) return
        val bitmapWidth = frontBitmap.width
        if (this.maxWidth == 0){
            this.maxWidth = measuredWidth
            if (this.maxWidth == 0){
                // not measured yet, retry after layout
                post { startAnimation() }
                return
            }
        }
        val valueAnimator = ValueAnimator.ofFloat(-bitmapWidth.toFloat(), maxWidth.toFloat())
        valueAnimator.addUpdateListener(SkeletonAnimatorListener(valueAnimator, this))
        valueAnimator.duration = if (duration > 0) duration.toLong() else (maxWidth * durationFactor).toLong()
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.repeatMode = ValueAnimator.RESTART
        animator = valueAnimator

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) startAnimation()
    }

    /**
     * Stopping on detach ends the endless animator's updates to this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * Reads the value from its own animator, stores it as the stripe offset and requests a redraw.
     * It holds the view, so the animator keeps a reference to the view.
     */
    private class SkeletonAnimatorListener(
            val animator: ValueAnimator,
            var view: SkeletonLoadingView
    ) : ValueAnimator.AnimatorUpdateListener {


        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animator.animatedValue as Float
            view.offsetX = value
            view.invalidate()
        }

    }


}
