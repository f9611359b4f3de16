/*
 * Shows a highlighted banner with an icon, a title, an optional subtitle and a button whose Lottie
 * highlight starts once, when the view is built. bindData fills the views from a
 * BtsListBannerInfoModel. It installs one click handler on both the button and the whole banner.
 * That handler dispatches the model's scheme when it is present and tells the listener whether it
 * did.
 */
package com.didi.carmate.list.a.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.R
import com.didi.carmate.list.a.model.BtsListBannerInfoModel

class BtsListHighlightBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    interface HighlightBannerListener {

        /**
         *点击banner回调
         */
        fun onHighlightBannerClicked(info: BtsListBannerInfoModel, jump: Boolean)
    }

    /**
     * Read at click time, so it can be set before or after bindData.
     */
    private var eventListener: HighlightBannerListener? = null

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var iconView: ImageView? = null
    private var btnView: TextView? = null
    private var btnAnimView: LottieAnimationView? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.bts_list_highlight_banner_view, this)

        // Gives a full-width, wrap-height default when the view is created in code without layout
        // params.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setBackgroundResource(R.drawable.bts_cm_bg_outline_round)
        titleView = findViewById(R.id.bts_list_highlight_banner_title)
        subtitleView = findViewById(R.id.bts_list_highlight_banner_subtitle)
        iconView = findViewById(R.id.bts_list_highlight_banner_ic)
        btnView = findViewById(R.id.bts_list_highlight_banner_btn)
        btnAnimView = findViewById(R.id.bts_list_highlight_banner_btn_anim)

        // The animation is configured and started here, once per instance, not on each bindData.
        btnAnimView?.repeatCount = 4
        LottieUtils.playAnimation(btnAnimView, "bts_list_safe_task_banner_btn_light.json", 4, null)

    }

    fun setEventListener(listener: HighlightBannerListener?) {
        eventListener = listener
    }

    fun bindData(data: BtsListBannerInfoModel) {
        // The bundled drawable is passed to the loader along with the icon URL.
        ImageLoader2.with(context)
            .load(data.icon, iconView, R.drawable.bts_list_safe_task_banner_ic)

        val title = data.title
        // The title view stays visible and is only blanked when there is no title, while an empty
        // subtitle hides its view.
        if (title == null || title.isEmpty()) {
            titleView!!.text = ""
        } else {
            title.bindView(titleView)
        }
        ViewUtils.show(titleView)
        val subTitle = data.subTitle
        if (subTitle == null || subTitle.isEmpty()) {
            ViewUtils.hide(subtitleView)
        } else {
            ViewUtils.show(subtitleView)
            subTitle.bindView(subtitleView)
        }

        btnView?.text = data.btnText

        val clickListener = object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                // jump becomes true only when a non-empty scheme was dispatched; a null scheme
                // gives jump = false and only the listener call.
                var jump = false
                if (!TextUtils.isEmpty(data.scheme)) {
                    Dispatcher.getInstance().dispatch(context, data.scheme)
                    jump = true
                }
                eventListener?.onHighlightBannerClicked(data, jump)
            }
        }

        // Each bindData replaces both handlers, so clicks always use the most recently bound data.
        btnView?.setOnClickListener(clickListener)
        setOnClickListener(clickListener)
    }
}
