/*
 * Renders a small banner from a Param: a styled rich-text title and subtitle, a left image taken
 * from a resource id or a URL, and an optional corner tag image. bindData restyles and clears both
 * texts through bindText before binding them, so each call replaces all text from the previous
 * one, and the image branches set the icon and tag visibility anew.
 */
package com.didi.carmate.list.a.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.list.R

/**
 * 带图片的小banner，左边图片，右边标题，右上角可加图标
 */
open class BtsListLittleBannerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Readable by callers and subclasses, but only this class assigns it.
     */
    var iconView: ImageView? = null
        private set
    private var rightUpTagView: ImageView? = null // 右上角标
    var titleView: TextView? = null
        private set
    private var subtitleView: TextView? = null

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_little_banner_view, this)
        setBackgroundResource(R.drawable.bts_cm_bg_outline_round)
        iconView = view?.findViewById(R.id.bts_list_little_banner_ic)
        rightUpTagView = view?.findViewById<ImageView>(R.id.bts_list_little_banner_rightup_tag)
        titleView = view?.findViewById<TextView>(R.id.bts_list_little_banner_title)
        subtitleView = view?.findViewById<TextView>(R.id.bts_list_little_banner_subtitle)
    }

    fun bindData(data: Param) {
        // 标题
        bindText(titleView, 14f, R.color.bts_palette_text_major, true, data.title)
        // Both text views are made visible even when their rich info is null, in which case they
        // show empty text.
        titleView?.visibility = View.VISIBLE
        // 副标题
        bindText(subtitleView, 11f, R.color.bts_palette_text_hint, false, data.subTitle)
        subtitleView?.visibility = View.VISIBLE

        // 左侧图片
        if (data.iconRes == 0) {
            if (!TextUtils.isEmpty(data.iconUrl)) {
                iconView?.visibility = View.VISIBLE
                ImageLoader2.with(context).load(data.iconUrl, iconView)
            } else {
                iconView?.visibility = View.GONE
            }
        } else {
            iconView?.visibility = View.VISIBLE
            ImageLoader2.with(context).load(data.iconUrl, iconView, data.iconRes)
        }

        // 右上角标
        if (TextUtils.isEmpty(data.rightupTag)) {
            rightUpTagView?.visibility = View.GONE
        } else {
            rightUpTagView?.visibility = View.VISIBLE
            ImageLoader2.with(context).load(data.rightupTag, rightUpTagView)
        }
    }

    private fun bindText(view: TextView?, textSize: Float, textColorId: Int, isBold: Boolean, data: BtsRichInfo?) {
        setupTextStyle(view, textSize, textColorId)
        if (data != null) {
            // Bold is forced only for the title and only when hasBoldData() is false; otherwise
            // the typeface is reset to NORMAL. Null data leaves the typeface untouched.
            if (isBold && !data.hasBoldData()) {
                view?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            } else {
                view?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
            data.bindView(view)
        }
    }

    private fun setupTextStyle(view: TextView?, textSize: Float, textColorId: Int) {
        view?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        context?.resources?.getColor(textColorId)?.let {
            view?.setTextColor(it)
        }
        // Clears old text so that null rich info leaves the view blank instead of showing the
        // previous bind.
        view?.text = ""
    }

    /**
     * All fields default to empty, so Param() shows blank texts and hides both the icon and the
     * tag.
     */
    data class Param(
        val title: BtsRichInfo? = null,
        val subTitle: BtsRichInfo? = null,
        val iconRes: Int = 0,
        val iconUrl: String? = null,
        val rightupTag: String? = null
    )
}
