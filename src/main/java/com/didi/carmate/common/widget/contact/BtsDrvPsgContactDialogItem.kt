/*
 * Shows one rich-text line of a contact dialog: the init block inflates a fixed layout into this
 * ConstraintLayout, and bindContent hands the inflated text view to a BtsRichInfo, which fills it.
 */
package com.didi.carmate.common.widget.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.richinfo.BtsRichInfo

class BtsDrvPsgContactDialogItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(ResIds.Layout.bts_drv_psg_contact_layout_item, this)
    }

    fun bindContent(data: BtsRichInfo) {
        data.bindView(findViewById<android.widget.TextView>(ResIds.Id.bts_contact_content))
    }
}
