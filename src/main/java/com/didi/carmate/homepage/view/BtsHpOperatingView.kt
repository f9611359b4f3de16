/*
 * A row of operating items shown on the home page. A one-cell shimmer fills the content container
 * from construction until bindData runs. bindData stops the shimmer and clears it, then inflates
 * one equally weighted item view per OpItem, logging a show event for each when tracing is on.
 * Each item stores its OpItem in the view tag. The click handler reads the tag back, checks the
 * shared ClickInterceptor, logs a click event and opens the item's scheme through the Dispatcher.
 */
package com.didi.carmate.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm as BtsGlobalConfigVm
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout
import com.didi.carmate.resources.R
import com.didi.carmate.homepage.model.OpItem
import com.didi.carmate.microsys.Logger
import androidx.constraintlayout.widget.ConstraintLayout

class BtsHpOperatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var contentLayout: LinearLayout?
    private var shimmerLayout: BtsShimmerLayout? = null
    private var clickInterceptor: ClickInterceptor? = null
    private var traceEnabled = false

    init {
        inflate(context, R.layout.bts_hp_pub_operating_view, this)
        contentLayout = findViewById(R.id.operating_content_view)
        initShimmer()
    }

    private fun initShimmer() {
        // A single placeholder cell is used, drawn with the operating background color.
        shimmerLayout =
            ShimmerConfigurable().create(context, 1, R.color.bts_hp_operating_view_bg_color)
        shimmerLayout?.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        contentLayout?.addView(shimmerLayout)
        shimmerLayout?.startShimmer()
    }

    fun bindData(
        operatingList: List<OpItem>?,
        traceEnabled: Boolean,
        clickInterceptor: ClickInterceptor
    ) {
        this.clickInterceptor = clickInterceptor
        this.traceEnabled = traceEnabled
        shimmerLayout?.stopShimmer()
        // This also removes the shimmer view, so the loading placeholder is gone after the first
        // bind.
        contentLayout?.removeAllViews()
        // The first item gets no placeholder view and every later item shows one. For example,
        // with three items, the second and third show the place_holder view.
        var showPlaceHolder = false
        // A null or empty list leaves the container empty, and its visibility is not changed here.
        operatingList?.forEach { item ->
            traceItemShow(TYPE_SHOW, item)
            addItemView(item, showPlaceHolder)
            showPlaceHolder = true
        }
    }

    private fun addItemView(item: OpItem, showPlaceHolder: Boolean) {
        ViewUtils.show(contentLayout)
        // Weight 1 on every item gives each an equal share of the row width.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        val itemView = inflate(context, R.layout.operating_item_view, null).apply {
            tag = item
            if (showPlaceHolder) {
                ViewUtils.show(findViewById(R.id.place_holder))
            }
            bindDesc(item, this)
            ImageLoader2.with(this@BtsHpOperatingView.context)
                .load(item.mIcon, findViewById<android.widget.ImageView>(R.id.operating_image))
            setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    if (clickInterceptor?.shouldIntercept(false) == true) {
                        return
                    }
                    // A non-null cast; the tag is always set to the OpItem when the view is
                    // inflated above.
                    val tagItem = v?.tag as OpItem
                    // The click event is logged before opening the scheme, and only while
                    // traceEnabled is set.
                    traceItemShow(TYPE_CLICK, tagItem)
                    Dispatcher.getInstance().open(this@BtsHpOperatingView.context, tagItem.mScheme)
                }
            })
            layoutParams = params
        }
        contentLayout?.addView(itemView)
    }

    private fun bindDesc(item: OpItem, view: View) {
        val textView = view.findViewById<TextView>(R.id.operating_text)
        item.mDesc?.bindView(textView)
    }

    private fun traceItemShow(type: Int, item: OpItem?) {
        if (!traceEnabled) {
            return
        }
        Logger.getInstance().event("beat_x_yung")
            .add("type", type)
            .add("mk_id", item?.mkID)
            .add(
                "role",
                if (BtsGlobalConfigVm.getInstance().getRole() == 0) 1 else 2
            )
            .add("channalID", item?.channelID)
            .add("page_front_type", 2)
            .send()
    }

    companion object {
        /**
         * Values sent as the type field of the trace event: 2 for a show, 1 for a click.
         */
        private const val TYPE_SHOW = 2
        private const val TYPE_CLICK = 1
    }
}
