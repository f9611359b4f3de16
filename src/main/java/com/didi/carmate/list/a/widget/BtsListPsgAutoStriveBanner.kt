/*
 * Shows the passenger auto-strive entry as a small banner. It reuses the parent little-banner
 * layout with a fixed icon and passes taps on to an outside listener.
 */
package com.didi.carmate.list.a.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo
import com.didi.carmate.list.ListResources

class BtsListPsgAutoStriveBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BtsListLittleBannerView(context, attrs, defStyle) {

    private var listener: AutoStriveListener? = null

    fun setListener(listener: AutoStriveListener?) {
        this.listener = listener
    }

    fun bindAutoStriveBanner(data: BtsListAPsgAutoStriveInfo.BtsAutoStriveBanner) {
        // Maps the model onto the parent's Param in this order: title, subtitle, the fixed
        // auto-strive icon, null, and the top-right tag URL.
        bindData(BtsListLittleBannerView.Param(data.title, data.subTitle,
                ListResources.ListDrawables.bts_list_psg_auto_strive_icon, null, data.rightupTagUrl))
        setOnClickListener(object : SafeClickListener() {
            // The listener is read when the tap happens, so setListener can come before or after
            // binding. With no listener set, the tap does nothing.
            override fun onSafeClick(view: View) {
                listener?.onAutoStriveClick()
            }
        })
    }

    /** Same as bindAutoStriveBanner (the name the order bar uses). */
    fun bindData(data: BtsListAPsgAutoStriveInfo.BtsAutoStriveBanner) = bindAutoStriveBanner(data)

    interface AutoStriveListener {
        fun onAutoStriveClick()
    }
}
