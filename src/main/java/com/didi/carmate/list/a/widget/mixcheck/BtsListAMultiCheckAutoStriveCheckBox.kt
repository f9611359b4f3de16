/*
 * Shows the auto-strive opt-in row of the multi-pick list. The row keeps its own checked flag,
 * mirrors it to the check image, and takes it from the model, hiding itself when there is no
 * model.
 */
package com.didi.carmate.list.a.widget.mixcheck

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.widget.BtsScaleCheckImageView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.a.model.BtsListAutoStriveModel

class BtsListAMultiCheckAutoStriveCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                                     defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    var settingTv: TextView
    var descTv: TextView
    var checkImgView: BtsScaleCheckImageView

    private var checked: Boolean = false

    fun setChecked(checked: Boolean) {
        this.checked = checked
        // The image shows the tick through its selected state, so the flag and the picture match
        // only while changes go through setChecked.
        checkImgView.isSelected = this.checked
    }

    fun isChecked(): Boolean {
        return checked
    }

    init {
        LinearLayout.inflate(context, ListResources.Layouts.bts_list_a_multi_check_auto_strive_check_box, this)
        settingTv = findViewById(ListResources.Ids.bts_pub_psg_multi_check_setting)
        descTv = findViewById(ListResources.Ids.bts_pub_psg_multi_check_desc)
        checkImgView = findViewById(ListResources.Ids.bts_pub_psg_multi_check_image_view)
    }

    fun bind(model: BtsListAutoStriveModel?, autoStriveClick: SafeClickListener) {
        if (model == null) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // Only status 1 checks the box. Null is read as 0, so null, 0 or 2 all leave it
            // unchecked.
            setChecked((model.status ?: 0) == 1)
            // Only the setting text gets the handler; the rest of the row is not wired here.
            settingTv.setOnClickListener(autoStriveClick)
            model.desc?.bindView(descTv)
            model.linkDesc?.bindView(settingTv)
        }
    }

}
