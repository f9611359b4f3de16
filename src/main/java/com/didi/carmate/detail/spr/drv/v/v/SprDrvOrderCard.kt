/*
 * Card for one order in the by-way driver trip. bindCard clears the card and rebuilds it from a
 * P4dCard: a user info bar when userInfo exists, then an order info bar from cardInfo, then an
 * action bar from its userActions. Every action button and user tap goes to UserActionRouter with
 * the host FragmentActivity and the card. The selected state follows is_current.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.cm.ActionListener
import com.didi.carmate.detail.cm.BtsDetailActionBar
import com.didi.carmate.detail.cm.BtsOrderInfoBar
import com.didi.carmate.detail.cm.BtsUserInfoBar
import com.didi.carmate.detail.cm.UserActionRouter
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel

/**
 * 顺路司机行程里的一单: 乘客、行程与这一单的操作按钮; 当前在服务的一单(is_current)为选中.
 */
class SprDrvOrderCard @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.spr_card_bg)
    }

    fun bindCard(card: BtsDetailDriverModel.P4dCard) {
        // Views are rebuilt on every bind, so binding again never stacks duplicate bars.
        removeAllViews()
        // Any is_current value other than 1 leaves the card unselected.
        isSelected = card.isCurrent == 1
        // null when the context is not a FragmentActivity; it is passed on to UserActionRouter as
        // is.
        val activity = context as? FragmentActivity

        card.userInfo?.let {
            val userBar = BtsUserInfoBar(context)
            userBar.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56f))
            userBar.setPadding(ScreenUtils.dpToPx(20f), 0, ScreenUtils.dpToPx(20f), 0)
            addView(userBar)
            userBar.bindUserInfo(2, it, object : ActionListener {
                override fun onActionBtnClick(action: BtsUserAction) {
                    UserActionRouter.handleAction(activity, action, card)
                }
            }, object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    UserActionRouter.handleUserClick(activity, card)
                }
            })
        }

        // With no cardInfo, binding stops after the user bar, so the card has neither an order bar
        // nor an action bar.
        val info = card.cardInfo ?: return
        val bar = BtsOrderInfoBar(context)
        bar.showCarpoolInfo(0, info, null)
        bar.setPadding(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(20f), 0)
        bar.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(bar)

        // In the same way, missing userActions leaves the card without an action bar.
        val actions = info.userActions ?: return
        val actionBar = BtsDetailActionBar(context)
        actionBar.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50f))
        actionBar.setActions(actions, object : ActionListener {
            override fun onActionBtnClick(action: BtsUserAction) {
                UserActionRouter.handleAction(activity, action, card)
            }
        })
        addView(actionBar)
    }

    /** 是否当前在服务的一单 */
    fun isCardSelected(): Boolean = isSelected
}
