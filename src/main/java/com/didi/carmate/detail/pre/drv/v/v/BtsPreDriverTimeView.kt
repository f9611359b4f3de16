/*
 * Displays the departure time, its tag, a rich description line, a pick-up timeout tip and up to
 * two rows of order tag icons for a driver order card. bind first applies invite-dependent text
 * sizes, icon size and margin, then fills each child from CardInfo, hiding children whose data is
 * null or empty. The trace id stored by setTraceId is read only when tag icons are built, so it
 * must be set before bind to reach the missing-icon report. OrderTagFactory builds each tag icon,
 * preferring a bundled drawable and falling back to loading by URL.
 */
package com.didi.carmate.detail.pre.drv.v.v

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.pre.tag.OrderTagIcons
import com.didi.carmate.common.richinfo.BtsRichView
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsFlowLayout
import com.didi.galrotra.common.widget.BtsIconTextView
import com.didi.carmate.detail.R
import com.didi.carmate.detail.util.ListUtils
import com.didi.carmate.detail.net.model.BtsDetailModelV2
import com.didi.carmate.microsys.Logger

/**
 * 司机接单信息卡片时间信息view
 * 用于出发时间与订单标签信息
 */
class BtsPreDriverTimeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val orderTimeTextView: TextView
    private val orderTimeTag: TextView
    private val orderTimeDesc: BtsRichView
    private val orderNoteFlowLayout: BtsFlowLayout
    /**
     * Last invite flag passed to bind; null until the first bind.
     */
    var mCurrentInviteState : Boolean? = null
    /**
     * Attached to missing-icon trace events from createTagView; a null value is passed through as
     * is.
     */
    private var traceId : String? = null
    private val pickTimeOutTip : BtsIconTextView
    private val pickTimeOutTipBg : View
    init {
        inflate(context, R.layout.bts_pre_driver_time_view, this)
        orderTimeTextView = findViewById(R.id.bts_pre_drv_order_time_tv)
        orderTimeTag = findViewById(R.id.bts_pre_drv_order_time_tag)
        orderTimeDesc = findViewById(R.id.bts_pre_drv_order_time_desc)
        orderNoteFlowLayout = findViewById(R.id.bts_pre_drv_order_note)

        pickTimeOutTip = findViewById(R.id.bts_pre_dv_pick_time_out_tip)
        pickTimeOutTipBg = findViewById(R.id.bts_pre_dv_pick_time_out_tip_bg)

    }

    /**
     * Style is applied before content, so every bind resets sizes and margins even when only the
     * data changed.
     */
    fun bind(info: BtsDetailModelV2.Card.CardInfo?, isInvite : Boolean) {
        updateInviteState(isInvite)
        bindCardInfo(info)
    }

    /**
     * Style is reapplied on every call, whether or not the flag differs from mCurrentInviteState.
     */
    private fun updateInviteState(isInvite: Boolean) {
        val state = isInvite
        val refreshUi : Boolean = mCurrentInviteState == state
        mCurrentInviteState = state
        applyInviteStyle(isInvite)
    }

    private fun applyInviteStyle(isInvite: Boolean) {

        //时间标签字体大小：邀约单14，否则20
        val tagTimeSize: Float
        //描述图标宽高：邀约单12dp，否则14dp
        val bosIconSize : Int
        //描述字体大小
        val bossDescSize: Float
        //备注标签上边距
        val orderNoteMarginTopDp : Int
        // The branch value is the order time text size, 14 for invite and 18 otherwise; dp values
        // are converted to pixels here so the layout params below receive pixel sizes.
        val orderTimeSize= if (isInvite){
            bosIconSize = ViewUtils.dp(context, 12f)
            tagTimeSize= 14f
            bossDescSize = 9f
            orderNoteMarginTopDp =  ViewUtils.dp(context, 4f)
            14f
        } else {
            bosIconSize = ViewUtils.dp(context, 14f)
            tagTimeSize = 20f
            bossDescSize = 11f
            orderNoteMarginTopDp =  ViewUtils.dp(context, 5f)
            18f
        }
        orderTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, orderTimeSize)
        orderTimeTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTimeSize)
        orderTimeDesc.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bossDescSize)

        //调整大小
        val iconLayout = orderTimeDesc.img.layoutParams
        // Icon size is changed only when the image already has layout params, and reassigning them
        // triggers a new layout.
        if (iconLayout != null) {
            iconLayout.width = bosIconSize
            iconLayout.height = bosIconSize
            orderTimeDesc.img.layoutParams = iconLayout
        }

        val orderNoteLayoutParams =orderNoteFlowLayout.layoutParams
        // Top margin is set only when the flow layout's params support margins.
        if (orderNoteLayoutParams is MarginLayoutParams){
            orderNoteLayoutParams.topMargin = orderNoteMarginTopDp
            orderNoteFlowLayout.layoutParams = orderNoteLayoutParams
        }
    }

    private fun bindCardInfo(info: BtsDetailModelV2.Card.CardInfo?) {
        // With no info the four content views are hidden, but the pick-up tip keeps whatever it
        // last showed.
        if (info == null) {
            ViewUtils.gone(orderTimeTextView, orderTimeTag, orderTimeDesc, orderNoteFlowLayout)
            return
        }
        PickUpTipBinder.bind(pickTimeOutTipBg , pickTimeOutTip , info.pickUpTip)
        //出发时间及时间标签
        TextViewUtils.bindText(orderTimeTextView, info.setupTimeTxt, true)
        TextViewUtils.bindText(orderTimeTag, info.setupTimeTag, true)
        //出发时间描述
        val timeDesc = info.setupTimeDesc
        // A null description and one that reports itself empty both hide the row.
        if (timeDesc != null) {
            if (timeDesc.isEmpty()) {
                ViewUtils.gone(orderTimeDesc)
            } else {
                ViewUtils.visible(orderTimeDesc)
                timeDesc.bindView(orderTimeDesc.tv, orderTimeDesc.img, 0, null)
            }
        } else {
            ViewUtils.gone(orderTimeDesc)
        }

        //订单标签流式布局
        if (!ListUtils.isEmpty(info.orderTags)) {
            orderNoteFlowLayout.removeAllViews()
            ViewUtils.visible(orderNoteFlowLayout)
            orderNoteFlowLayout.setMaxRows(2)
            // Null tags are skipped, and tags with no usable icon yield null and add nothing, so
            // the row can be visible yet empty.
            for (tag in info.orderTags!!.filterNotNull()) {
                val view = OrderTagFactory.createTagView(context, tag, traceId)
                if (view != null) {
                    orderNoteFlowLayout.addView(view)
                }
            }
        } else {
            ViewUtils.gone(orderNoteFlowLayout)
        }
    }
    fun setTraceId(traceId : String?){
        this.traceId= traceId;
    }

    companion object OrderTagFactory {

        //优先使用本地图标资源，否则按url加载；两者都没有时上报并返回null
        fun createTagView(context: Context, orderTag: BtsDetailModelV2.Card.OrderTag , traceId: String?): ImageView? {
            val drawableId = OrderTagIcons.getResId(orderTag.iconRes)
            // Resource id 0 means no bundled icon; only when iconUrl is also empty is the miss
            // reported with the current traceId and no view made.
            if (drawableId == 0 && TextUtils.isEmpty(orderTag.iconUrl)) {
                Logger.trace()
                        .event("tech_beat_pre_order_tag_miss_res")
                        .add("icon_res", orderTag.iconRes)
                        .add("from_source", "302")
                        .add("trace_id", traceId)
                        .report()
                return null
            }
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.FIT_CENTER

            // Whenever decoding gives no bitmap, as for id 0, the view loads iconUrl instead.
            val decodeResource = BitmapFactory.decodeResource(context.resources , drawableId)

            if (decodeResource != null) {
                view.setImageBitmap(decodeResource)
            } else {
                ImageLoader2.with(context).load(orderTag.iconUrl, view)
            }


            // Each icon is 14dp high, takes its width from its content, and keeps a 5dp gap to the
            // next icon.
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(context, 14f))
            params.rightMargin = ViewUtils.dp(context, 5f)
            view.layoutParams = params
            return view
        }
    }
}
