/*
 * Draws two labels side by side with no layout file. init builds each TextView with matching
 * padding and text size, then gives them mirrored corner backgrounds so the pair reads as one
 * badge. setTexts fills both labels and returns the view, so calls can be chained.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilder

class BtsTwoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val leftText: TextView
    private val rightText: TextView

    init {
        orientation = HORIZONTAL

        // Both labels use 4dp vertical and 7dp horizontal padding.
        val paddingS = DensityUtils.dpToPx(4)
        val paddingL = DensityUtils.dpToPx(7)

        leftText = TextView(context)
        leftText.gravity = Gravity.CENTER
        leftText.setPadding(paddingL, paddingS, paddingL, paddingS)
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        leftText.setTextColor(Color.parseColor(""))
        val leftBg = DrawableBuilder()
        leftBg.setStroke("", 0.5F)
        // These corner values mirror those on rightBg, so each label rounds only on its own side
        // of the badge.
        leftBg.setCorners(2f, 0f, 2f, 0f)
        leftBg.setSolidColor(Color.WHITE)
        leftText.background = leftBg.build()

        rightText = TextView(context)
        rightText.gravity = Gravity.CENTER
        rightText.setPadding(paddingL, paddingS, paddingL, paddingS)
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        rightText.setTextColor(Color.WHITE)
        val rightBg = DrawableBuilder()
        rightBg.setCorners(0f, 2f, 0f, 2f)
        rightBg.setSolidColorString("")
        rightText.background = rightBg.build()

        // Children are added left label first, which fixes their order in the horizontal row.
        addView(leftText)
        addView(rightText)
    }

    /**
     * A null argument leaves that label empty. The return value is this view, for chaining.
     */
    fun setTexts(left: String?, right: String?): BtsTwoTextView {
        leftText.text = left
        rightText.text = right
        return this
    }
}
