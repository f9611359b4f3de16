/*
 * Lays out one BtsEqualDestUserCard per user in a horizontal ConstraintLayout chain, then gives
 * every child the widest card's measured width so all cards are the same width. bindData walks the
 * users once and reserves the next card's view id ahead of time, so each card can constrain its
 * right edge to a view that has not been added yet. Each card's click looks up that user's order
 * and passes it to OrderHelper.
 */
package com.didi.galrotra.detail.drv.v.v

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.didi.galrotra.common.utils.CollectionUtil
import com.didi.galrotra.common.utils.ViewUtils
import com.didi.galrotra.common.widget.OrderHelper
import com.didi.galrotra.detail.drv.m.m.BtsDetailDriverModel
import kotlin.math.max

/**
 * 对等关系 - 同目的地
 */
class BtsEqualDestCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    fun bindData(data: BtsDetailDriverModel) {
        var lastId = -1
        var nextId = -1
        var cardWidth = 0

        // Null cards and cards without userInfo are dropped, so the indexes below count only users
        // that get a view; a null or empty list adds nothing.
        val users = data.cards?.filterNotNull()?.mapNotNull { it.userInfo }

        users?.forEachIndexed { i, user ->
            // create card
            val curId = if (nextId == -1) generateViewId() else nextId
            // assemble view
            val card = BtsEqualDestUserCard(context)
            card.bindUserInfo(user)
            card.id = curId
            ViewUtils.measureView(card)
            // Measured before being attached, so the widest card is known once the loop ends.
            cardWidth = max(card.measuredWidth, cardWidth)
            // adjust position
            val lp: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            when {
                i == 0 -> {
                    // 0 is the spread chain style, set on the chain's head.
                    lp.horizontalChainStyle = 0
                    // A single user is centered between the parent's left and right edges, with no
                    // chain.
                    if (users.size == 1) {
                        lp.leftToLeft = LayoutParams.PARENT_ID
                        lp.topToTop = LayoutParams.PARENT_ID
                        lp.rightToRight = LayoutParams.PARENT_ID
                    } else {
                        nextId = generateViewId()
                        lp.leftToLeft = LayoutParams.PARENT_ID
                        lp.topToTop = LayoutParams.PARENT_ID
                        lp.rightToLeft = nextId
                    }
                }
                i != users.size - 1 -> {
                    nextId = generateViewId()
                    lp.leftToRight = lastId
                    lp.topToTop = LayoutParams.PARENT_ID
                    lp.rightToLeft = nextId
                }
                else -> {
                    lp.leftToRight = lastId
                    lp.topToTop = LayoutParams.PARENT_ID
                    lp.rightToRight = LayoutParams.PARENT_ID
                }
            }
            card.layoutParams = lp
            // listener
            card.setOnClickListener {
                // Takes the first card whose userInfo equals this user, for its orderId and
                // orderStatus.
                val orderInfo = data.cards?.find { it.userInfo == user }
                val helper = OrderHelper(CollectionUtil.fromContext(card.context), orderInfo?.orderId, user.id)
                helper.onClick(user.id, orderInfo?.orderStatus.toString(), null)
            }

            // add
            addView(card)
            lastId = curId
        }

        // update card width
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            val lp = child.layoutParams
            lp.width = cardWidth
            child.layoutParams = lp
        }
    }
}
