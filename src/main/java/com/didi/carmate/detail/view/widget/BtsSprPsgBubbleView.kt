/*
 * Shows a card with time, distance and destination text: the constructor inflates the bubble
 * layout into this CardView, and bindData fills the three text views from a Bubble.Info. The
 * destination text also gets a line count and text size chosen from its length.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.didi.carmate.common.map.model.Bubble
import com.didi.carmate.detail.DetailResources

class BtsSprPsgBubbleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                    defStyle: Int = 0) : CardView(context, attributeSet, defStyle) {
    init {
        LayoutInflater.from(context)
                .inflate(DetailResources.Layout.bts_spr_psg_bubble_layout, this)
    }

    fun bindData(data: Bubble.Info) {
        // A missing time or distance message clears the view to empty text, so text from an
        // earlier bind never stays behind.
        findViewById<TextView>(DetailResources.Id.tv_time).text = data.timeInfo?.message ?: ""
        findViewById<TextView>(DetailResources.Id.tv_distance).text = data.distanceInfo?.message ?: ""
        // The destination view is left untouched when there is no destination message
        val destinationLength = data.destinationInfo?.message?.length ?: return
        // Longer destinations get two smaller lines with an end ellipsis: a 9-character message
        // gives 2 lines at 10sp, while an 8-character one gives 1 line at 11sp.
        if (destinationLength > 8) {
            findViewById<TextView>(DetailResources.Id.tv_destination).setLines(2)
            findViewById<TextView>(DetailResources.Id.tv_destination).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            findViewById<TextView>(DetailResources.Id.tv_destination).setEllipsize(TextUtils.TruncateAt.END)
        } else {
            findViewById<TextView>(DetailResources.Id.tv_destination).setLines(1)
            findViewById<TextView>(DetailResources.Id.tv_destination).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
        }
        findViewById<TextView>(DetailResources.Id.tv_destination).text = data.destinationInfo?.message ?: ""
    }
}
