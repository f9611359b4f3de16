/*
 * Runs a driver's site-picking screen. On construction it finds its views, wires their listeners,
 * reads the route id from the launching intent, observes the activity-scoped view model and starts
 * the first site fetch. Taps in the content view do one of three things: open the address
 * suggestion screen, post events into the view model, or ask the repository to add or remove a
 * site. The view model's sitesData and siteItemData values are pushed into the content view.
 * Addresses picked on the suggestion screen return through onActivityResult and take the same path
 * as a tap on an add button.
 */
package com.didi.carmate.list.spr.controller

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.map.sug.BtsSugLauncher
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.widget.BtsScrollDynamicView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.galrotra.framework.utils.NetworkUtils
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.common.model.ListItemModel
import com.didi.carmate.list.spr.activity.SprListDrvSitesActivity
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.model.SearchDetail
import com.didi.carmate.list.spr.model.SiteItem
import com.didi.carmate.list.spr.model.SprListDrvSiteItemPkgData
import com.didi.carmate.list.spr.model.SprListDrvSitesEvent
import com.didi.carmate.list.spr.model.SprListDrvSitesModel
import com.didi.carmate.list.spr.ui.widget.SprListDrvSitesContentView
import com.didi.carmate.list.spr.vm.SprListDrvSitesViewModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.ui.BtsNetLoadingView
import com.sdk.address.address.AddressResult

class SprListDrvSitesController(val activity: SprListDrvSitesActivity) :
        SprListDrvSlidingMapController(activity),
        BtsScrollDynamicView.ScrollListener {

    companion object {
        /**
         * Request codes for the suggestion screen; onActivityResult maps them back to a start or
         * end site.
         */
        private const val START_SITE_REQ = 100
        private const val END_SITE_REQ = 101
    }

    /**
     * Scoped to the activity through ViewModelProviders, so any other caller asking this activity
     * for the same type gets this instance.
     */
    private val viewModel: SprListDrvSitesViewModel
    /**
     * Stays null when the launching intent has no "route_id" extra, and then the repository is
     * never given a route id.
     */
    private var routeId: String? = null

    /**
     * These views come from findViewById and may be null, so every use goes through a safe call.
     */
    private val netLoadingView: BtsNetLoadingView?
    private val backButton: View?
    private val titleView: TextView?
    private val contentView: SprListDrvSitesContentView?

    init {
        // Must be assigned before readRouteId and observeViewModel, which both use it.
        viewModel = ViewModelProviders.of(activity).get(SprListDrvSitesViewModel::class.java)

        netLoadingView =
                activity.findViewById(ListResources.Ids.net_loading_view)
        backButton =
                activity.findViewById(ListResources.Ids.spr_list_common_left_back_imageView)
        titleView =
                activity.findViewById(ListResources.Ids.spr_list_common_center_title_textView)

        contentView = activity.findViewById(ListResources.Ids.spr_drv_sites_sprListDrvSitesContentView)

        initTitle()

        initActions()

        bindContentCallbacks()

        // The route id is handed to the repository and the observers are registered before
        // loadRouteData triggers fetchSites.
        readRouteId()
        observeViewModel()
        loadRouteData()
    }

    private fun initTitle() {
        titleView?.setText(ListResources.Strings.spr_list_drv_sites_title_str)
    }

    private fun initActions() {
        backButton?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                handleBackPress(activity)
            }
        })
        // The parent's init has already run, so peekHeight is set here: 38.2% of screen height,
        // e.g. 764 px on a 2000 px screen.
        netLoadingView?.layoutParams?.apply { height = peekHeight }
        // Retry reruns loadRouteData, which checks the network again before fetching.
        netLoadingView?.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadRouteData()
            }
        })
    }

    private fun bindContentCallbacks() {
        val callback = object : SprListDrvSitesContentView.SiteItemClickListener {
            override fun onSearchDetailClick(searchDetail: SearchDetail?) {
                // When NotificationChecker.check returns false, no suggestion screen is opened.
                if (!NotificationChecker.check(activity)) {
                    return
                }

                // 1 为起点，2 为终点
                val addressType: Int
                val reqCode: Int
                // A null searchDetail, or one not flagged as a start site, takes the end-site
                // branch.
                if (searchDetail?.isStartSite == true) {
                    addressType = 1
                    reqCode = START_SITE_REQ
                } else {
                    addressType = 2
                    reqCode = END_SITE_REQ
                }

                // The picked address comes back through onActivityResult with reqCode, which
                // decides isStartSite there.
                BtsSugLauncher()
                        .setAddressType(addressType)
                        .setRequestCode(reqCode)
                        .setActivity(activity)
                        .launch()
            }

            override fun onViewClick(vid: View?) {
                // Moves the panel to config 2, the full-height stop bound in the parent with
                // height -1.
                scrollView?.moveToConfig(2)
            }

            override fun onTabChanged(startSiteSelected: Boolean, sites: List<ListItemModel?>?) {
                // Posted into the shared event live data; this controller's own event observer
                // does not act on TabChanged.
                viewModel.event.value = SprListDrvSitesEvent.TabChanged(startSiteSelected, sites)
            }

            override fun onSiteItemClick(item: SprListDrvSiteItemPkgData) {
                item?.let {
                    if (it.isAddOrRemoveClick) {// 点击了添加或移除按钮
                        if (!NotificationChecker.check(activity)) {
                            return
                        }
                        // 提交增加或移除station
                        submitSiteItem(it)
                    } else {// 点击了地图
                        // Posted with isRemove false, so the event observer in this class ignores
                        // it.
                        viewModel.event.value = SprListDrvSitesEvent.MapClick(it, false)
                    }
                }
            }
        }

        // onActivityResult also calls this listener directly, so suggestion picks pass through the
        // same checks as button taps.
        contentView?.sprListSiteContentItemClick = callback
    }

    private fun hideLoading() {
        netLoadingView?.c()
    }

    private fun readRouteId() {
        routeId = activity.intent.getStringExtra("route_id")
        routeId?.let { viewModel.repository.initRouteId(it) }
    }

    private fun observeViewModel() {
        // A non-null model updates the title (when titleStations is set) and the tabs; a null
        // value is treated as a failed request.
        viewModel.sitesData.observe(activity, Observer<SprListDrvSitesModel> {
            netLoadingView?.b()

            if (it != null) {
                it.titleStations?.let { title ->
                    titleView?.text = title
                }
                contentView?.updateTabs(routeId, it)
            } else {// 请求失败
                hideLoading()
            }

        })
        viewModel.siteItemData.observe(activity, Observer<SprListDrvSiteItemPkgData> {
            it!!
            // Each confirmed item is re-posted as SugSelected when it came from the suggestion
            // screen or as ItemSelected otherwise. When it has a site, it is logged with the
            // site's name and coordinates. It is then added to the content view.
            viewModel.event.value = if (it.isFromSug) {// SUG添加
                SprListDrvSitesEvent.SugSelected(it)
            } else {
                SprListDrvSitesEvent.ItemSelected(it)
            }
            // The log event name tells suggestion-screen additions apart from additions made with
            // the in-list button.
            val event = if (it.isFromSug) "beat_d_station_search_ck" else "beat_d_station_add_ck"
            it.siteItem?.let { site ->
                Logger.c().b(event)
                        .a("poi_name", site.name?.message)
                        .a("poi_lng", site.lng)
                        .a("poi_lat", site.lat)
                        .a()
            }

            contentView?.addItem(it)
        })
        viewModel.event.observe(activity, Observer<SprListDrvSitesEvent> {
            when (it) {
                is SprListDrvSitesEvent.MapClick -> {
                    // Only removal map clicks do anything here: the item is removed from the
                    // content view and logged with its name and coordinates.
                    if (it.isRemove) {
                        val data = it.data
                        contentView?.removeItem(data)
                        Logger.c().b("beat_d_station_map_ck")
                                .a("poi_name", data.siteItem?.name?.message)
                                .a("poi_lng", data.siteItem?.lng)
                                .a("poi_lat", data.siteItem?.lat)
                                .a()
                    }
                }
            }
        })
    }

    private fun loadRouteData() {
        // With no network, no fetch is made; the retry listener lets the user try again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // 网络不可用
            netLoadingView?.c()
            return
        }
        // 显示加载中
        netLoadingView?.a()
        // The fetched result is handled by the sitesData observer above.
        viewModel.repository.fetchSites()
    }

    /**
     * 提交数据
     */
    private fun submitSiteItem(item: SprListDrvSiteItemPkgData) {
        // Reached only from onSiteItemClick after NotificationChecker.check has passed.
        viewModel.repository.addOrRemoveSite(activity, item)
    }

    /**
     * Fully open panel: the top bar is hidden and the rounded outline is swapped for a flat light
     * background.
     */
    override fun onContentExpanded() {
        contentView?.setTopBarVisible(false)
        contentView?.setBackgroundColor(lightBgColor)
    }

    /**
     * Restores the top bar and the rounded-top outline background when the panel leaves the open
     * state.
     */
    override fun onContentCollapsed() {
        contentView?.setTopBarVisible(true)
        contentView?.setBackgroundResource(ListResources.ListDrawables.bts_cm_bg_outline_top_round)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        // The parent removes its scroll listener first, then the content view's tab listeners are
        // cleared.
        super.onDestroy()
        contentView?.clearTabListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // 验证数据
        val addressResult = intent?.getSerializableExtra("ExtraAddressResult")
        val siteItem: SiteItem?
        siteItem = if (addressResult is AddressResult) {
            val bizInfo = addressResult.address?.base_info
            val name = BtsRichInfo()
            name.message = bizInfo?.displayname
            // The display name fills all three name fields; missing coordinates default to 0.0.
            SiteItem(name,
                    name, name, 0,
                    bizInfo?.lat ?: 0.0,
                    bizInfo?.lng ?: 0.0,
                    bizInfo?.poi_id, 1, null)
        } else {
            null
        }

        if (siteItem == null) {
            return
        }

        val itemPkgData = SprListDrvSiteItemPkgData.createSprListDrvSiteItemPkgData(siteItem)
        itemPkgData.isFromSug = true
        itemPkgData.isAddOrRemoveClick = true

        // Any other request code leaves isStartSite as createSprListDrvSiteItemPkgData set it.
        when (requestCode) {
            START_SITE_REQ -> {
                itemPkgData.isStartSite = true
            }
            END_SITE_REQ -> {
                itemPkgData.isStartSite = false
            }
        }

        // A site the content view already holds is dropped. Otherwise, because isAddOrRemoveClick
        // is true, the listener runs NotificationChecker and then submitSiteItem.
        contentView?.let {
            // 已经存在的站点
            if (it.containsItem(itemPkgData)) {
                return
            }
            it.sprListSiteContentItemClick?.let { listener ->
                listener.onSiteItemClick(itemPkgData)
            }
        }
    }

}
