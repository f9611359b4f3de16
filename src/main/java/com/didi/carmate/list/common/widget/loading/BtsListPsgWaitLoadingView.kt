/*
 * Shows the passenger waiting loading layout. It passes the return arrow, the top line and the
 * shadow view to excludeViews.
 */
package com.didi.carmate.list.common.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.list.R

/**
 * Loading view for the passenger waiting state.
 */
class BtsListPsgWaitLoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsListBaseLoadingView(context, attrs, defStyleAttr) {

    private var shadow : View? = mRootView?.findViewById(R.id.bts_list_psg_wait_loading_shadow)

    override fun getLayoutRes(): Int {
        return R.layout.bts_list_psg_wait_loading
    }

    init {
        excludeViews(mReturnBtn, mTopLine, shadow)
    }
}
