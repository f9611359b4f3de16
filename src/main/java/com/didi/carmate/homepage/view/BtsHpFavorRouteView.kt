/*
 * Shows a favorite route's from and to names, in one of two layouts. When routeNumber is above 1,
 * it uses a compact layout with a show-more link; otherwise it uses a single-route layout. The two
 * click listeners set up in init read the route, interceptor and tracing flag that bind stores. A
 * content click dispatches routeInfo.pubScheme, and a show-more click dispatches more.scheme. Each
 * click first asks the interceptor, then reports a numbered event. traceEvent maps event codes 1
 * to 4 onto tracer names and reports nothing unless bind enabled tracing.
 */
package com.didi.carmate.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.resources.R
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.homepage.model.FavorRoute
import com.didi.carmate.microsys.Logger

/**
 * 收藏路线布局
 *
 */
class BtsHpFavorRouteView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object

    private val contentLayout: ConstraintLayout
    private val fromView: TextView
    private val toView: TextView
    private val showMoreView: TextView

    /**
     * This is consulted before either click is handled; returning true stops that click.
     */
    private var clickListener: ClickInterceptor? = null
    private var favorRoute: FavorRoute? = null
    /**
     * Starts false, so no events are reported before bind.
     */
    private var traceEnabled: Boolean = false

    init {
        View.inflate(context, R.layout.bts_hp_pub_favor_route_view, this)
        contentLayout = findViewById(R.id.favor_route_content_layout)
        fromView = findViewById(R.id.favor_route_from)
        toView = findViewById(R.id.favor_route_to)
        showMoreView = findViewById(R.id.favor_route_show_more)

        // Show-more click: reports event 4, then dispatches more.scheme. A null more or a null
        // scheme ends the click after tracing, with no navigation.
        showMoreView.setOnClickListener(object : SafeClickListener() {
            override fun doClick(v: View?) {
                if (clickListener?.interceptClick(false) == true) return

                traceEvent(4)
                var scheme: String? = null
                favorRoute?.also {
                    it.more?.also {
                        scheme = it.scheme
                        if (scheme != null) {
                            Dispatcher.getInstance().dispatch(context, scheme)
                            return
                        }
                    }
                }
            }
        })

        // Content click: reports event 2 and dispatches routeInfo.pubScheme when it is non-null.
        contentLayout.setOnClickListener(object : SafeClickListener() {
            override fun doClick(v: View?) {
                if (clickListener?.interceptClick(false) == true) return

                traceEvent(2)
                var scheme: String? = null
                favorRoute?.also {
                    it.routeInfo?.also {
                        scheme = it.pubScheme
                        if (scheme != null) {
                            Dispatcher.getInstance().dispatch(context, scheme)
                            return
                        }
                    }
                }
            }
        })
    }

    /**
     * The content layout is shown again on every bind. For example, a routeNumber of 3 picks the
     * multi-route layout, while 0 or 1 picks the single-route one.
     */
    fun bind(favorRoute: FavorRoute, traceEnabled: Boolean, iClick: ClickInterceptor) {
        this.clickListener = iClick
        this.favorRoute = favorRoute
        this.traceEnabled = traceEnabled

        ViewUtils.show(contentLayout)
        if (favorRoute.routeNumber > 1) {
            bindMultiRoute(favorRoute.routeInfo)
        } else {
            bindSingleRoute(favorRoute.routeInfo)
        }
    }

    /**
     * Reports event 1 and hides show-more. Names longer than 10 characters are cut: a 12-character
     * name shows its first 10 characters followed by "...". A null name leaves the text empty.
     */
    private fun bindSingleRoute(route: BtsHomeFavorRoute?) {
        traceEvent(1)
        ViewUtils.hide(showMoreView)
        fromView.text = route?.fromNameDisplay?.run {
            if (length > 10) {
                truncateText(10, this)
            } else {
                this
            }
        }
        toView.text = route?.toNameDisplay?.run {
            if (length > 10) {
                truncateText(10, this)
            } else {
                this
            }
        }
    }

    /**
     * substring needs the content to be at least showSize long. Both callers only call this when
     * the length is greater than showSize.
     */
    private fun truncateText(showSize: Int, content: String): String {
        return StringUtils2.concat(content.substring(0, showSize), "...")
    }

    /**
     * Reports events 1 and 3 and shows show-more, with a tighter limit of 5 characters. For
     * example, "ABCDEFG" becomes "ABCDE...".
     */
    private fun bindMultiRoute(route: BtsHomeFavorRoute?) {
        traceEvent(1)
        traceEvent(3)
        ViewUtils.show(showMoreView)
        fromView.text = route?.fromNameDisplay?.run {
            if (length > 5) {
                truncateText(5, this)
            } else {
                this
            }
        }
        toView.text = route?.toNameDisplay?.run {
            if (length > 5) {
                truncateText(5, this)
            } else {
                this
            }
        }
    }

    /**
     * Any code outside 1 to 4 yields no name, so nothing is reported.
     */
    fun traceEvent(eventType: Int) {
        if (!traceEnabled) return

        val eventName = when (eventType) {
            1 -> {
                "beat_d_wait_route_collect_sw"
            }
            2 -> {
                "beat_d_wait_route_collect_ck"
            }
            3 -> {
                "beat_d_more_route_collect_sw"
            }
            4 -> {
                "beat_d_more_route_collect_ck"
            }
            else -> null
        }
        eventName?.also {
            val tracker = Logger.getTracer().newEvent(it)
                    .add("route_num", favorRoute?.routeNumber)
            tracker.report()
        }
    }
}
