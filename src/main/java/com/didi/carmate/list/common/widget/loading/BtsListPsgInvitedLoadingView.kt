/*
 * Shows the passenger invited loading layout. It passes the navigation views and the whole
 * invitation card, including its dot loading view, to excludeViews. The title, subtitle and more
 * view get a green moving background through setViewBackgroundRes. Visibility changes also start
 * and stop the dot animation, so it runs only while the placeholder is shown.
 */
package com.didi.carmate.list.common.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.list.R
import com.didi.carmate.widget.ui.BtsDotLoadingView

class BtsListPsgInvitedLoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsListBaseLoadingView(context, attrs, defStyleAttr) {

    private var card : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_card)
    private var cardLine1 : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_card_line1)
    private var cardLine2 : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_card_line2)
    private var confirmBtn : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_card_confirm_btn)
    private var confirmLoading : BtsDotLoadingView? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_card_confirm_btn_loading)

    private var title : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_title)
    private var subtitle : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_subtitle)
    private var moreView : View? = mRootView?.findViewById(R.id.bts_list_psg_invite_loading_more)

    override fun getLayoutRes(): Int {
        return R.layout.bts_list_psg_invited_loading
    }

    /**
     * Must stay below the field declarations, because Kotlin runs property initializers and init
     * blocks in source order.
     */
    init {
        excludeViews(
                mReturnBtn, mTopLine, card, cardLine1, cardLine2, confirmBtn, confirmLoading
        )
        setViewBackgroundRes(R.drawable.bts_shimmer_green_move_bg,
                title, subtitle, moreView)
    }

    // The dot loading animation follows the view's visibility
    override fun setVisibility(visibility : Int) {
        super.setVisibility(visibility)
        // Any other value, INVISIBLE or GONE, stops the dots. The null-checked calls do nothing
        // when the layout has no dot loading view.
        if (visibility == View.VISIBLE) {
            confirmLoading?.start()
        } else {
            confirmLoading?.stop()
        }
    }
}
