/*
 * Shows a carpool summary card: a row of avatar images followed by a rich-text title. The card
 * inflates its layout once and keeps references to the title and the avatar row. bindData first
 * sets the title's left margin and then fills both parts. Each part hides itself when its data is
 * absent. The avatar row reuses existing ImageViews from an earlier bind before it creates new
 * ones.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.richinfo.BtsRichView
import com.didi.carmate.common.richinfo.FeeRichText
import com.didi.carmate.common.utils.ColorUtils
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel

class SprPsgDetailCarpoolCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: BtsRichView
    private val avatarsLayout: LinearLayout

    init {
        inflate(context, R.layout.spr_psg_detail_carpool_card, this)
        orientation = HORIZONTAL
        titleView = findViewById(R.id.spr_psg_carpool_title)
        avatarsLayout = findViewById(R.id.spr_psg_carpool_avatars)

        titleView.tv.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * The 2dp left margin only separates the title from the avatars, so it drops to 0 when the
     * image list is null or empty and the avatar row will be hidden.
     */
    fun bindData(carpoolCard: BtsDetailPsngerModel.CarpoolCard) {
        val imgs = carpoolCard.imgs
        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The margin object is changed in place and not reassigned, so the new value takes
            // effect only at the next layout pass.
            it.leftMargin = if (imgs == null || imgs.isEmpty()) {
                0
            } else {
                DensityUtils.dip2px(2)
            }
        }
        bindAvatars(carpoolCard.imgs)
        bindRichInfo(carpoolCard.desc, titleView)
    }

    /**
     * A null info hides the whole rich view. Otherwise the text is always set, and the icon is
     * shown only when info.icon is non-null.
     */
    private fun bindRichInfo(info: BtsRichInfo?, view: BtsRichView) {
        if (info == null) {
            DensityUtils.hide(view)
            return
        }
        DensityUtils.show(view)
        view.tv.text = FeeRichText(info)
        val iconImg = info.icon
        iconImg?.let {
            DensityUtils.show(view.img)
            ImageLoader2.from(context).load(it, view.img)
        } ?: DensityUtils.hide(view.img)

        // A solid background colour takes priority over a gradient. The gradient is used only when
        // both its start and end colours are non-empty. If neither is set, the drawable has no
        // fill but still receives the border and replaces any earlier background.
        GradientDrawable().apply {
            if (!TextUtils.isEmpty(info.background)) {
                this.setColor(ColorUtils.parseColor(info.background))
            } else if (!TextUtils.isEmpty(info.bgStartColor)
                    && !TextUtils.isEmpty(info.bgEndColor)) {
                this.colors = intArrayOf(ColorUtils.parseColor(info.bgStartColor), ColorUtils.parseColor(info.bgEndColor))
                this.orientation = info.getOrientation(info.angle)
            }

            if (info.isHaveBorder) {
                // Any parse failure in width, colour or corner skips the rest of the border
                // silently. For example, a bad borderColor leaves the drawable with no stroke and
                // no rounded corners.
                try {
                    val borderStroke = ScreenUtils.dp2px(ColorUtils.parseNumber(info.borderWidth))
                    val borderColor = ColorUtils.parseColor(info.borderColor)
                    this.setStroke(borderStroke, borderColor)
                    this.cornerRadius = ScreenUtils.dp2px(ColorUtils.parseNumber(info.borderCorner)).toFloat()
                } catch (e: Exception) {
                }
            }

            view.background = this
        }
    }

    /**
     * A null or empty list hides the row and leaves its old children in place, so they can be
     * reused when a later bind has images.
     */
    private fun bindAvatars(list: MutableList<String>?) {
        if (list == null || list.isEmpty()) {
            DensityUtils.hide(avatarsLayout)
            return
        }
        DensityUtils.show(avatarsLayout)
        val childCount = avatarsLayout.childCount
        // The old children are copied out before removeAllViews so that they can be re-added for
        // reuse.
        val child = Array<View?>(childCount, { avatarsLayout.getChildAt(it) })
        avatarsLayout.removeAllViews()

        if (childCount == 0) {
            list.forEach {
                with(getImageView()) {
                    avatarsLayout.addView(this)
                    ImageLoader2.from(context).load(it, this)
                }
            }
        }
        // Old ImageViews are reused in order. With 1 old child and 3 URLs, one view is reused and
        // two are created. With 3 old children and 2 URLs, two are reused and the third stays
        // detached.
        if (childCount > 0) {
            var index = 0
            list.forEach { drawableInfo ->
                var imgView: ImageView? = null
                // The index advances only when the child at that position is an ImageView.
                if (index < childCount) {
                    val childView = child[index]
                    if (childView is ImageView) {
                        imgView = childView
                        index++
                    }
                }
                if (imgView == null) {
                    imgView = getImageView()
                }
                imgView.let {
                    avatarsLayout.addView(it)
                    ImageLoader2.from(context).load(drawableInfo, it)
                }
            }
        }
    }

    /**
     * Every new avatar is a fixed 28dp square, and its scale type is left at the default.
     */
    private fun getImageView(): ImageView = ImageView(context).apply {
        this.layoutParams = LinearLayout.LayoutParams(DensityUtils.dip2px(28), DensityUtils.dip2px(28))
    }
}
