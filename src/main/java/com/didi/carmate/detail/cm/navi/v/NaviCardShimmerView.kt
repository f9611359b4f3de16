/*
 * A shimmer layout that inflates a navigation-card layout into itself, looks up the back icon, the
 * two titles and the start-navigation views, and passes all five to the base layout's
 * excludeViews. It consumes every touch, and bindRichInfo fills the titles from rich-text info and
 * wires the back icon to a close listener.
 */
package com.didi.carmate.detail.cm.navi.v

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout
import com.didi.carmate.detail.R

class NaviCardShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyle: Int = 0) : BtsShimmerLayout(context, attrs, defStyle) {

    private var backIcon: View
    private var preTitle: TextView
    private var title: TextView
    private var startNaviIcon: View
    private var startNaviText: View

    init {
        // Inflating with this as root attaches the views before the findViewById calls below, so
        // the non-null fields can be assigned inside init.
        FrameLayout.inflate(context, R.layout.bts_detail_status_navi_card_shimmer_layout, this)
        backIcon = findViewById(R.id.bts_s_navi_card_back_icon)
        preTitle = findViewById(R.id.bts_s_navi_card_pre_title)
        title = findViewById(R.id.bts_s_navi_card_title)
        startNaviIcon = findViewById(R.id.bts_s_navi_card_start_navi_img)
        startNaviText = findViewById(R.id.bts_s_keep_navi_card_start_navi_text)

        excludeViews(backIcon, preTitle, title, startNaviIcon, startNaviText)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * A null info leaves its TextView unchanged, but closeClick is set unconditionally, so passing
     * null clears any earlier listener on the back icon.
     */
    fun bindRichInfo(preTitleInfo: BtsRichInfo?, titleInfo: BtsRichInfo?, closeClick: OnClickListener?) {
        preTitleInfo?.bindView(preTitle)
        titleInfo?.bindView(title)
        backIcon.setOnClickListener(closeClick)
    }
}
