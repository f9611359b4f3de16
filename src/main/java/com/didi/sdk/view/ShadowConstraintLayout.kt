/*
 * Draws a filled, rounded card with an optional drop shadow behind a ConstraintLayout's children,
 * and clips those children to the same rounded shape. The constructor reads the styled attributes,
 * builds the fill paint and pads each shadowed side. onSizeChanged then computes the card
 * rectangle, and each dispatchDraw paints the card with its shadow before letting the children
 * draw inside the clip. The padding and the card inset use the same blur, offset and side flags,
 * so they must change together.
 */
package com.didi.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.common.widget.R
import kotlin.math.abs

class ShadowConstraintLayout(context: Context,attrs: AttributeSet?)
    : ConstraintLayout(context,attrs) {


    var rectF = RectF()
    /**
     * Card bounds are built in onSizeChanged and read by dispatchDraw, so drawing needs a size
     * pass to have run first.
     */
    private lateinit var mContentRf: RectF
    /**
     * content layer corner radius
     */
    var cornerRadius = 0.0f
    /**
     * shadow blur
     */
    var mShadowBlur = 0.0f
    /**
     * A zero (fully transparent) value turns the shadow off in drawShadow.
     */
    var shadowColor = 0x00000000
        set(value) {
            field = value
            invalidate()
        }

    var path = Path()
    // bit flags of the shadowed sides: 1 top, 2 right, 4 bottom, 8 left
    var shadowSide = 15
    var contentBgColor = Color.WHITE
    lateinit var shadowPaint: Paint
    private var shadowDx = 0f
    private var shadowDy = 0f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShadowConstraintLayout)
        cornerRadius = array.getDimension(R.styleable.ShadowConstraintLayout_sc_clipCornerRadius,20f)
        mShadowBlur = array.getDimension(R.styleable.ShadowConstraintLayout_sc_blur,8f )
        shadowColor = array.getColor(R.styleable.ShadowConstraintLayout_sc_shadowColor,0x00000000)
        shadowSide = array.getInt(R.styleable.ShadowConstraintLayout_sc_shadowShowSide,15)
        shadowDx = array.getDimension(R.styleable.ShadowConstraintLayout_sc_dx, 0f)
        shadowDy = array.getDimension(R.styleable.ShadowConstraintLayout_sc_dy, 0f)
        contentBgColor = array.getColor(R.styleable.ShadowConstraintLayout_sc_contentBgColor,Color.WHITE)
        shadowPaint = Paint().apply {
            isAntiAlias = true
            color = contentBgColor
            style = Paint.Style.FILL
        }
        array.recycle()
        applyShadowPadding()
        // A software layer lets the paint's shadow layer render around the rounded rectangle.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Each shadowed side gets the blur plus the absolute offset on its axis, truncated to int. For
     * example, blur 8 and dx 3 give 11 px on the left and right when bits 8 and 2 are set.
     */
    private fun applyShadowPadding(){

        val left = if (hasShadowSide(shadowSide,8)){(mShadowBlur + abs(shadowDx) + basePaddingLeft).toInt()} else basePaddingLeft
        val right = if (hasShadowSide(shadowSide,2)){(mShadowBlur + abs(shadowDx) + basePaddingRight).toInt()} else basePaddingRight
        val top = if (hasShadowSide(shadowSide,1)){(mShadowBlur + abs(shadowDy) + basePaddingTop).toInt()} else basePaddingTop
        val bottom = if (hasShadowSide(shadowSide,4)){(mShadowBlur + abs(shadowDy) + basePaddingBottom).toInt()} else basePaddingBottom
        setPadding(left,top,right,bottom)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.left = left.toFloat()
        rectF.right = w.toFloat()
        rectF.top = top.toFloat()
        rectF.bottom = h.toFloat()

        // With shadowSide 5 (top and bottom), blur 8, dy 2, width 200 and height 100, the card
        // spans 0..200 by 10..90.
        val l = if(hasShadowSide(shadowSide,8)) mShadowBlur + abs(shadowDx) else 0f
        val t = if (hasShadowSide(shadowSide,1)) mShadowBlur + abs(shadowDy) else basePaddingTop.toFloat()
        val r = if (hasShadowSide(shadowSide,2)) { measuredWidth - mShadowBlur - abs(shadowDx) }else { measuredWidth.toFloat() }
        val b = if (hasShadowSide(shadowSide,4)) { measuredHeight - mShadowBlur - abs(shadowDy) } else{ measuredHeight.toFloat() - basePaddingBottom }
        mContentRf = RectF(l,t,r,b)
    }

    /**
     * The card and its shadow are drawn before the clip, so the shadow outside the card survives
     * while the children cannot paint past the rounded edge.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.let {
            drawShadow(it)
            it.save()
            /*
             * clip interior area
             */
            path.reset()
            path.addRoundRect(mContentRf, cornerRadius, cornerRadius, Path.Direction.CCW)
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            canvas.restore()
        }

    }

    private fun drawShadow(canvas: Canvas) {
        if (shadowColor != 0x00000000){
            shadowPaint.setShadowLayer(mShadowBlur,shadowDx, shadowDy,shadowColor)
        }else{
            shadowPaint.clearShadowLayer()
        }
        canvas.drawRoundRect(mContentRf, cornerRadius, cornerRadius,shadowPaint)
    }

    // true when every bit of value is set in side
    private fun hasShadowSide(side:Int, value: Int) = (value or side) == side
    /**
     * This padding is shared by every instance and added to the shadow padding.
     */
    companion object{

        private var basePaddingLeft = 0
        private var basePaddingRight = 0
        private var basePaddingTop = 0
        private var basePaddingBottom = 0

    }
}
