/*
 * Shows three rich-text views inflated from one layout. bindData lets the caller restyle the views
 * first, then fills each one from its own BtsRichInfo.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.widget.ui.BtsTextView

class BtsThreeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These three fields are assigned in init from the inflated layout, so they exist once
     * construction ends.
     */
    private val firstText: BtsTextView
    private val middleText: BtsTextView
    private val thirdText: BtsTextView

    init {
        View.inflate(context, DetailResources.Layout.bts_detail_three_texts_view, this)
        firstText = findViewById(DetailResources.Id.bts_detail_first_text)
        middleText = findViewById(DetailResources.Id.bts_detail_middle_text)
        thirdText = findViewById(DetailResources.Id.bts_detail_third_text)
    }

    /**
     * Each BtsRichInfo goes to its own view, and the changeStyle default does nothing.
     */
    fun bindData(first: BtsRichInfo?, middle: BtsRichInfo?, third: BtsRichInfo?,
                 changeStyle: (first: TextView, middle: TextView, third: TextView) -> Unit = { _, _, _ -> }) {

        // Runs before the text is set, so the caller's styling is in place when the rich info is
        // applied.
        changeStyle(firstText, middleText, thirdText)
        TextViewUtils.setRichInfo(firstText, first)
        TextViewUtils.setRichInfo(middleText, middle)
        TextViewUtils.setRichInfo(thirdText, third)
    }
}
