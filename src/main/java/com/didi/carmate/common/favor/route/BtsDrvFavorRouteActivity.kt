/*
 * Shows the driver's saved favourite routes in a list and lets the user open a route or delete
 * several routes. On create, the screen builds its views, reads the source page, observes two
 * LiveData streams of the ViewModel and starts the first fetch. Each route list result rebuilds
 * routeItems, which holds route beans followed by an optional rules bean, and pushes it into the
 * shared adapter store. The title bar action switches edit mode, and the delete button sends the
 * ids of selected items. After each delete result the list is fetched again. Click, manage and
 * first-list-show events are logged with the source page.
 */
package com.didi.carmate.common.favor.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.beatles.im.utils.imageloader.ImageLoader
import com.didi.carmate.common.R
import com.didi.carmate.common.base.ui.BtsBaseActivity
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.favor.route.data.vm.BtsDrvFavorRouteViewModel
import com.didi.carmate.common.favor.route.model.FavorRouteBean
import com.didi.carmate.common.favor.route.model.FavorRouteItem
import com.didi.carmate.common.favor.route.model.FavorRulesBean
import com.didi.carmate.common.favor.route.util.FavorRouteRefresher
import com.didi.carmate.common.favor.route.view.FavorRouteView
import com.didi.carmate.common.favor.route.view.FavorRulesView
import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsTitleBar
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.TitleBarAction
import com.didi.carmate.common.widget.list.SpaceItemDecoration
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder
import com.didi.carmate.common.widget.solidlist.adapter.SolidListCallback
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.galrotra.common.widget.BtsNetStateView
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import kotlin.LazyThreadSafetyMode

class BtsDrvFavorRouteActivity : BtsBaseActivity() {

    /**
     * Set by the title bar action and read when rebuilding items and handling clicks. It is reset
     * to false when a load comes back empty.
     */
    private var editMode = false
    private var netStateView: BtsNetStateView? = null

    /** 是否曝光地址列表 */
    private var hasTrackedListShow = false

    /**
     * Adapter store shared with createAdapter; every change to routeItems is shown by calling
     * setData with it again.
     */
    private val solidAdapterData = SolidListCallback<FavorRouteItem>()
    /**
     * Backing list for the adapter, so adapter positions index into it. Route beans come first,
     * and at most one rules bean comes last.
     */
    private val routeItems: MutableList<FavorRouteItem> = mutableListOf()

    /** 页面来源 */
    private var fromPage: String? = "0"

    //  ViewModel
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(BtsDrvFavorRouteViewModel::class.java)
    }

    //  View
    private val titleBar by lazy(LazyThreadSafetyMode.NONE) { findViewById<BtsTitleBar>(R.id.bts_drv_favor_route_title_bar) }
    /**
     * These lazy views call findViewById on first access, so they must not be touched before
     * setContentView runs in onCreate.
     */
    private val listView by lazy(LazyThreadSafetyMode.NONE) { findViewById<SolidRecyclerView>(R.id.bts_drv_favor_route_list) }
    private val deleteButton by lazy(LazyThreadSafetyMode.NONE) { findViewById<Button>(R.id.bts_drv_favor_route_delete) }
    private val emptyListImage by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.bts_drv_favor_route_empty_iv) }
    private val emptyListText by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.bts_drv_favor_route_empty_tv) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBarColor(this, true, resources.getColor(android.R.color.white))
        setContentView(R.layout.bts_drv_favor_route_activity_layout)
        // setupViews comes after setContentView because it resolves the lazy views. fromPage is
        // read before setupObservers so that the tracking calls made on the first result can see
        // it.
        setupViews()
        //  页面来源
        fromPage = intent.getStringExtra("from_page")
        setupObservers()
    }

    private fun setupObservers() {
        viewModel.routeListLiveData.observe(this, Observer {
            handleRouteList(it)
        })

        viewModel.deleteLiveData.observe(this, Observer {
            handleDeleteResult(it)
        })
        // Triggers the first load. Results arrive through routeListLiveData into handleRouteList.
        viewModel.fetchRoutes()
    }

    private fun handleDeleteResult(it: BtsBaseObject?) {
        // A null or unavailable delete response only shows a toast, and the list and the selection
        // are left unchanged.
        if (it == null || !it.isAvailable) {
            ToastUtils.show(context, ResUtils.getString(R.string.bts_psg_time_modify_net_error))
            return
        }
        viewModel.fetchRoutes()
        FavorRouteRefresher.refresh()
    }

    private fun handleRouteList(it: BtsDrvFavorRouteListInfo?) {
        // On failure the error view replaces the list, and the manage action is hidden so edit
        // mode cannot start without data.
        if (it == null || !it.isAvailable) {
            showNetError()
            titleBar.setActionVisible(false)
            return
        }
        hideNetState()
        titleBar.setActionVisible(true)
        // Rebuilt from scratch on every result. Any earlier selection (type 2) is lost, and in
        // edit mode each new route starts as type 1.
        routeItems.clear()
        it.routes?.forEach { route ->
            route.run {
                FavorRouteBean().also {
                    it.routeInfo = route
                    if (editMode) {
                        it.type = 1
                    }
                    routeItems.add(it)
                }
            }
        }
        // Rules are appended only when routes is non-null. With an empty but non-null routes list
        // and some rules, routeItems has one item, so the content state is shown and not the empty
        // state.
        if (it.routes != null) {
            val rules = it.rules
            if (rules != null) {
                routeItems.add(
                    FavorRulesBean().also { bean ->
                        bean.rules = rules
                    }
                )
            }
        }
        solidAdapterData.setData(routeItems)
        trackListShow()
        // Only an empty routeItems reaches here. Edit mode, the action title and the delete button
        // are reset so the next non-empty load starts in normal mode.
        if (routeItems.size == 0) {
            editMode = false
            titleBar.setAction(ResUtils.getString(R.string.bts_home_collect_path_manage_action_title))
            titleBar.setActionVisible(false)
            //显示空列表的图文
            showEmptyState()
            setDeleteVisible(false)
        } else {
            showContentState()
        }
    }

    private fun setupViews() {
        titleBar.run {
            setTitle(ResUtils.getString(R.string.bts_home_favor_route_title))
            // The action starts hidden and becomes visible only after a successful load.
            setAction(ResUtils.getString(R.string.bts_home_collect_path_manage_action_title))
            setTitleBarAction(createTitleBarAction())
        }

        listView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(12)))
            adapter = createAdapter()
        }

        deleteButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // Deleting is refused with a toast when no route bean has type 2.
                if (hasSelectedRoute()) {
                    viewModel.deleteRoutes(collectSelectedIds())
                } else {
                    ToastUtils.show(v?.context,
                            ResUtils.getString(R.string.bts_home_favor_route_choose_route_str))
                }
            }
        })

        setupNetStateView()
        titleBar.setActionVisible(false)
        // The loading view stays up until handleRouteList hides it or switches it to the error
        // view.
        showLoadingState()
    }

    private fun createTitleBarAction(): TitleBarAction {
        return object : TitleBarAction {
            override fun onBack() {
                finish()
            }

            override fun onRightAction() {
                // The check uses the old editMode value, which is flipped only at the end of this
                // method. trackManageClick also runs before the flip.
                if (!editMode) {
                    enterSelectMode()
                    titleBar.setAction(
                            ResUtils.getString(R.string.bts_home_collect_path_manage_action_complete_title))
                    setDeleteVisible(true)
                } else {
                    exitSelectMode()
                    titleBar.setAction(
                            ResUtils.getString(R.string.bts_home_collect_path_manage_action_title))
                    setDeleteVisible(false)
                }
                trackManageClick()
                editMode = !editMode
            }
        }
    }

    private fun createAdapter(): SolidAdapterBuilder.SolidAdapter {
        return SolidAdapterBuilder().withStore(solidAdapterData)
                .addItem(FavorRouteView::class.java,
                        R.layout.bts_drv_favor_route_view_layout, createItemClickListener())
                .addItem(FavorRulesView::class.java,
                        R.layout.bts_drv_favor_route_rule_view_layout, null)
                .build()
    }

    private fun createItemClickListener(): FavorRouteView.OnRouteClickListener {
        return object : FavorRouteView.OnRouteClickListener {
            override fun onClick(position: Int) {
                trackRouteClick(position)
                if (editMode) {
                    (routeItems[position] as FavorRouteBean).run {
                        type = if (type == 1) 2 else 1
                    }
                    solidAdapterData.setData(routeItems)
                } else {
                    openRouteScheme(position)
                }
            }
        }
    }

    /**
     * 是否有选中
     */
    private fun hasSelectedRoute(): Boolean {
        // Returns true on the first route bean with type 2. Rules beans are skipped.
        routeItems.forEach {
            if (it is FavorRouteBean && it.type == 2) return true
        }
        return false
    }

    /**
     * 收集选中的路线id
     */
    private fun collectSelectedIds(): String {
        // The first selected id becomes the whole string. Each later id is added through
        // StringUtils2.join with a comma separator. With nothing selected, the result is an empty
        // string, but the delete button checks hasSelectedRoute first.
        var ids = ""
        routeItems.filterIsInstance<FavorRouteBean>().forEach {
            if (it.type == 2) {
                val routeId = it.routeInfo?.routeId
                ids = if (ids.isEmpty()) {
                    routeId.toString()
                } else {
                    StringUtils2.join(ids, ",", routeId)
                }
            }
        }
        return ids
    }

    /**
     * 设置“删除”按钮显示
     */
    private fun setDeleteVisible(visible: Boolean) {
        if (visible) {
            ViewUtils.visible(deleteButton)
        } else {
            ViewUtils.gone(deleteButton)
        }
    }

    /**
     * 所有路线进入可选状态
     */
    private fun enterSelectMode() {
        // Puts every route bean into type 1, skips the rules bean, and then refreshes the adapter.
        routeItems.forEach {
            if (it !is FavorRouteBean) return@forEach
            it.type = 1
        }
        solidAdapterData.setData(routeItems)
    }

    /**
     * 所有路线退出可选状态
     */
    private fun exitSelectMode() {
        // Resets every route bean to type 0, which clears both the selectable and the selected
        // state.
        routeItems.forEach {
            if (it !is FavorRouteBean) return@forEach
            it.type = 0
        }
        solidAdapterData.setData(routeItems)
    }

    /**
     * 打开路线
     */
    private fun openRouteScheme(position: Int) {
        val route = routeItems[position]
        if (route is FavorRouteBean) {
            // The item's pubScheme is passed to the Dispatcher. When routeInfo is null, null is
            // passed.
            Dispatcher.get().openScheme(context, route.routeInfo?.pubScheme)
        }
    }

    /**
     * 网络状态视图, 点击重试重新请求
     */
    private fun setupNetStateView() {
        netStateView = findViewById<BtsNetStateView>(R.id.bts_drv_favor_route_view_net_state)
        netStateView?.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A retry repeats the same fetch, and its result goes through handleRouteList
                // again.
                viewModel.fetchRoutes()
            }
        })
    }

    private fun hideNetState() {
        // Stops the loading indicator before hiding the view, so a later showError or showLoading
        // starts from a hidden, idle view.
        netStateView?.hideLoading()
        ViewUtils.gone(netStateView)
    }

    private fun showNetError() {
        ViewUtils.visible(netStateView)
        netStateView?.showError()
    }

    private fun showLoadingState() {
        netStateView?.showLoading()
        ViewUtils.visible(netStateView)
    }

    override fun getFromSource(): String {
        // The same value is sent as pub_current_page in every tracking event below.
        return "100621"
    }

    private fun trackRouteClick(position: Int) {
        val route = routeItems[position]
        if (route is FavorRouteBean) {
            // A route without routeInfo is clicked without logging.
            route.routeInfo?.run {
                Logger.get().event("beat_d_collect_list_ck")
                        .param("route_id", this.routeId)
                        .param("station_num", this.stationNum)
                        .param("ck_area", 0)
                        .param("pub_current_page", "100621")
                        .param("pub_from_page", fromPage)
                        .send()
            }
        }
    }

    private fun trackManageClick() {
        Logger.get().event("beat_d_collect_list_manage_ck")
                .param("ck_area", 1)
                .param("route_num", routeItems.count { it is FavorRouteBean })
                .param("pub_current_page", "100621")
                .param("pub_from_page", fromPage)
                .send()
    }

    private fun trackListShow() {
        // Logged once per activity instance, on the first successful load, including an empty one.
        // Later refreshes after deletes do not log again.
        if (!hasTrackedListShow) {
            hasTrackedListShow = true

            Logger.get().event("beat_d_collect_list_sw")
                    .param("route_num", routeItems.count { it is FavorRouteBean })
                    .param("pub_current_page", "100621")
                    .param("pub_from_page", fromPage)
                    .send()
        }
    }

    //如果列表为空 需要显示图文提示
    private fun showEmptyState() {
        // The image is loaded from a remote address every time the empty state is shown.
        ViewUtils.visible(emptyListImage)
        ImageLoader.get()
                .load("https://static.example/pinche/gift/resource/fg6tbj75b2-1620821882453-bts_ic_drv_favor_route_empty_bg.png",
                        emptyListImage)
        ViewUtils.visible(emptyListText)
    }

    private fun showContentState() {
        // The list itself is not hidden here. Only the empty-state image and text are removed.
        ViewUtils.gone(emptyListImage)
        ViewUtils.gone(emptyListText)
    }

    companion object {
        /**
         * 通过 uri 打开页面
         */
        fun start(context: Context, uri: Uri) {
            val intent = Intent(context, BtsDrvFavorRouteActivity::class.java)
            val bundle = Bundle().apply {
                //  页面来源
                putString("from_page", uri.getQueryParameter("from_page"))
            }

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
