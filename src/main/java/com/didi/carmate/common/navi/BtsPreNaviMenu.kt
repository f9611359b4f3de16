/*
 * Builds a dialog offering two navigation choices, start and end, plus a cancel action, and
 * reports which one the user tapped. setupViews creates two BtsPreNaviMenuItem rows, binds each to
 * its ItemType, adds them to the layout container and wires the click handlers. Each handler first
 * passes a ClickType to the optional listener and then dismisses the dialog, so the caller hears
 * of the choice before the dialog closes.
 */
package com.didi.carmate.common.navi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.gear.GearConfig
import com.didi.carmate.widget.ui.BtsBaseDialog

/**
 * hideDesc only reaches the start row; the end row is bound with the item's default, so its
 * description is always shown.
 */
class BtsPreNaviMenu(activity: Activity, val listener: ClickListener?,
                     private val hideDesc: Boolean)
    : BtsBaseDialog(activity, false, false, false) {

    override fun getLayoutId(): Int = ResIds.Layout.bts_pre_navi_menu

    /**
     * Returns false and builds nothing when there is no root view; otherwise adds the rows, wires
     * the clicks and returns true.
     */
    override fun setupViews(rootView: View?): Boolean {
        if (rootView == null) {
            return false
        }

        // Clears the base dialog's content margins before the rows are added.
        setContentMargins(0, 0, 0, 0)

        val startItem = BtsPreNaviMenuItem(context)
        startItem.bindItem(BtsPreNaviMenuItem.ItemType.START, !hideDesc)
        val endItem = BtsPreNaviMenuItem(context)
        endItem.bindItem(BtsPreNaviMenuItem.ItemType.END)

        rootView!!.findViewById<ViewGroup>(ResIds.Id.bts_pre_navi_menu_container).apply {
            addView(startItem)
            addView(endItem)
        }

        // The cancel label comes from a string resource.
        rootView.findViewById<TextView>(ResIds.Id.bts_pre_navi_cancel_text).apply {
            text = ResUtils.getString(ResIds.StringRes.bts_common_dlg_cancel)
            setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // The listener may be null; the dialog is dismissed either way.
                    listener?.onClick(ClickType.CANCEL)
                    dismissDialog()
                }
            })
        }

        startItem.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                listener?.onClick(ClickType.START)
                dismissDialog()
            }
        })

        // The start entry is hidden in gear mode 2
        if (GearConfig.getMode() == 2) {
            ViewUtils.hide(startItem)
        } else {
            ViewUtils.show(startItem)
        }

        endItem.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                listener?.onClick(ClickType.END)
                dismissDialog()
            }
        })
        return true
    }

    /**
     * Gets one callback per tap, always before the dialog dismisses itself.
     */
    interface ClickListener {
        fun onClick(type: ClickType)
    }

    /**
     * START and END come from the two rows, CANCEL from the cancel text.
     */
    enum class ClickType {
        START,
        END,
        CANCEL
    }

}
