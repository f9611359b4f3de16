/*
 * Shows one stop of the trip plan, with a title, a description and an optional route-preview link.
 * It implements PlanStop so the parent plan layout can ask it for its anchor view, its state and
 * whether it is the current stop. bind must run before those queries, because they read the fields
 * that bind sets.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.base.v.v.PlanStop
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel

class SprPsgDetailPlanItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), PlanStop {

    private val titleView: TextView
    private val descView: TextView
    private val previewView: TextView
    /**
     * Set from isCurrent, not from the stop's position. isCurrent() returns it to the parent.
     */
    private var last = false
    /**
     * True for stops before the current one. getState maps it to 1 or 0 to pick the colours.
     */
    private var selected = false

    /**
     * These accessors expose the text views directly, so the caller can restyle them.
     */
    fun getMTitle(): TextView = titleView

    fun getMDesc(): TextView = descView

    fun getMPreview(): TextView = previewView

    init {
        inflate(context, R.layout.spr_psg_detail_plan_item_view, this)
        titleView = findViewById(R.id.spr_psg_detail_plan_item_title)
        descView = findViewById(R.id.spr_psg_detail_plan_item_desc)
        previewView = findViewById(R.id.spr_psg_route_preview)
    }

    /**
     * When isSelected is true, the title and preview switch to the hint colour. This greys out
     * stops that come before the current one.
     */
    fun bind(planDetail: SprPsgDetailModel.PlanDetail, isSelected: Boolean, callback: SprPlanDetailLayout.OnChildEventListener) {
        titleView.setTextColor( if(isSelected) ContextCompat.getColor(context, R.color.bts_palette_text_hint) else ContextCompat.getColor(context, R.color.bts_palette_text_major))
        previewView.setTextColor( if(isSelected) ContextCompat.getColor(context, R.color.bts_palette_text_hint) else ContextCompat.getColor(context, R.color.bts_palette_text_light))
        // The whole item becomes clickable only when a preview exists. The click reports
        // previewSta, not the preview text.
        planDetail.preview?.let {
            setOnClickListener { view ->
                callback.onChildEvent(view, planDetail.previewSta)
            }
            TextViewUtils.setRichInfo(previewView, it)
        }
        TextViewUtils.setRichInfo(titleView, planDetail.title)
        TextViewUtils.setRichInfo(descView, planDetail.desc)

        last = planDetail.isCurrent == 1
        selected = isSelected
    }

    override fun getView(): View = this

    /**
     * The title is the view the parent uses to position this stop's marker.
     */
    override fun getTopView(): View? = titleView

    override fun getState(): Int = if (selected) 1 else 0

    override fun isCurrent(): Boolean  = last
}
