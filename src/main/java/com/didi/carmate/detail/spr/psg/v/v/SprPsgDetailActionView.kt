/*
 * Renders one user action as an icon with a label and sends taps to a shared ActionClickEvent view
 * model. bind sets the icon, label and text colour. For "im" actions it also records whether the
 * action is enabled and creates a badge on the icon. updateBadge later shows or dismisses that
 * badge. showMoreState restyles the same view into an icon-only "more" button.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.galrotra.common.widget.BtsNetworkImageView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.widget.ui.BtsTextView
import com.didi.carmate.widget.ui.badge.BadgeUtils
import com.didi.carmate.widget.ui.badge.BadgeView

class SprPsgDetailActionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val iconLayout: RelativeLayout
    private val icon: BtsNetworkImageView
    private val text: BtsTextView
    /**
     * Updated only when an "im" action is bound; otherwise it keeps its earlier value.
     */
    private var imEnabled = false
    /**
     * Created when an "im" action is bound and null otherwise, in which case updateBadge does
     * nothing.
     */
    private var badge: BadgeView? = null

    init {
        // Drawing is not clipped to this view or its padding, so content such as the badge can
        // extend past the icon's bounds.
        clipToPadding = false
        clipChildren = false
        inflate(context, R.layout.spr_detail_action_item_view, this)

        iconLayout = findViewById(R.id.action_icon_layout)
        icon = findViewById(R.id.action_icon)
        text = findViewById(R.id.action_text)
    }

    fun bind(action: BtsUserAction?) {
        action ?: return

         when (action.type) {
            "im" -> {
                imEnabled = action.enable
                badge = BadgeUtils.create(icon)
            }
        }

        if (!TextUtils.isEmpty(action.icon)) {
            ViewUtils.show(icon)
            icon.loadImage(action.icon, -1)
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            icon.visibility = View.INVISIBLE
        }

        // Disabled actions are only greyed out. They still get the click listener below, so the
        // view model receives their taps too.
        if (action.enable) {
            text.setTextColor(ContextCompat.getColor(context, R.color.bts_palette_text_major))
        } else {
            text.setTextColor(ContextCompat.getColor(context, R.color.bts_palette_text_unable))
        }

        // Plain text takes priority. The rich title is used only when text is empty and the
        // title's message is not. Otherwise the label is hidden.
        if (!TextUtils.isEmpty(action.text)) {
            ViewUtils.show(text)
            text.text = action.text
        } else if (action.title != null
                && !TextUtils.isEmpty(action.title?.message)) {
            ViewUtils.show(text)
            TextViewUtils.setText(text, action.title)
        } else {
            ViewUtils.hide(text)
        }

        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // The view's context must be a FragmentActivity, or this cast throws. The view
                // model is scoped to that activity, so every action view in it shares one
                // ActionClickEvent instance, whose getClickAction().b receives the action.
                ViewModelProviders.of(context as FragmentActivity).get(ActionClickEvent::class.java).getClickAction().b(action)
            }
        })


    }


    fun updateBadge(count: Int) {
        // A disabled "im" action dismisses any badge, whatever the count.
        if (!imEnabled) {
            badge?.dismiss()
            return
        }

        // The safe call makes this a no-op when no "im" action was bound.
        badge?.show(false, count)
    }

    fun showMoreState() {
        // Replaces the layout params outright, dropping any rules from the inflated layout. The
        // holder becomes 40 dp square and the icon 22 dp, centred.
        val params = LayoutParams(DensityUtils.dp2px(40), DensityUtils.dp2px(40))
        iconLayout.layoutParams = params

        val iconParams = LayoutParams(DensityUtils.dp2px(22), DensityUtils.dp2px(22))
        iconParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        icon.layoutParams = iconParams

        text.visibility = View.GONE
        // When called after bind, this replaces the icon that bind loaded with the bundled "more"
        // drawable, and the hidden label leaves the view icon-only.
        icon.reset()
        icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.spr_more_icon, context.theme))
    }
}
