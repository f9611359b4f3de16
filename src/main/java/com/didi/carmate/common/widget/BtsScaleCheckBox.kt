/*
 * Builds a checkbox from a check image followed by a text label in a vertically centered
 * horizontal row. Clicking either child toggles the state. setChecked mirrors the new state into
 * the selected state of both children and notifies the listener only when the value actually
 * changes.
 */
package com.didi.carmate.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.ResIds

class BtsScaleCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), Checkable {

    private val label: TextView
    private val checkImage: BtsScaleCheckImageView

    /**
     * Starts unchecked and is not saved to instance state here.
     */
    private var checked = false
    private var listener: OnCheckedChangeListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The drawablePadding attribute becomes the gap between the image and the label,
        // defaulting to 0.
        val ta = context.obtainStyledAttributes(
            attrs, ResIds.Styleable.BtsScaleCheckBox,
            defStyleAttr, 0)
        val textPdd = ta.getDimensionPixelSize(ResIds.Styleable.BtsScaleCheckBox_android_drawablePadding, 0)
        ta.recycle()

        // Both children receive the same attrs and defStyleAttr, so attributes set on the checkbox
        // in XML are also offered to the image and the label.
        checkImage = BtsScaleCheckImageView(context, attrs, defStyleAttr)
        label = TextView(context, attrs, defStyleAttr)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = textPdd
        label.layoutParams = lp

        addView(checkImage)
        addView(label)

        // One listener is shared by both children, so a tap on the image or on the text has the
        // same effect.
        val clickListener = object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                toggle()
            }
        }
        checkImage.setOnClickListener(clickListener)
        label.setOnClickListener(clickListener)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    fun setText(t: CharSequence) {
        label.text = t
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * Setting the current value does nothing and does not call the listener. For example, if the
     * box is unchecked, toggle() sets it to true, selects both children and reports true.
     */
    override fun setChecked(isChecked: Boolean) {
        if (checked != isChecked) {
            checked = isChecked
            label.isSelected = checked
            checkImage.isSelected = checked
            listener?.onCheckedChanged(this, checked)
        }
    }

    interface OnCheckedChangeListener {

        fun onCheckedChanged(checkBox: BtsScaleCheckBox, isChecked: Boolean)

    }
}
