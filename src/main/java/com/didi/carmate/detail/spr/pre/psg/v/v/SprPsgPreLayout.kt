/*
 * Builds a vertical half-page layout from one SprPsgPreDetailModel. The constructor inflates the
 * layout and caches its child views. bind() then fills the top image, title, plan summary, plan
 * detail list and user card, and hides any section whose data is missing. Plan detail clicks go to
 * the caller's OnChildEventListener. IM clicks are posted to the ActionClickEvent view model of
 * the hosting FragmentActivity. setHeadAlpha fades the white backdrop behind the top image, and
 * scrollView is public so callers can observe or drive scrolling.
 */
package com.didi.carmate.detail.spr.pre.psg.v.v

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.utils.CollectionUtil
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.widget.BtsClickFactory
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.util.BtsImHelper
import com.didi.carmate.detail.base.vm.ActionClickEvent
import com.didi.carmate.detail.net.model.BtsUserInfoModel
import com.didi.carmate.detail.spr.base.v.v.SprPlanDetailLayout
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.detail.view.widget.BtsThreeTextView

class SprPsgPreLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val topImage: ImageView
    private val topImageBg: View
    private val titleView: BtsThreeTextView
    private val simplePlanView: SprPsgPreSimplePlan
    private val userInfoView: SprPsgPreUserInfoView
    private val planDetailLayout: SprPsgPrePlanDetailLayout
    val scrollView: NestedScrollView

    init {
        // Inflating with this as root attaches the children directly, so every findViewById below
        // must come after this call.
        View.inflate(context, DetailResources.layout.bts_spr_psg_pre_half_layout, this)
        orientation = VERTICAL
        topImage = findViewById(DetailResources.id.bts_spr_psg_pre_top_img)
        topImageBg = findViewById(DetailResources.id.bts_spr_psg_pre_top_img_bg)
        titleView = findViewById(DetailResources.id.bts_spr_psg_pre_title)
        simplePlanView = findViewById(DetailResources.id.bts_spr_psg_pre_simple_plan)
        userInfoView = findViewById(DetailResources.id.spr_psg_pre_user_view)
        planDetailLayout = findViewById(DetailResources.id.spr_psg_pre_plan_detail_layout)
        scrollView = findViewById(DetailResources.id.spr_psg_pre_sl)
    }

    /**
     * Can be called again with new data. Each section is explicitly shown or hidden on every call,
     * so sections hidden by an earlier bind come back when their data arrives.
     */
    fun bind(data: SprPsgPreDetailModel, callback: SprPlanDetailLayout.OnChildEventListener) {
        // The image loads only when headUrl is non-null; the drawable passed as the last argument
        // fills the view until then.
        data.title?.headUrl?.let {
            ImageLoader2.with(context).load(it, topImage, DetailResources.drawable.bts_spr_psg_pre_top_img)
        }

        if (data.hasTitle()) {
            DensityUtils.show(titleView)
            titleView.bindData(
                data.title?.prefix,
                data.title?.station,
                data.title?.suffix
            )
        } else {
            DensityUtils.hide(titleView)
        }

        // The plan summary is shown only when plan is non-null; otherwise the view is hidden.
        data.plan?.let {
            DensityUtils.show(simplePlanView)
            simplePlanView.bindPlan(it)
        } ?: DensityUtils.hide(simplePlanView)

        // The detail list is hidden when it is null or empty, and otherwise handed to
        // planDetailLayout together with the caller's callback.
        if (data.planDetail == null || data.planDetail.isNullOrEmpty()) {
            DensityUtils.hide(planDetailLayout)
        } else {
            DensityUtils.show(planDetailLayout)
            planDetailLayout.bindPlanDetails(data.planDetail!!, callback)
        }

        // The user card carries two click paths: a profile listener built from the order id, the
        // user id and the order status string, and the IM listener below.
        data.userInfo?.let {
            DensityUtils.show(userInfoView)
            userInfoView.bindUserInfo(
                it,
                BtsClickFactory.createUserInfoClickListener(
                    CollectionUtil.getActivity(context),
                    data.getOrderId(),
                    it.id,
                    "100410",
                    data.getOrderStatue().toString(),
                    null
                ),
                object : BtsImHelper.OnImClickListener {
                    override fun onImClick(view: View?, user: BtsUserInfoModel): Boolean {
                        // Without IM data nothing is posted. Both paths return false.
                        if (user.im == null) return false
                        DensityUtils.getFragmentActivity(this@SprPsgPreLayout)?.let {
                            // Sets type to "im" on the user's own im object before posting it, so
                            // the model passed to the view model is changed in place.
                            user.im?.apply { type = "im" }
                                ?.let { it1 -> ViewModelProviders.of(it).get(ActionClickEvent::class.java).imEvent.b(it1) }
                        }
                        return false
                    }
                })
        } ?: DensityUtils.hide(userInfoView)
    }

    /**
     * Alpha is scaled to 0–255 and truncated, so 0.5 gives 127. The colour stays pure white and
     * only its opacity changes.
     */
    fun setHeadAlpha(alpha: Float) {
        topImageBg.setBackgroundColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))
    }
}
