/*
 * Shows an "up for more" hint only when the address history reaches five entries, and only the
 * first time that happens. The fact that it has been shown is kept in shared preferences. In every
 * other case the view is GONE. It inflates its own layout and sets its background in the
 * constructor, and nothing in it handles clicks.
 */
package com.sdk.address.address.confirm.destination.tiplayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.didi.sdk.apm.DialogTracker
import com.sdk.address.ResourceIds

class DestinationUpMoreTipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(ResourceIds.Layout.destination_guide_up_more_tip_layout, this)
        setBackgroundResource(ResourceIds.DrawableRes.destination_up_more_tip_layout_bg)
    }

    fun updateVisibility(addressHistoryCount: Int) {
        // The flag is set as soon as the hint is displayed. Count 4 gives GONE whatever the flag.
        // Count 5 with the flag unset gives VISIBLE and sets the flag. A later call with count 7
        // gives GONE because the flag is now set.
        if (addressHistoryCount >= 5 && !isTipShown()) {
            setVisibility(VISIBLE)
            markTipShown()
        } else {
            setVisibility(GONE)
        }
    }

    private fun markTipShown() {
        // A failed write is logged and ignored, so the hint may show again.
        try {
            (DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_UP_MORE_TIP, Context.MODE_PRIVATE).edit()).putBoolean(SP_DESTINATION_UP_MORE_TIP_NAME, true).apply()
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationUpMoreTip", "setUpMoreLayoutShowToSharedPreferences exception: ${e.message}", null)
        }
    }

    private fun isTipShown(): Boolean {
        // A read error counts as "not shown".
        return try {
            DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_UP_MORE_TIP, Context.MODE_PRIVATE).getBoolean(SP_DESTINATION_UP_MORE_TIP_NAME, false)
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationUpMoreTip", "hasUpMoreLayoutShowBySharedPreferences exception: ${e.message}", null)
            false
        }
    }

    companion object {
        private const val SP_DESTINATION_UP_MORE_TIP = "map_destination_up_more_sp_name"
        private const val SP_DESTINATION_UP_MORE_TIP_NAME = "map_destination_up_more_sp_showed"
    }
}
