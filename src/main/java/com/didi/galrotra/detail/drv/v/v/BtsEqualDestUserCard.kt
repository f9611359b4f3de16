/*
 * Builds a vertical, horizontally centered user tile: a 46dp circular avatar above an 18dp bold
 * name, with a 10dp divider between them. bindUserInfo shows the avatar only when a URL is
 * present, and it prefers the nick over the plain name.
 */
package com.didi.galrotra.detail.drv.v.v

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.SimpleColorFilter
import com.didi.galrotra.common.utils.DensityUtils
import com.didi.galrotra.common.widget.BtsCircleImageView
import com.didi.galrotra.detail.DetailResources
import com.didi.galrotra.detail.net.model.BtsUserInfoModel
import com.didi.galrotra.widget.ui.BtsTextView

class BtsEqualDestUserCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val avatarView: BtsCircleImageView
    private val nickView: BtsTextView

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        // The divider drawable makes the gap between avatar and name, and its intrinsicHeight sets
        // the 10dp spacing.
        showDividers = SHOW_DIVIDER_MIDDLE
        ShapeDrawable().apply {
            colorFilter = SimpleColorFilter(Color.WHITE)
            intrinsicHeight = DensityUtils.dp2px(10)
            dividerDrawable = this
        }

        avatarView = BtsCircleImageView(context).apply {
            layoutParams = LayoutParams(DensityUtils.dp2px(46), DensityUtils.dp2px(46))
            addView(this)
        }
        nickView = BtsTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            setTextColor(resources.getColor(DetailResources.Color.bts_palette_text_major))
            setTypeface(this.typeface, Typeface.BOLD)
            addView(this)
        }
    }

    fun bindUserInfo(userInfo: BtsUserInfoModel) {
        val avatarUrl = userInfo.avatar
        if (!avatarUrl.isNullOrEmpty()) {
            DensityUtils.showView(avatarView)
            avatarView.loadImage(avatarUrl, -1)
        } else {
            // When the avatar URL is null or empty, nothing is loaded and the view is passed to
            // DensityUtils.hideView.
            DensityUtils.hideView(avatarView)
        }

        val nick = userInfo.nick
        val name = userInfo.name
        when {
            // nick wins when it is non-empty, and its own bindView fills nickView; name is used as
            // plain text only when nick is null or empty.
            nick != null && !nick.isEmpty() -> {
                nickView.visibility = View.VISIBLE
                nick!!.bindView(nickView)
            }
            !name.isNullOrEmpty() -> {
                nickView.visibility = View.VISIBLE
                nickView.text = name
            }
            else -> {
                // INVISIBLE keeps the text line's layout space, so the tile's height does not
                // change when no name is available.
                nickView.visibility = View.INVISIBLE
            }
        }

    }


}
