/*
 * Shows the driver waiting loading layout. Besides the return arrow, it passes the top background
 * and its content to excludeViews.
 */
package com.didi.carmate.list.common.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.list.R

/**
 * Loading view for the driver waiting state.
 */
class BtsListDrvWaitLoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsListBaseLoadingView(context, attrs, defStyleAttr) {

    /**
     * Looked up after the base constructor has inflated the layout. It is null if the layout lacks
     * the id, and excludeViews accepts nullable views.
     */
    private var topBg : View? = mRootView?.findViewById(R.id.bts_list_loading_top_bg)
    private var topBgContent : View? = mRootView?.findViewById(R.id.bts_list_loading_top_bg_content)

    override fun getLayoutRes(): Int {
        return R.layout.bts_list_drv_wait_loading
    }

    init {
        excludeViews(mReturnBtn, topBg, topBgContent)
    }
}
