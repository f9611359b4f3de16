/*
 * Binds the trip-detail cards of a passenger ride in a vertical list. bind walks the model field
 * by field and hides each card whose data is missing or empty. It passes driver and button taps to
 * the given callbacks. The reverse-guide, trip-detail and rating listeners are stored in fields
 * and read at tap time, so their setters can run before or after bind.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.detail.R
import com.didi.carmate.detail.cm.BtsOrderPriceView
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout

/**
 * 顺路乘客行程详情的卡片区: 状态、车辆、去上车点、行程安排、拼友、价格、评价、操作和底部按钮
 */
class SprPsgDetailLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val statusCard: SprPsgStatusCard
    private val carCard: SprCarCard
    private val goDestCard: SprPsgDetailGoDestCard
    private val planDetail: SprPsgDetailPlanDetail
    private val carpoolCard: SprPsgDetailCarpoolCard
    private val priceView: BtsOrderPriceView
    private val commentLayout: BtsCommentOptionLayout
    private val tripDetail: TextView
    private val actionCard: SprPsgDetailActionCard
    private val bottomBar: SprPsgDetailBottomBar

    private var reverserClick: (() -> Unit)? = null
    private var tripDetailClick: (() -> Unit)? = null
    private var selectListener: BtsCommentOptionLayout.OptionSelectListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.spr_psg_detail_layout, this)
        statusCard = findViewById(R.id.spr_psg_detail_status)
        carCard = findViewById(R.id.spr_psg_detail_car)
        goDestCard = findViewById(R.id.spr_psg_detail_go_dest)
        planDetail = findViewById(R.id.spr_psg_detail_plan)
        carpoolCard = findViewById(R.id.spr_psg_detail_carpool)
        priceView = findViewById(R.id.spr_psg_detail_price)
        commentLayout = findViewById(R.id.spr_psg_detail_comment)
        tripDetail = findViewById(R.id.spr_psg_detail_trip_detail)
        actionCard = findViewById(R.id.spr_psg_detail_actions)
        bottomBar = findViewById(R.id.spr_psg_detail_bottom)
        // The selection is shown first and then forwarded, so taps made before setSelectListener
        // only update the view.
        commentLayout.setOnSelectListener { rate ->
            commentLayout.updateSelection(rate)
            selectListener?.onSelect(rate)
        }
    }

    fun setReverserClick(click: () -> Unit) {
        reverserClick = click
    }

    fun setPriceClickListener(listener: BtsOrderPriceView.PriceDetailListener) {
        priceView.setBizCallback(listener)
    }

    fun setSelectListener(listener: BtsCommentOptionLayout.OptionSelectListener) {
        selectListener = listener
    }

    fun setOnTripDetailClickListener(click: () -> Unit) {
        tripDetailClick = click
    }

    /**
     * 没有数据的卡片隐藏; 司机头像点开司机, 按钮交给 onAction.
     */
    fun bind(model: SprPsgDetailModel, onDriverClick: () -> Unit, onAction: (BtsUserAction) -> Unit) {
        val status = model.statusCard
        if (status != null) statusCard.bindStatus(status, true) else statusCard.visibility = View.GONE

        val car = model.carArea
        carCard.visibility = if (car == null) View.GONE else View.VISIBLE
        car?.let {
            // Passes the driver name and two listeners. One calls onDriverClick, and the other
            // calls whatever reverserClick is set when the tap happens; it does nothing while that
            // is unset.
            carCard.bindCard(it, model.userInfo?.name, OnClickListener { onDriverClick() },
                    OnClickListener { reverserClick?.invoke() })
        }

        val dest = model.navi?.naviDest
        goDestCard.visibility = if (dest == null) View.GONE else View.VISIBLE
        dest?.let { goDestCard.bindData(it, onAction) }

        val plans = model.planDetail
        // Null and empty plan lists both hide the card, and child events from the plan are ignored
        // here.
        planDetail.visibility = if (plans.isNullOrEmpty()) View.GONE else View.VISIBLE
        plans?.let { planDetail.bindPlanDetail(it, object : SprPlanDetailLayout.OnChildEventListener {
            override fun onChildEvent(view: View, type: Int) {}
        }) }

        val carpool = model.carpoolCard
        carpoolCard.visibility = if (carpool == null) View.GONE else View.VISIBLE
        carpool?.let { carpoolCard.bindData(it) }

        val price = model.cardInfo?.displayPrice
        priceView.visibility = if (price == null) View.GONE else View.VISIBLE
        // The price is drawn together with the model's free-order flag.
        price?.let { priceView.updatePrice(model.isFreeOrder(), it) }

        val comment = model.commentCard
        val options = comment?.commentOption
        // The rating options and the trip-detail entry are shown independently: the options need a
        // non-empty list, and the entry needs a non-empty orderDetail.
        commentLayout.visibility = if (options.isNullOrEmpty()) View.GONE else View.VISIBLE
        options?.let { commentLayout.bindOptions(it, -1) }
        tripDetail.visibility = if (comment?.orderDetail.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Replaced on every bind, so a tap dispatches the orderDetail of the latest model.
        // tripDetailClick runs first, then Dispatcher receives the orderDetail.
        tripDetail.setOnClickListener {
            tripDetailClick?.invoke()
            Dispatcher.getInstance().dispatch(context, comment?.orderDetail)
        }

        val actions = model.userActions
        actionCard.visibility = if (actions.isNullOrEmpty()) View.GONE else View.VISIBLE
        actions?.let { actionCard.setActions(it) }

        val button = model.bottomButton
        bottomBar.visibility = if (button == null) View.GONE else View.VISIBLE
        // Bottom button taps go through onAction, the same callback the go-to-station card uses.
        button?.let { bottomBar.bindAction(it, onAction) }
    }
}
