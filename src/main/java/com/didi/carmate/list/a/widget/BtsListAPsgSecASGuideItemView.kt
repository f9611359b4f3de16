/*
 * Shows a row of setting items from a BtsListSetInfoModel, plus a modify entry that opens the
 * model's accept scheme. bindData stores the model, rebuilds the rows through renderSettingItems
 * and, if the model has content, subscribes the view to EventBus. A SettingUpdateEvent then
 * refills that same content list, records extra params and re-renders the rows.
 * onDetachedFromWindow unsubscribes. A click on the modify entry adds scene_id and any recorded
 * extra params to the scheme, dispatches it and then notifies the callback.
 */
package com.didi.carmate.list.a.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.event.OrderRouteEvents
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.utils.event.EventBusHelper
import com.didi.carmate.framework.utils.BtsStringBuilder
import com.didi.carmate.list.R
import com.didi.carmate.list.a.model.BtsListSetInfoModel
import com.didi.carmate.list.util.SettingItemRenderer
import com.didi.carmate.widget.ui.BtsShapes
import com.didi.carmate.widget.ui.ShapeBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BtsListAPsgSecASGuideItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                               defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    interface ModifyClickCallback {
        fun onModifyClicked()
    }

    lateinit var setInfoContainer: LinearLayout // 设置信息容器

    lateinit var modifyTv: TextView // 修改入口

    /**
     * Current model; the event handler clears and refills its content list in place, so anyone
     * holding the same model instance sees those changes.
     */
    var mSetInfo: BtsListSetInfoModel? = null

    var callback: ModifyClickCallback? = null

    /**
     * Extra params from the latest SettingUpdateEvent, appended to the scheme on click; cleared
     * when a different model instance is bound.
     */
    private var extraParams: String? = null

    init {
        inflate(context, R.layout.bts_list_a_psg_sec_auto_strive_guide_item_view, this)
        initViews()
    }

    private fun initViews() {
        setInfoContainer = findViewById(R.id.bts_list_setting_info_container)
        modifyTv = findViewById(R.id.bts_list_goto_modify)
        val shape = ShapeBuilder(context)
            .setCorner(6.0f, true)
            .setStroke(11.0f, true)
            .setShape(2)
            .setColor(R.color.bts_color_5E6266)
            .let {
                BtsShapes.create(it, 1.0f, false)
            }.build()
        modifyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, shape, null)
        modifyTv.compoundDrawablePadding = DensityUtils.dp(4f)
        modifyTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mSetInfo) {
                    // With no model or a null scheme nothing is dispatched, but the callback below
                    // still runs.
                    var nativeJump: String? = mSetInfo!!.acceptScheme
                    if (nativeJump != null) {
                        if (!TextUtils.isEmpty(nativeJump)) {
                            nativeJump = if (nativeJump.contains("?")) {
                                BtsStringBuilder.of()
                                    .append(nativeJump)
                                    .append("&")
                                    .append("scene_id")
                                    .append("=7")
                                    .toString()

                            } else {
                                BtsStringBuilder.of()
                                    .append(nativeJump)
                                    .append("?")
                                    .append("scene_id")
                                    .append("=7")
                                    .toString()

                            }
                        }
                        if (!TextUtils.isEmpty(extraParams)) {
                            nativeJump = if (nativeJump!!.contains("?")) {
                                BtsStringBuilder.of()
                                    .append(nativeJump)
                                    .append("&")
                                    .append("extra_params")
                                    .append("=")
                                    .append(extraParams)
                                    .toString()
                            } else {
                                BtsStringBuilder.of()
                                    .append(nativeJump)
                                    .append("?")
                                    .append("extra_params")
                                    .append("=")
                                    .append(extraParams)
                                    .toString()
                            }
                        }
                        Dispatcher.getInstance().dispatch(context, nativeJump)
                    }
                }
                callback?.onModifyClicked()
            }

        })
    }

    fun bindData(setInfo: BtsListSetInfoModel?) {
        // Identity check: rebinding the same instance keeps params received from events, while a
        // different instance clears them.
        if (this.mSetInfo !== setInfo) {
            extraParams = null
        }
        this.mSetInfo = setInfo
        renderSettingItems()
        // Subscribes only when there is content to update, and only once; unsubscribing happens on
        // detach, so a re-attached view stays unsubscribed until bindData runs again.
        if (!(mSetInfo?.content.isNullOrEmpty())
            && !EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this)
        }
    }

    private fun renderSettingItems() {
        // Cleared first so a model without content leaves the container empty rather than showing
        // old rows.
        setInfoContainer.removeAllViews()
        if (null == mSetInfo?.content) {
            return
        }
        var marginStart = 0
        val content = mSetInfo?.content
        var isFirst = true
        content?.forEach {
            // The first row gets no start margin and the rest get 6dp; isFirst flips even when
            // render returns null, so if the first item yields no view the next one added still
            // gets 6dp.
            marginStart = if (isFirst) 0 else ViewUtils.dp(context, 6f)
            val itemView =
                SettingItemRenderer.render(context, it, marginStart, 0)
            itemView?.let { view ->
                setInfoContainer.addView(view)
            }
            isFirst = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onUnHandleSettingEvent(event: OrderRouteEvents.SettingUpdateEvent) {
        extraParams = event.lastExtraParams
        // With no model or no content list, only extraParams changes and the container ends up
        // cleared.
        mSetInfo?.content?.clear()
        mSetInfo?.content?.addAll(event.items)
        renderSettingItems()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this)
        }
    }

}
