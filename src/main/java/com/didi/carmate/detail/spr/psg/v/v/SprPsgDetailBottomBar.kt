/*
 * Inflates a bottom bar that holds one button and binds a single action to it. The button's text
 * comes from ListUtils.setActionText, and a tap passes that same action to the supplied callback.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.detail.R
import com.didi.carmate.detail.util.ListUtils

class SprPsgDetailBottomBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val actionButton: Button

    init {
        inflate(context, R.layout.spr_psg_detail_bottom_bar, this)
        actionButton = findViewById(R.id.spr_psg_detail_bottom_btn)
    }

    /**
     * Calling this again replaces the click listener, so only the latest action and callback
     * receive taps.
     */
    fun bindAction(action: BtsUserAction, actionListener: (BtsUserAction) -> Unit) {
        ListUtils.setActionText(actionButton, action)
        actionButton.setOnClickListener {
            actionListener(action)
        }
    }


}
