/*
 * Shows the driver trial loading layout and passes only the return arrow to excludeViews. The top
 * line keeps the status bar margin set by the base class.
 */
package com.didi.carmate.list.common.widget.loading

import android.content.Context
import android.util.AttributeSet
import com.didi.carmate.list.R

/**
 * Loading view for the driver trial list.
 */
class BtsListDrvTrialLoadingView @JvmOverloads constructor(
        context:  Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsListBaseLoadingView(context, attrs, defStyleAttr) {

    override fun getLayoutRes(): Int {
        return R.layout.bts_list_drv_trial_loading
    }

    init {
        excludeViews(mReturnBtn)
    }
}
