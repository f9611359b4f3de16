/*
 * Shows one card of a multi-pick list: an optional round avatar, a title, a description and a link
 * line, each filled from the model's rich text. bind can run again on the same view. Each call
 * replaces the three click listeners, so every tap dispatches the latest model's URL and then
 * reports a tracking code through the optional callback.
 */
package com.didi.carmate.list.a.widget.mixcheck

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.ViewUtils
import com.didi.galrotra.common.widget.BtsCircleImageView
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.a.model.BtsListAPsgMultiCardModel

class BtsListAMultiCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {


    companion object {

    }

    var titleTv: TextView
    var descTv: TextView
    var linkDescTv: TextView
    var headImgIv: BtsCircleImageView
    var headImgBgLayout: ConstraintLayout


    init {
        ConstraintLayout.inflate(context, ListResources.Layouts.bts_list_a_multi_check_item_view, this)
        titleTv = findViewById(ListResources.Ids.bts_pub_psg_multi_card_title)
        descTv = findViewById(ListResources.Ids.bts_pub_psg_multi_card_desc)
        linkDescTv = findViewById(ListResources.Ids.bts_pub_psg_multi_card_link)
        headImgIv = findViewById(ListResources.Ids.bts_pub_psg_multi_card_head_img)
        headImgBgLayout = findViewById(ListResources.Ids.bts_pub_psg_multi_card_head_img_bg)
    }
    /**
     * @param callback  通过回调方式,通知埋点参数; 2为卡片点击,3为链接点击,4为头像点击
     * */

    fun bind(model : BtsListAPsgMultiCardModel, callback: ((Int)->Unit)?) {
        // A null avatar hides the whole avatar frame. Otherwise both the frame and the image are
        // shown, because an earlier bind may have hidden them, and the image is loaded and
        // center-cropped.
        if (model.avatar == null) {
            ViewUtils.hide(headImgBgLayout)
        } else {
            ViewUtils.show(headImgBgLayout, headImgIv)
            ImageLoader2.with(context).load(model.avatar.img, headImgIv)
            headImgIv.scaleType = ImageView.ScaleType.CENTER_CROP
        }

         model.title?.bindView(titleTv)
         model.desc?.bindView(descTv)
         model.linkDesc?.bindView(linkDescTv)

        // 点击事件
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Navigation comes first, so the tracking code is reported only after the URL has
                // been handed to the Dispatcher.
                Dispatcher.getInstance().dispatch(context,model.msgUrl)
                callback?.invoke(2)
            }
        })

        // Set whatever the avatar is; the URL is read through a safe call, so a null avatar passes
        // null to dispatch.
        headImgBgLayout.setOnClickListener(object :OnClickListener {
            override fun onClick(p0: View?) {
                Dispatcher.getInstance().dispatch(context ,model.avatar?.nextUrl)
                callback?.invoke(4)
            }
        })

        linkDescTv.setOnClickListener(object :OnClickListener {
            override fun onClick(p0: View?) {
                Dispatcher.getInstance().dispatch(context,model.linkDesc?.msgUrl)
                callback?.invoke(3)
            }
        })

    }

}
