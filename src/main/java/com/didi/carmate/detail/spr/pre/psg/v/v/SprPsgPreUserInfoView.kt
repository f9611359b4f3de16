/*
 * Binds the inviting driver's card: avatar, nickname, an optional rich-text mark, a click listener
 * on the whole card, and an IM button. The IM button's visibility and enabled state come from the
 * user model. The four child views are looked up once after the layout is inflated into this view,
 * and bindUserInfo can be called again to refresh them.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.detail.util.BtsImHelper

/**
 * 邀请乘客的车主: 头像、昵称、车主留言, 点击打开主页; 可 IM 时显示 IM 入口.
 */
class SprPsgPreUserInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val avatarView: ImageView
    private val nameView: TextView
    private val markView: TextView
    private val imView: ImageView

    init {
        inflate(context, DetailResources.layout.spr_psg_pre_user_info_view, this)
        avatarView = findViewById(DetailResources.id.spr_psg_pre_user_avatar)
        nameView = findViewById(DetailResources.id.spr_psg_pre_user_name)
        markView = findViewById(DetailResources.id.spr_psg_pre_user_mark)
        imView = findViewById(DetailResources.id.spr_psg_pre_user_im)
    }

    fun bindUserInfo(user: SprPsgPreDetailModel.SprPsgPreUserInfo, clickListener: View.OnClickListener?,
                     imListener: BtsImHelper.OnImClickListener) {
        // A null avatar skips loading, so an image from an earlier bind stays in place.
        user.avatar?.let { ImageLoader2.with(context).load(it, avatarView) }
        // Falls back to the name when there is no nickname.
        nameView.text = user.nick ?: user.name
        if (user.driverMark == null || user.driverMark!!.isEmpty) {
            DensityUtils.hide(markView)
        } else {
            DensityUtils.show(markView)
            user.driverMark!!.bindView(markView)
        }
        setOnClickListener(clickListener)
        if (user.showIm) {
            DensityUtils.show(imView)
            // The button can be shown but disabled, in which case taps do not reach the IM
            // listener.
            imView.isEnabled = user.canIm
            imView.setOnClickListener { imListener.onImClick(it, user) }
        } else {
            DensityUtils.hide(imView)
        }
    }
}
