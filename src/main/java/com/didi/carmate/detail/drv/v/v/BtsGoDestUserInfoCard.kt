/*
 * Binds a user model to a vertical card with an avatar and a text line, hiding each part when its
 * source value is missing. The text line shows the model's tailNum rather than a nickname.
 */
package com.didi.carmate.detail.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.galrotra.common.widget.BtsCircleImageView
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.net.model.BtsUserInfoModel
import com.didi.carmate.widget.ui.BtsTextView

class BtsGoDestUserInfoCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val avatarView: BtsCircleImageView
    private val nickView: TextView

    init {
        this.orientation = LinearLayout.VERTICAL

        // The inflated layout is attached to this card, so both findViewById lookups below only
        // succeed after this call.
        inflate(context, DetailResources.layout.bts_go_dest_user_info_card, this)
        avatarView = findViewById(DetailResources.id.bts_go_dest_user_avatar)
        nickView = findViewById<BtsTextView>(DetailResources.id.bts_go_dest_user_nick)
    }

    fun bindUserInfo(data: BtsUserInfoModel) {
        // Null and empty strings are both treated as missing. Visibility is set on both branches
        // so that a reused card does not keep the state of the previous bind.
        if (data.avatar.isNullOrEmpty()) {
            this.avatarView.visibility = View.GONE
        } else {
            this.avatarView.visibility = View.VISIBLE
            this.avatarView.loadImage(data.avatar, -1)
        }

        if (data.tailNum.isNullOrEmpty()) {
            this.nickView.visibility = View.GONE
        } else {
            this.nickView.visibility = View.VISIBLE
            this.nickView.text = data.tailNum
        }
    }

}
