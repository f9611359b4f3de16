/*
 * Shows a one-time hint bar with a close button and keeps its "already shown" flag in shared
 * preferences, so show() reveals it only when the flag is still unset. The overridden
 * setVisibility reduces every state to VISIBLE or INVISIBLE, and makes the close button clickable
 * only while the bar is visible. Whatever is assigned to the public listener field gets onShow
 * when the tip first appears and onClose when the user taps close. hide() reports nothing.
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

class DestinationDragTipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var closeButton: ImageView? = null
    /**
     * May stay null, in which case show and close still work but notify no one.
     */
    var mDestinationDragTipLayoutListener: DragTipListener? = null

    init {
        // Inflates with this view as root so the tip's children attach directly to it.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.destination_guide_drag_tip_layout, this)
        findViewById<TextView>(ResourceIds.Id.destination_tip_content).setText(ResourceIds.StringRes.destination_drag_tip_content)
        closeButton = findViewById(ResourceIds.Id.destination_tip_close)
        closeButton?.let { imageView ->
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Goes through the override, so the close button is made unclickable before
                    // the listener hears onClose.
                    setVisibility(INVISIBLE)
                    mDestinationDragTipLayoutListener?.onClose()
                }
            })
        }
        // Starts hidden; closeButton is already assigned here, so the override also disables it.
        setVisibility(INVISIBLE)
    }

    fun show() {
        // The flag is set on the first display, so a later show() hides the tip instead. First
        // call: flag false, so the tip becomes VISIBLE, the flag is set to true and onShow fires.
        // Second call: flag true, so the tip becomes INVISIBLE and no callback fires.
        if (!isTipShown()) {
            setVisibility(VISIBLE)
            markTipShown()
            mDestinationDragTipLayoutListener?.onShow()
        } else {
            setVisibility(INVISIBLE)
        }
    }

    fun hide() {
        setVisibility(INVISIBLE)
    }

    /**
     * Any value other than VISIBLE, including GONE, becomes INVISIBLE, so the bar keeps its place
     * in the parent's layout.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            super.setVisibility(VISIBLE)
            closeButton?.let { imageView -> imageView.setClickable(true) }

            return
        }
        super.setVisibility(INVISIBLE)
        closeButton?.let { imageView -> imageView.setClickable(false) }
    }

    /**
     * 记录已经被引导展示过
     */
    private fun markTipShown() {
        // A failed write is only logged, so the tip can appear again on a later show().
        try {
            (DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_DRAG_TIP, Context.MODE_PRIVATE).edit()).putBoolean(SP_DESTINATION_DRAG_TIP_NAME, true).apply()
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationGuideDrop", "setDropTipShowToSharedPreferences exception: ${e.message}", null)
        }
    }

    /**
     * 获取是否已经被引导展示过
     */
    private fun isTipShown(): Boolean {
        // A failed read counts as "not shown", so an error makes the tip appear rather than be
        // suppressed.
        return try {
            DialogTracker.getSharedPreferences(getContext(), SP_DESTINATION_DRAG_TIP, Context.MODE_PRIVATE).getBoolean(SP_DESTINATION_DRAG_TIP_NAME, false)
        } catch (e: Exception) {
            DialogTracker.log(4, "DestinationGuideDrop", "hasDropTipShowBySharedPreferences exception: ${e.message}", null)
            false
        }
    }

    /**
     * 拖拽提示展示和关闭的回调
     */
    interface DragTipListener {
        fun onShow()
        fun onClose()
    }

    /**
     * Preference file name and key that hold the shown flag.
     */
    companion object {
        private const val SP_DESTINATION_DRAG_TIP = "map_destination_drag_tip_sp_name"
        private const val SP_DESTINATION_DRAG_TIP_NAME = "map_destination_drag_tip_show"
    }

}
