/*
 * Renders a tappable row with an optional network icon and a text label that carries a small
 * coloured shape drawable at its end, filled from a BtsUserAction. The constructor inflates the
 * layout and builds the drawable once. After that, bind can be called repeatedly. Each tap hands
 * the bound action to the ActionClickEvent view model of the hosting activity, where it is handled
 * in one shared place.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.galrotra.common.widget.BtsNetworkImageView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.widget.ui.DrawableBuilder

/**
 * <pre>
 * desc   : 目的地card
 * </pre>
 */

class SprDestBywayCard @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mIcon: BtsNetworkImageView
    private lateinit var mText: TextView

    init {
        initViews()
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.spr_byway_one_more, this)
        mIcon = findViewById(R.id.byway_icon)
        mText = findViewById(R.id.byway_text)
        // DrawableBuilder builds the shape with width 6, height 11 and the bts_color_172C37
        // colour.
        var shapeDrawable: Drawable = DrawableBuilder(context).width(6F)
                .height(11F)
                .color(R.color.bts_color_172C37)
                .build()
        // setCompoundDrawables draws a drawable with the bounds it already has, so without this
        // call the shape would keep empty bounds and not appear.
        shapeDrawable.setBounds(0, 0, shapeDrawable.minimumWidth, shapeDrawable.minimumHeight)
        mText.setCompoundDrawables(null, null, shapeDrawable, null)
    }


    /**
     * A null action returns at once, leaving whatever an earlier bind showed, including its click
     * listener.
     */
    fun bind(action: BtsUserAction?) {
        if (action == null) {
            return
        }
        if (!TextUtils.isEmpty(action.icon)) {
            ViewUtils.show(mIcon)
            mIcon.loadImage(action.icon, R.drawable.spr_byway_icon)
        } else {
            // INVISIBLE rather than hidden, so the icon still takes up its space in the layout
            // when no icon URL is given.
            mIcon.visibility = View.INVISIBLE
        }
        // Plain text wins over the rich title. A non-empty text is shown as is; otherwise a title
        // with a non-empty message is rendered through TextViewUtils.setRichText; if neither
        // exists, the label is hidden.
        if (!TextUtils.isEmpty(action.text)) {
            ViewUtils.show(mText)
            mText.text = action.text
        } else if (action.title != null && !TextUtils.isEmpty(action.title!!.message)) {
            ViewUtils.show(mText)
            TextViewUtils.setRichText(mText, action.title)
        } else {
            ViewUtils.hide(mText)
        }
        // Replaced on each bind, so the listener captures the latest action. The context must be a
        // FragmentActivity or the cast throws on tap. The value handed to the view model's click
        // action is the result of action.setVerifyMulti(false).
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                ViewModelProviders.of(context as FragmentActivity)
                        .get(ActionClickEvent::class.java)
                        .getClickAction().value = action.setVerifyMulti(false)
            }
        })
    }


}
