/*
 * Shows a guide hint at most once, recording that fact in shared preferences under its own file
 * and key. It reuses the drag tip's layout and only swaps in different text. When hidden it uses
 * GONE, so it takes no space. It has no listener, and tapping close simply hides it again.
 */
package com.sdk.address.address.confirm.destination.tiplayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.sdk.apm.DialogTracker
import com.sdk.address.ResourceIds

class DestinationGuideTipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val contentView: TextView
    private val closeButton: ImageView


    init {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.destination_guide_drag_tip_layout, this)
        contentView = findViewById(ResourceIds.Id.destination_tip_content)
        contentView.setText(ResourceIds.StringRes.destination_guide_tip_content)
        closeButton = findViewById(ResourceIds.Id.destination_tip_close)
        // Hidden before the close listener is attached, so nothing shows until show() is called.
        setVisibility(GONE)
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only hides the tip; the stored flag was already set when it was shown.
                setVisibility(GONE)
            }
        })
    }

    fun show() {
        // The first call shows the tip and sets the flag. Every later call, in this or a later
        // session, finds the flag set and hides the tip.
        if (!isTipShown()) {
            setVisibility(VISIBLE)
            markTipShown()
        } else {
            setVisibility(GONE)
        }
    }

    private fun markTipShown() {
        // A failed write is only logged, so the hint may appear again later.
        try {
            (DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_GUIDE_TIP, Context.MODE_PRIVATE).edit()).putBoolean(SP_DESTINATION_GUIDE_TIP_NAME, true).apply()
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationGuideDrop", "setGuideTipShowToSharedPreferences exception: ${e.message}", null)
        }
    }

    private fun isTipShown(): Boolean {
        // A read error returns false, so the hint is shown rather than skipped.
        return try {
            DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_GUIDE_TIP, Context.MODE_PRIVATE).getBoolean(SP_DESTINATION_GUIDE_TIP_NAME, false)
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationGuideDrop", "hasGuideTipShowBySharedPreferences exception: ${e.message}", null)
            false
        }
    }

    companion object {
        private const val SP_DESTINATION_GUIDE_TIP = "map_destination_guide_tip_sp_name"
        private const val SP_DESTINATION_GUIDE_TIP_NAME = "map_destination_guide_tip_show"
    }

}
