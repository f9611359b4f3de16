/*
 * Shows a driver-side auto-invite banner: the init block inflates a fixed layout and caches its
 * child views, and bindData later fills those views from a BtsDrvAutoInviteBannerInfo. The button
 * colours and a tinted background layer depend on data.isNotOpen(). Taps on the close view and on
 * the whole banner go to the optional EventListener. A banner tap first dispatches data.scheme.
 */
package com.didi.carmate.common.widget.autoinvite

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.autoinvite.model.BtsDrvAutoInviteBannerInfo
import com.didi.carmate.widget.ui.BtsCloseView
import com.didi.carmate.widget.ui.BtsDrawableBuilder
import com.didi.carmate.widget.ui.BtsTextView
import com.didi.carmate.widget.ui.leftRadius
import com.didi.carmate.widget.ui.rightRadius
import com.didi.carmate.widget.ui.shadow

/**
 * 司机端自动邀约横幅
 */
class BtsDrvAutoInviteBanner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Cached once by initView; each stays null if the layout lacks the id, hence the safe calls in
     * bindData.
     */
    private var titleView: BtsTextView? = null
    private var subtitleView: BtsTextView? = null
    private var buttonTextView: BtsTextView? = null
    private var buttonIconView: View? = null
    private var closeView: BtsCloseView? = null
    private var colorBgView: View? = null

    private var eventListener: EventListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(ResIds.Layout.bts_drv_auto_invite_banner_view, this)

        // A banner built from code has no params yet, so it gets full width and content height;
        // params a parent passes to addView replace these.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setBackgroundResource(ResIds.Drawable.bts_cm_bg_outline_round)

        titleView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_title)
        subtitleView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_subtitle)
        buttonTextView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_btn_tv)
        buttonIconView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_btn_ic)
        closeView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_close)
        // The listener is read at click time, so a later setEventListener call still takes effect.
        closeView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                eventListener?.onCloseClick()
            }
        })
        colorBgView = findViewById(ResIds.Id.bts_drv_auto_invite_banner_color_bg)
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    fun bindData(data: BtsDrvAutoInviteBannerInfo) {
        // A missing title blanks the text but keeps the view's space; a present title is bound and
        // shown.
        if (data.title != null) {
            data.title!!.bindView(titleView)
            ViewUtils.show(titleView)
        } else {
            titleView?.text = ""
        }

        if (data.subTitle != null) {
            data.subTitle!!.bindView(subtitleView)
        } else {
            ViewUtils.hide(subtitleView)
        }

        closeView?.visibility = if (data.showClose()) View.VISIBLE else View.GONE

        // The button background is rebuilt on each bind; its fill switches between two colour
        // resources on isNotOpen().
        val bg = BtsDrawableBuilder(context)
                .leftRadius(10f)
                .rightRadius(10f)
                .shadow(3f, 0f, 2f, 0f)
                .solidColor(if (data.isNotOpen()) ResIds.Color.bts_color_24A8E7 else ResIds.Color.bts_color_828E94)
                .build()
        buttonIconView?.background = bg
        // View.setOnClickListener makes a view clickable even with null, so isClickable is reset
        // afterwards; with both button views unclickable, their taps reach the banner's own
        // listener.
        buttonIconView?.setOnClickListener(null)
        buttonIconView?.isClickable = false
        buttonTextView?.setTextColor(context.resources.getColor(if (data.isNotOpen()) ResIds.Color.bts_palette_text_light else ResIds.Color.bts_palette_text_hint))
        buttonTextView?.setOnClickListener(null)
        buttonTextView?.isClickable = false
        // Null or empty button text hides the text view; otherwise bindViewInner fills it together
        // with the icon view.
        if (data.btnText == null || data.btnText!!.isEmpty()) {
            ViewUtils.hide(buttonTextView)
        } else {
            data.btnText!!.bindViewInner(buttonTextView, buttonIconView, -1, null, false)
        }

        // Replaced on every bind, so a tap uses the scheme of the latest data.
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                Dispatcher.getInstance().dispatch(this@BtsDrvAutoInviteBanner.context, data.scheme)
                eventListener?.onBannerClick()
            }
        })

        colorBgView?.visibility = if (data.isNotOpen()) View.VISIBLE else View.GONE
    }

    interface EventListener {
        fun onCloseClick()

        fun onBannerClick()
    }
}
