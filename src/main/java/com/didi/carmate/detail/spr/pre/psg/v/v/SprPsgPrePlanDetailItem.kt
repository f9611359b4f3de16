/*
 * Shows one stop of a plan: a title, a tag and a description, plus an optional route preview. It
 * also acts as a PlanStop for the enclosing plan detail layout. bind() records the stop's stage so
 * that getState can report it. It then hides the text views when the stop has no data, or binds
 * them otherwise. A click on the description goes to the caller's OnChildEventListener together
 * with the stop's previewSta value.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.utils.DensityUtils
import com.didi.galrotra.common.widget.BtsIconTextView
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.spr.base.v.v.PlanStop
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.widget.ui.BtsTextView

open class SprPsgPrePlanDetailItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlanStop {

    private val titleView: BtsTextView
    private val tagView: BtsTextView
    private val descView: BtsIconTextView
    private val previewView: TextView

    /**
     * Holds the last bound planDetail.stage, which getState returns to the parent layout. It is 0
     * until bind is called.
     */
    private var stage = 0

    init {
        View.inflate(context, DetailResources.layout.spr_psg_pre_plan_detail_item, this)
        titleView = findViewById(DetailResources.id.spr_psg_pre_plan_detail_title)
        tagView = findViewById(DetailResources.id.spr_psg_pre_plan_detail_tag)
        descView = findViewById(DetailResources.id.spr_psg_pre_plan_detail_desc)
        previewView = findViewById(DetailResources.id.spr_psg_pre_route_preview)
    }

    fun bind(
        planDetail: SprPsgPreDetailModel.PlanDetail,
        callback: SprPlanDetailLayout.OnChildEventListener
    ) {
        // Stored before the empty check, so even an empty stop reports its stage.
        stage = planDetail.stage

        // An empty stop hides the title, tag and description and returns early. Otherwise all
        // three are shown again, so a reused item recovers from an earlier empty bind.
        if (planDetail.isEmptyData()) {
            DensityUtils.hide(titleView)
            DensityUtils.hide(tagView)
            DensityUtils.hide(descView)
            return
        } else {
            DensityUtils.show(titleView)
            DensityUtils.show(tagView)
            DensityUtils.show(descView)
        }
        planDetail.title?.bindView(titleView)
        planDetail.tag?.bindView(tagView)

        val desc = planDetail.desc

        // The description is bound only when it exists and is not empty; otherwise descView is
        // hidden.
        if (desc != null && !desc.isEmpty) {
            // Only a gradient description fixes descView to 55dp and may show the preview. The
            // preview appears only when it is non-null and non-empty. Assigning layoutParams back,
            // rather than just changing the height, makes the view apply the new size.
            if (desc.isHaveGradientBg) {
                descView.layoutParams.apply { height = DensityUtils.dpToPx(55) }.let {
                    descView.layoutParams = it
                }
                planDetail.preview?.let {
                    if (!it.isEmpty) {
                        DensityUtils.show(previewView)
                        it.bindView(previewView)
                    } else DensityUtils.hide(previewView)
                } ?: DensityUtils.hide(previewView)
            }

            // The click listener passes descView and planDetail.previewSta to the callback. The
            // icon id becomes 0 when IconMapper finds no match for iconRes.
            desc.bindView(
                descView,
                View.OnClickListener {
                    callback.onChildEvent(
                        descView,
                        planDetail.previewSta
                    )
                },
                IconMapper.mapIconRes(desc.iconRes) ?: 0
            )
        } else {
            DensityUtils.hide(descView)
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * The parent layout treats the title view as the stop's top anchor.
     */
    override fun getTopView(): View {
        return titleView
    }

    override fun getState(): Int {
        return stage
    }

    override fun isHeader(): Boolean {
        return false
    }

}
