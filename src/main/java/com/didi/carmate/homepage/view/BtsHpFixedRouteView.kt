/*
 * A home-page card that lays out fixed routes side by side in a horizontal content container. It
 * shows a shimmer placeholder from construction until bindData runs. bindData stops and removes
 * that placeholder, then shows one of three things: the route items, a single add button, or the
 * empty text. Before any item is inflated, applySizeByCount writes shared margin and
 * maximum-length fields, and bindIcon, bindTitle and bindContent read those fields for every item,
 * so the sizing step must come first. Item clicks go through the ClickInterceptor and then reach
 * the listener as either an edit or a click.
 */
package com.didi.carmate.homepage.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRoute
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRouteList
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout
import com.didi.carmate.resources.R
import com.didi.carmate.framework.utils.StringUtils2 as StringUtils
import com.didi.carmate.homepage.FixedRouteListener
import com.didi.carmate.microsys.Logger

class BtsHpFixedRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the shimmer first and later the route items or the add button; emptyText is shown in
     * its place when there is nothing to list.
     */
    private var contentLayout: LinearLayout?
    private var emptyText: TextView?
    private var shimmerLayout: BtsShimmerLayout? = null

    /**
     * The fields from here to titleMaxEms are written by applySizeByCount and read while each item
     * is bound. They keep their values across bindData calls.
     */
    private var contentPaddingRight = 0
    private var iconLeftMargin = 0
    private var titleLeftMargin = 0
    /**
     * True only for a single route, where the item wraps its content instead of sharing the width
     * by weight.
     */
    private var compactMode = false
    private var contentMaxEms = 0
    private var titleMaxEms = 0

    private var listener: FixedRouteListener? = null
    /**
     * Kept so that traceRouteShow can report the total route count with each item.
     */
    private var routeListData: BtsHomeFixedRouteList? = null
    private var clickInterceptor: ClickInterceptor? = null
    private var traceEnabled = false

    init {
        inflate(context, R.layout.bts_hp_pub_fixed_route_view, this)
        contentLayout = findViewById(R.id.fixed_content_view)
        emptyText = findViewById(R.id.fixed_route_empty_text)
        initShimmer()
    }

    private fun initShimmer() {
        // The placeholder draws ITEM_COUNT (3) skeleton items on the content background.
        shimmerLayout = ShimmerConfigurable().create(context, ITEM_COUNT, R.drawable.bts_hp_pub_content_bg)
        shimmerLayout?.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        contentLayout?.addView(shimmerLayout)
        shimmerLayout?.startShimmer()
    }

    fun bindData(
        routeList: BtsHomeFixedRouteList?,
        listener: FixedRouteListener?,
        traceEnabled: Boolean,
        clickInterceptor: ClickInterceptor
    ) {
        this.clickInterceptor = clickInterceptor
        this.traceEnabled = traceEnabled
        // removeAllViews also removes the shimmer view itself, so the placeholder does not return
        // on later binds.
        shimmerLayout?.stopShimmer()
        contentLayout?.removeAllViews()

        this.listener = listener
        // A null list goes straight to the empty text, and the stored routeListData is left
        // unchanged.
        if (routeList != null) {
            renderRoutes(routeList)
        } else {
            ViewUtils.hide(contentLayout)
            ViewUtils.show(emptyText)
        }
    }

    private fun renderRoutes(routeList: BtsHomeFixedRouteList) {
        routeListData = routeList
        val routes = routeList.routeList
        // A null routes list counts as 0 and follows the same path as an empty list.
        val count = routes?.size ?: 0
        if (count > 0) {
            // Must run before the items are added, because binding an item reads the sizes this
            // sets.
            applySizeByCount(count)
            ViewUtils.hide(emptyText)
            ViewUtils.show(contentLayout)
            routes?.forEach { addRouteItem(it) }
        } else {
            // With no routes, a single add button is shown only when canAdd is 1; applySizeByCount
            // is not called on this path.
            if (routeList.canAdd == 1) {
                ViewUtils.show(contentLayout)
                addAddButton()
            } else {
                ViewUtils.hide(contentLayout)
                ViewUtils.show(emptyText)
            }
        }
    }

    private fun addAddButton() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val itemView = inflate(context, R.layout.add_fixed_route_view, null)
        params.leftMargin = DensityUtils.dp(12)
        itemView.findViewById<ConstraintLayout>(R.id.add_fixed_layout)
            ?.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    // When the interceptor returns true, the click is dropped and the listener is
                    // not called.
                    if (clickInterceptor?.shouldIntercept(false) == true) {
                        return
                    }
                    // Passing null sends the listener's onRouteClick with no route.
                    onRouteClick(null)
                }
            })
        itemView.layoutParams = params
        contentLayout?.addView(itemView)
    }

    private fun addRouteItem(route: BtsHomeFixedRoute) {
        // One show event is logged for each item as it is added, but only while traceEnabled is
        // set.
        traceRouteShow(route)
        val params = if (compactMode) {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        } else {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
        }
        params.leftMargin = DensityUtils.dp(12)
        val itemView = inflate(context, R.layout.fixed_route_item_view, null).apply {
            bindIcon(this, route)
            bindTitle(this, route)
            bindContent(this, route)
            // The route is stored in the tag and read back by the click handler below.
            tag = route
            setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View?) {
                    if (clickInterceptor?.shouldIntercept(false) == true) {
                        return
                    }
                    // The nullable cast turns a missing tag into null, which onRouteClick treats
                    // as a plain click.
                    val item = v?.tag as BtsHomeFixedRoute?
                    onRouteClick(item)
                }
            })
            layoutParams = params
        }
        contentLayout?.addView(itemView)
    }

    private fun onRouteClick(route: BtsHomeFixedRoute?) {
        // Edit is chosen only for type 1 with a non-empty routeId. A type 1 route without an id, a
        // route of any other type, and null all go to onRouteClick.
        if (route != null && route.type == 1 && !route.routeId.isNullOrEmpty()) {
            listener?.onRouteEdit(route, traceEnabled)
        } else {
            listener?.onRouteClick(route, traceEnabled)
        }
    }

    private fun bindIcon(view: View, model: BtsHomeFixedRoute) {
        val imageView = view.findViewById<ImageView>(R.id.fixed_route_image)
        (imageView.layoutParams as LayoutParams).leftMargin = iconLeftMargin
        ImageLoader2.with(context).load(model.icon, imageView)
    }

    private fun bindTitle(view: View, model: BtsHomeFixedRoute) {
        val textView = view.findViewById<TextView>(R.id.fixed_route_title)
        (textView.layoutParams as LayoutParams).leftMargin = titleLeftMargin
        textView.maxEms = titleMaxEms
        // For type 1 the title is the alias, or null when there is no alias. Every other type
        // shows the fixed add-route title.
        textView.text = when (model.type) {
            1 -> {
                val text = model.alias?.let {
                    // Length is counted in characters against the ems value. For example, with
                    // titleMaxEms 5, "ABCDEFG" becomes "ABCDE...".
                    if (it.length > titleMaxEms) {
                        StringUtils.concat(it.substring(0, titleMaxEms), "...")
                    } else {
                        it
                    }
                }
                text
            }
            else -> ResUtils.getString(R.string.bts_add_fixed_route_title)
        }
    }

    private fun bindContent(view: View, model: BtsHomeFixedRoute) {
        val textView = view.findViewById<TextView>(R.id.fixed_route_content)
        (textView.layoutParams as LayoutParams).leftMargin = iconLeftMargin
        textView.maxEms = contentMaxEms
        textView.setPadding(0, 0, contentPaddingRight, 0)
        textView.text =
            if (!TextUtils.isEmpty(model.routeId) && !TextUtils.isEmpty(model.toName)) {
                val toName = model.toName?.let {
                    if (it.length > contentMaxEms) {
                        StringUtils.concat(it.substring(0, contentMaxEms), "...")
                    } else {
                        it
                    }
                }
                toName
            } else {
                // Without a destination, non-type-1 routes show the add prompt and type 1 routes
                // show the click-to-edit prompt.
                if (model.type != 1) {
                    ResUtils.getString(R.string.bts_add_fixed_route)
                } else {
                    ResUtils.getString(R.string.bts_home_drv_fixed_route_click_to_edit)
                }
            }
    }

    private fun applySizeByCount(count: Int) {
        // Reset on each call so that compact mode applies only to the single-route case.
        compactMode = false
        // Counts 1 to 3 fall through to the common padding and margins at the end. Count 4 sets
        // tighter values of its own and returns early. Other counts keep the ems values from an
        // earlier call, or 0 initially, and get the common margins.
        when (count) {
            1 -> {
                compactMode = true
                titleMaxEms = 15
                contentMaxEms = 18
            }
            2 -> {
                titleMaxEms = 8
                contentMaxEms = 11
            }
            3 -> {
                titleMaxEms = 5
                contentMaxEms = 7
            }
            4 -> {
                iconLeftMargin = DensityUtils.dp(7)
                titleLeftMargin = DensityUtils.dp(3)
                titleMaxEms = 3
                contentMaxEms = 5
                contentPaddingRight = DensityUtils.dp(6)
                return
            }
        }
        contentPaddingRight = DensityUtils.dp(8)
        iconLeftMargin = DensityUtils.dp(12)
        titleLeftMargin = DensityUtils.dp(5)
    }

    private fun traceRouteShow(route: BtsHomeFixedRoute) {
        if (!traceEnabled) {
            return
        }
        // route_type falls back to 3 when routeType is empty.
        Logger.getInstance()
            .event("beat_d_homepage_route_sw")
            .add("route_num", routeListData?.routeList?.size)
            .add("fixed_route_id", route.routeId)
            .add("route_label", route.alias)
            .add("recomm_route_id", route.label)
            .add("route_type", if (TextUtils.isEmpty(route.routeType)) 3 else route.routeType)
            .add("page_front_type", 2)
            .send()
    }

    companion object {
        private const val ITEM_COUNT = 3
    }
}
