/*
 * Shows a favorite-route card on the home page. onFinishInflate inflates the layout, caches the
 * child views and wires the clicks. setData then fills the title, the "more" link and the route's
 * from, to and tags, and keeps routeInfo for later route clicks. A click on "more" opens the
 * collection list and a click on the route dispatches the route's publish scheme, each after
 * reporting a click event. An exposure event is reported only on the first setData call of each
 * instance.
 */
package com.didi.carmate.homepage.view.spr

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprDrvAreaItem
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.widget.BtsTagsLayout
import com.didi.carmate.microsys.Logger
import com.didi.carmate.res.R

class BtsHomeFavoritesView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    companion object {
        private const val URL_COLLECTION_LIST = "/beatles/favor_route"
    }

    private var titleView: View? = null

    private var titleContent: TextView? = null

    private var titleMore: TextView? = null

    private var fromText: TextView? = null

    private var toText: TextView? = null

    private var tagsLayout: BtsTagsLayout? = null

    private var routeView: ConstraintLayout? = null

    /**
     * Last non-null route passed to setData; it is read by openRoute and by the click event, so it
     * stays null until setData receives a route.
     */
    private var routeInfo: BtsHomeFavorRoute? = null

    /**
     * Set on the first setData call so that later calls do not report exposure again.
     */
    private var tracked: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The child views exist only after this inflate, and bindClickListeners must run after the
        // lookups, or the safe calls would skip attaching the listeners.
        inflate(context, R.layout.bts_home_favorites_view_layout, this)
        titleView = findViewById(R.id.bts_home_title_view)
        titleContent = findViewById(R.id.bts_home_title_content)
        titleMore = findViewById(R.id.bts_home_title_more)
        fromText = findViewById(R.id.bts_home_favor_from)
        toText = findViewById(R.id.bts_home_favor_to)
        tagsLayout = findViewById(R.id.bts_home_favor_tag_layout)
        routeView = findViewById(R.id.bts_home_favor_route_view)

        bindClickListeners()
    }

    /**
     * Title and more fall back to string resources when they have no message. When routeInfo is
     * null, the route views and the stored routeInfo keep their previous content.
     */
    fun setData(favor: BtsHomeSprDrvAreaItem.HomeFavor) {
        //title
        val title = favor.title
        if (title?.message != null) {
            title.bindView(titleContent)
        } else {
            titleContent?.text = ResUtils.getString(R.string.bts_home_favor_title)
        }
        //more
        val more = favor.more
        if (more?.message != null) {
            more.bindView(titleMore)
        } else {
            titleMore?.text = ResUtils.getString(R.string.bts_home_favor_more)
        }
        //content
        val info = favor.routeInfo
        if (info != null) {
            this.routeInfo = info
            //from
            val fromText = info.getFromNameDisplay()
            if (fromText != null) {
                this.fromText?.visibility = View.VISIBLE
                this.fromText?.text = fromText
            } else {
                this.fromText?.visibility = View.GONE
            }
            //to
            val toText = info.getToNameDisplay()
            if (toText != null) {
                this.toText?.visibility = View.VISIBLE
                this.toText?.text = toText
            } else {
                this.toText?.visibility = View.GONE
            }
            //tags
            val tags = info.getTags()
            // Tags are hidden when the route has none. The " · " argument is passed as the
            // separator.
            if (tags != null && tagsLayout != null) {
                tagsLayout?.visibility = View.VISIBLE
                tagsLayout?.setTags(tags, " · ")
            } else {
                tagsLayout?.visibility = View.GONE
            }
        }
        // The guard runs after the views are filled, so repeated calls still refresh the content.
        if (tracked) {
            return
        }
        //exp
        tracked = true
        trackExposure(favor)
    }

    private fun bindClickListeners() {
        // ck_area is 1 for the "more" link and 0 for the route card.
        titleMore?.setOnClickListener {
            trackClick(1)
            val params = HashMap<String, Any>(1)
            params["from_source"] = "101"
            Dispatcher.getInstance().dispatch(context, URL_COLLECTION_LIST, params)
        }

        routeView?.setOnClickListener {
            trackClick(0)
            openRoute()
        }
    }

    private fun openRoute() {
        // Without a stored route, a route click only reports the click event and opens nothing.
        routeInfo?.also {
            Dispatcher.getInstance().dispatch(context, it.getPubScheme())
        }
    }

    //曝光
    private fun trackExposure(favor: BtsHomeSprDrvAreaItem.HomeFavor) {
        Logger.getTracer().newEvent("beat_d_front_collect_sw")
            .add("tab_mode", getTabType())
            .add("version_mode", getVersionType())//old - 2，spr - 1
            .add("station_num", favor.routeInfo?.stationNum)
            .report()
    }

    //点击
    private fun trackClick(area: Int) {
        Logger.getTracer().newEvent("beat_d_front_collect_ck")
            .add("tab_mode", getTabType())
            .add("version_mode", getVersionType())
            .add("station_num", routeInfo?.stationNum)
            .add("ck_area", area)
            .report()
    }
}

/**
 * selectedTabDrv equal to 4 gives 2; any other value, null included, gives 1.
 */
private fun getTabType(): Int {
    return if (GlobalConfigVm.getInstance().selectedTabDrv.value == 4) 2 else 1
}

/**
 * psgSpr true gives 1; false or null gives 2, matching the old/spr note in trackExposure.
 */
private fun getVersionType(): Int {
    return if (GlobalConfigVm.getInstance().psgSpr.value == true) 1 else 2
}
