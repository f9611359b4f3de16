/*
 * Lays out a row of user action buttons and a separate "more" button. setActions splits the list.
 * Entries other than "more" become SprPsgDetailActionView children of an evenly weighted
 * container, capped at five. "more" entries configure the dedicated moreAction view. The "im" view
 * is remembered so that updateImBadge and getImView can reach it after binding.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.util.ListUtils

class SprPsgDetailActionCard @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object

    private val actionContainer: LinearLayout
    private val moreAction: SprPsgDetailActionView
    /**
     * Reset on every rebuild. It stays null when none of the shown actions has type "im",
     * including an "im" action that falls past the fifth slot.
     */
    private var imView: SprPsgDetailActionView? = null


    init {
        inflate(context, R.layout.spr_detail_action_card, this)
        actionContainer = findViewById(R.id.action_container)
        moreAction = findViewById(R.id.action_more)
        moreAction.visibility = View.GONE

        setPadding(ScreenUtils.dp2px(10f), ScreenUtils.dp2px(8f), 0, ScreenUtils.dp2px(15.5f))
    }

    fun setActions(userActions: List<BtsUserAction>) {
        // An empty list returns early, so the previous buttons and "more" state stay as they were.
        if (ListUtils.isEmpty(userActions)) {
            return
        }

        val actions = ArrayList<BtsUserAction>()
        userActions.forEach {
            if (it.type != "more") {
                actions.add(it)
            }
        }
        addActionViews(actions)
        bindMoreAction(userActions)
    }

    private fun addActionViews(list: List<BtsUserAction>) {
        actionContainer.removeAllViews()
        imView = null
        // weightSum equals the button count, capped at 5, so every weight-1 child gets an equal
        // share. For example, three actions give a weightSum of 3, and each button takes a third
        // of the width.
        actionContainer.weightSum = if (list.size >= 5) 5f else list.size.toFloat()

        for (i in 0 until list.size) {
            val view = SprPsgDetailActionView(context)
            val action = list[i]
            view.bind(action)
            if (action?.type == "im") {
                imView = view
            }

            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            params.gravity = Gravity.CENTER
            actionContainer.addView(view, params)
            // at most five actions are shown
            if (i == 4) {
                // Stopping after index 4 keeps the number of children equal to the capped
                // weightSum when more than five actions arrive.
                break
            }
        }
    }

    /**
     * Every "more" action is bound in turn, so the last one wins. The button is hidden first,
     * so it disappears after a rebind without "more".
     */
    private fun bindMoreAction(list: List<BtsUserAction>) {
        moreAction.visibility = View.GONE
        for (action in list) {
            if (TextUtils.equals(action.type, "more")) {
                moreAction.bind(action)
                moreAction.showMoreState()
                moreAction.visibility = View.VISIBLE
            }
        }
    }

    fun updateImBadge(count: Int) {
        // Does nothing when no "im" action is shown.
        imView?.updateBadge(count)
    }

    fun getImView(): View? {
        return imView
    }


}
