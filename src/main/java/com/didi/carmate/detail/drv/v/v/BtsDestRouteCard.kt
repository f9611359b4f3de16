/*
 * Renders one destination route as a card. bindRoute fills an optional icon, a rich-text title and
 * optional tags, then uses the route's viewType to choose between a check button and an embedded
 * BtsDestOrderCard. Clicking the button reports a trace event and posts the route's action to the
 * activity-scoped ActionClickEvent model, where its observers handle it. Each bind also swaps in a
 * new attach-state listener that reports an exposure event.
 */
package com.didi.carmate.detail.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.trace.TraceCommonParams
import com.didi.carmate.common.utils.CollectionUtil
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.widget.BtsSingleLineLayout
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.net.model.BtsDetailModelV3
import com.didi.carmate.microsys.Logger

class BtsDestRouteCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var mTitle: TextView
    lateinit var mIcon: ImageView
    lateinit var mTags: BtsSingleLineLayout
    lateinit var mCheckBtn: TextView
    lateinit var mDestOrderCard: BtsDestOrderCard
    /**
     * Holds the listener added by the latest bindRoute so the next bind can remove it first;
     * otherwise rebinding would stack listeners and report exposure once per earlier bind.
     */
    private var attachStateListener: View.OnAttachStateChangeListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.bts_detail_dest_route_card, this)
        mTitle = findViewById(R.id.more_title)
        mIcon = findViewById(R.id.more_title_icon)
        mTags = findViewById(R.id.more_tags)
        mCheckBtn = findViewById(R.id.more_btn)
        mDestOrderCard = findViewById(R.id.dest_order_card)
    }

    /**
     * A null route returns at once, leaving the views and listener from any earlier bind
     * unchanged.
     */
    fun bindRoute(route: BtsDetailDriverModel.BtsDestRoute?, info: BtsDetailModelV3.RouteInfo?) {
        route ?: return
        if (route.title?.icon != null) {
            mIcon.visibility = View.VISIBLE
            ImageLoader2.get(context).load(route.title?.icon, mIcon)
        } else {
            mIcon.visibility = View.GONE
        }
        TextViewUtils.setRichText(mTitle, route.title)
        if (route.tags != null) {
            mTags.visibility = View.VISIBLE
            mTags.setTags(route.tags)
        } else {
            mTags.visibility = View.GONE
        }
        // viewType 0 hides the order card and shows the check button only if an action exists; any
        // other value, e.g. 1, hides the button and hands route and info to mDestOrderCard.
        if (route.viewType == 0) {
            mDestOrderCard.visibility = View.GONE
            val action = route.action
            if (action != null) {
                mCheckBtn.visibility = View.VISIBLE
                mCheckBtn.text = action.text
                mCheckBtn.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(view: View) {
                        Logger.trace().newEvent("beat_d_rf_reorder_second_ck")
                                .addAll(TraceCommonParams.of(CollectionUtil.fromContext(context)))
                                .add("route_id", info?.id)
                                .add("order_id", route.orderCard?.tripInfo?.orderId)
                                .report()
                        // The view's context must be a FragmentActivity so the ActionClickEvent
                        // model obtained here is the same instance the activity's other observers
                        // read.
                        ViewModelProviders.of(context as FragmentActivity)
                                .get(ActionClickEvent::class.java)
                                .actionData.post(route.action!!)
                    }
                })
            } else {
                mCheckBtn.visibility = View.GONE
            }
        } else {
            mCheckBtn.visibility = View.GONE
            mDestOrderCard.visibility = View.VISIBLE
            mDestOrderCard.bindRoute(route, info)
        }
        // Dropping the previous listener keeps at most one listener from this method registered on
        // the card.
        if (attachStateListener != null) {
            removeOnAttachStateChangeListener(attachStateListener)
        }
        // Report the exposure event each time the card is attached while visible
        val attachStateListener = object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                v ?: return
                // Only this view's own visibility flag is checked, not its parents', so a card
                // marked visible inside a hidden parent still reports.
                if (v.visibility == View.VISIBLE) {
                    traceRouteSwitch(route, info)
                }
            }
            override fun onViewDetachedFromWindow(v: View?) {}
        }
        this.attachStateListener = attachStateListener
        addOnAttachStateChangeListener(attachStateListener)
    }

    private fun traceRouteSwitch(route: BtsDetailDriverModel.BtsDestRoute, info: BtsDetailModelV3.RouteInfo?) {
        // The event name follows the same split as bindRoute: viewType 0 reports the "second"
        // switch event, any other value the plain one; missing order or trip fields are passed as
        // null.
        val event = if (route.viewType == 0)
                "beat_d_rf_reorder_second_sw" else "beat_d_rf_reorder_sw"
        Logger.trace().newEvent(event)
                .addAll(TraceCommonParams.of(CollectionUtil.fromContext(context)))
                .add("route_id", info?.id)
                .add("order_id", route.orderCard?.tripInfo?.orderId)
                .add("price", route.orderCard?.tripInfo?.price?.displayPrice)
                .add("way_similar", route.orderCard?.tripInfo?.bywayDegree)
                .report()
    }
}
