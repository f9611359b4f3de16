/*
 * A RelativeLayout cell that shows one user action as an icon with a label and publishes that
 * action when tapped. init inflates the layout once and looks up the views. bind then fills them
 * from a BtsUserAction and installs a click listener. The listener sends the action to an
 * ActionClickEvent view model scoped to the hosting activity, so observers elsewhere in that
 * activity receive it.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.galrotra.common.widget.BtsNetworkImageView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.widget.ui.BtsTextView
import com.didi.carmate.widget.ui.badge.BadgeUtils
import com.didi.carmate.widget.ui.badge.BadgeView

/**
 * 司机详情页 - 更多操作item
 */
class SprDrvDetailActionItem @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val iconLayout: RelativeLayout
    private val iconView: BtsNetworkImageView
    private val textView: BtsTextView

    private var enable = false
    private var badgeView: BadgeView? = null

    init {
        // Turning off clipping lets child drawing extend past this view's padding and bounds.
        clipToPadding = false
        clipChildren = false
        inflate(context, DetailResources.Layout.spr_detail_action_item_view, this)

        iconLayout = findViewById(DetailResources.Id.action_icon_layout)
        iconView = findViewById(DetailResources.Id.action_icon)
        textView = findViewById(DetailResources.Id.action_text)
    }

    fun bind(action: BtsUserAction?) {
        // With a null action nothing changes: the views keep their inflated state and no click
        // listener is set.
        action ?: return

        // Only the "im" type has extra handling. For other types, enable and badgeView keep
        // whatever earlier binds set.
        when(action.type) {
            "im" -> {
                enable = action.enable
                badgeView = BadgeUtils.attach(iconView)
            }

        }

        if (!TextUtils.isEmpty(action.icon)) {
            ViewUtils.show(iconView)
            iconView.loadImage(action.icon, -1)
        } else {
            // INVISIBLE rather than hidden keeps the icon's space, so the label stays in the same
            // place in cells without an icon.
            iconView.visibility = INVISIBLE
        }

        // The colour follows action.enable from the model, not the enable field above, which is
        // only set for "im".
        if (action.enable) {
            textView.setTextColor(ContextCompat.getColor(context, DetailResources.Color.bts_palette_text_major))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, DetailResources.Color.bts_palette_text_unable))
        }

        // Plain text wins over the rich title. If neither has content, the label is hidden.
        if (!TextUtils.isEmpty(action.text)) {
            ViewUtils.show(textView)
            textView.text = action.text
        } else if (action.title != null && !TextUtils.isEmpty(action.title.message)) {
            ViewUtils.show(textView)
            TextViewUtils.setRichInfo(textView, action.title)
        } else {
            ViewUtils.hide(textView)
        }

        val clickAction = object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // The cast requires this view's context to be a FragmentActivity. The action is
                // passed to the live data's b after setVerifyMulti(false).
                ViewModelProviders.of(context as FragmentActivity).get(ActionClickEvent::class.java)
                        .actionLiveData().b(action.setVerifyMulti(false))
            }
        }
        // Each bind replaces the previous listener, so a tap always reports the most recently
        // bound action.
        setOnClickListener(clickAction)
    }
}
