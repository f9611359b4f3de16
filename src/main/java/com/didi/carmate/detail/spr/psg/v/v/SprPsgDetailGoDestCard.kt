/*
 * Shows a "go to destination" card with a three-part title, a rich-text description and an
 * optional action button. bindData fills the views and passes the button's action back to the
 * caller on click. The corner rounding of the right-side image is configured once, at
 * construction.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.didi.carmate.common.banner.view.BtsRoundImageView
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.view.widget.BtsThreeTextView
import com.didi.carmate.widget.ui.BtsTextView

class SprPsgDetailGoDestCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: BtsThreeTextView
    private val descView: BtsTextView
    private val actionButton: Button
    private val rightIcon: BtsRoundImageView

    init {
        inflate(context, R.layout.spr_psg_detail_go_dest_card, this)
        titleView = findViewById(R.id.spr_detail_go_dest_title)
        descView = findViewById(R.id.spr_detail_go_dest_desc)
        actionButton = findViewById(R.id.spr_detail_go_dest_btn)
        rightIcon = findViewById(R.id.spr_detail_go_dest_right_icon)

        // Only the right corners of the image are rounded, with a radius of 6.
        rightIcon.setRightCorner(true)
        rightIcon.setRadius(6f, 1)
    }

    /**
     * The title is split into a prefix, the destination name and a suffix. The same bold 16dp
     * major-colour style is applied to all three parts through the callback.
     */
    fun bindData(naviDest: SprPsgDetailModel.NaviDest, onActionClick: Function1<BtsUserAction, Unit>) {
        titleView.bindData(naviDest.destPre, naviDest.destName, naviDest.destAfter) { pre, mid, after ->
            setTitleStyle(pre)
            setTitleStyle(mid)
            setTitleStyle(after)
        }
        TextViewUtils.setRichInfo(descView, naviDest.desc)
        // The button appears only when naviDest.button is non-null. Otherwise it is hidden and
        // keeps any click listener from an earlier bind.
        naviDest.button?.let { action ->
            DensityUtils.show(actionButton)
            // A rich-text title takes priority over the plain text field.
            action.title?.let { TextViewUtils.setRichInfo(actionButton, it) }
                    ?: actionButton.setText(action.text)
            actionButton.setOnClickListener {
                onActionClick.invoke(action)
            }
        } ?: DensityUtils.hide(actionButton)
    }

    /**
     * setTypeface keeps the view's current typeface family and only forces it to bold.
     */
    private fun setTitleStyle(view: TextView) {
        with(view) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ContextCompat.getColor(this@SprPsgDetailGoDestCard.context, R.color.bts_palette_text_major))
            setTypeface(typeface, Typeface.BOLD)
        }
    }

}
