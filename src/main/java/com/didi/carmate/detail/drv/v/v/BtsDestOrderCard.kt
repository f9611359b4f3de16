/*
 * Shows a card holding an order summary view plus up to two action buttons, and turns button taps
 * into user actions published to an activity-scoped view model. bindRoute clears the container and
 * asks a ListCardProvider from the ServiceLocator to build the order view from tripInfo and
 * userInfo. It then shows or hides each button depending on whether its action exists. Each tap
 * first reports a trace event through trackReorderClick, with ck_op 0 for the order button and 1
 * for the more button. It then sets the action on ActionClickEvent's actionData, so observers of
 * that live data handle it.
 */
package com.didi.carmate.detail.drv.v.v

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.detail.base.vm.DetailLiveData as ObservableData
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.trace.TraceCommonParams
import com.didi.carmate.common.utils.CollectionUtil
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.net.model.BtsDetailModelV3
import com.didi.carmate.framework.ServiceLocator
import com.didi.carmate.list.common.provider.ListCardProvider
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.DrawableBuilder as ShapeBuilder

/**
 * Des: 车主详情页订单卡片
 *
 */
class BtsDestOrderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Emptied and refilled on every bind, so it holds at most the one view from the latest bind.
     */
    lateinit var mOrderContainer: FrameLayout
    lateinit var mCheckMoreBtn: TextView
    lateinit var mCheckOrderBtn: TextView

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.bts_detail_dest_order_card, this)
        mOrderContainer = findViewById(R.id.order_card_container)
        mCheckMoreBtn = findViewById(R.id.check_more_btn)
        // The arrow is sized 6 by 10 and bounded to its minimum size so that setCompoundDrawables
        // can draw it.
        val arrowDrawable: Drawable = ShapeBuilder(context).width(6f)
            .height(10f).color(com.didi.carmate.common.R.color.bts_color_8B8B8B).build()
        arrowDrawable.setBounds(0, 0, arrowDrawable.minimumWidth, arrowDrawable.minimumHeight)
        mCheckMoreBtn.setCompoundDrawables(null, null, arrowDrawable, null)
        mCheckOrderBtn = findViewById(R.id.check_order_btn)
    }

    fun bindRoute(route: BtsDetailDriverModel.BtsDestRoute?, info: BtsDetailModelV3.RouteInfo?) {
        // A null route leaves the earlier content, visibility and listeners untouched.
        if (null == route) {
            return
        }
        // Clearing first keeps repeated binds from stacking order views on top of each other.
        mOrderContainer.removeAllViews()
        val orderCard = route.orderCard
        orderCard?.run {
            // A missing tripInfo, no registered provider or a null view from the provider all
            // leave the container empty, while the buttons below are still bound.
            val orderCardView: View? = if (null == tripInfo) {
                null
            } else {
                val cardProvider = ServiceLocator.getService(ListCardProvider::class.java)
                cardProvider?.createOrderCardView(context, tripInfo, userInfo)
            }
            if (null != orderCardView) {
                mOrderContainer.addView(orderCardView)
            }
        }
        val orderAction = route.orderAction
        if (null != orderAction) {
            // Each bind sets the visibility again, so a button whose action is gone on a rebind is
            // hidden even though its old listener stays attached.
            mCheckOrderBtn.visibility = View.VISIBLE
            mCheckOrderBtn.text = orderAction.text
            mCheckOrderBtn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // ck_op 0 marks a tap on the order button in the trace event.
                    trackReorderClick(route, info, 0)
                    // ViewModelProviders.of on the activity hands the same ActionClickEvent to
                    // every view in that activity, so observers registered elsewhere receive this
                    // action.
                    val observer: ObservableData<BtsUserAction> = ViewModelProviders.of(context as FragmentActivity)
                        .get(ActionClickEvent::class.java).actionData
                    observer.setValue(route.orderAction!!)
                }
            })
        } else {
            mCheckOrderBtn.visibility = View.GONE
        }
        val userAction = route.action
        if (userAction != null) {
            mCheckMoreBtn.visibility = View.VISIBLE
            mCheckMoreBtn.text = userAction.text
            mCheckMoreBtn.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // ck_op 1 marks a tap on the more button.
                    trackReorderClick(route, info, 1)
                    val observer: ObservableData<BtsUserAction> = ViewModelProviders.of(context as FragmentActivity)
                        .get(ActionClickEvent::class.java).actionData
                    observer.setValue(route.action!!)
                }
            })
        } else {
            mCheckMoreBtn.visibility = View.GONE
        }
    }

    /**
     * Reports beat_d_rf_reorder_ck with the common params from the context, the route id from info
     * and the order id from the order card's tripInfo. A null info or a missing card or tripInfo
     * passes null for those keys.
     */
    private fun trackReorderClick(route: BtsDetailDriverModel.BtsDestRoute, info: BtsDetailModelV3.RouteInfo?, iType: Int) {
        Logger.trace().newEvent("beat_d_rf_reorder_ck")
            .addParams(TraceCommonParams.of(CollectionUtil.fromContext(context)))
            .add("route_id", info?.id)
            .add("order_id", route.orderCard?.tripInfo?.orderId)
            .add("ck_op", iType)
            .report()
    }
}
