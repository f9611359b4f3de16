/*
 * Shows a driver's common routes as tabs, one list fragment per route, and keeps the selected
 * route in routeId while the user switches tabs, edits routes or receives push and event-bus
 * messages. onCreate resolves the starting route and asks RouteHistoryPresenter to load;
 * showRouteHistory then rebuilds the tabs and picks the selected page. faceVerifier always points
 * at the list view of the current page, and event handlers act on it only when a message matches
 * routeId or routePassBean. listType moves between 4 and 5 as order states change, and routeId is
 * saved to preferences in onDestroy so a later launch without a route id can reopen it.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsDriverRouteListChangeMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.RouteHistoryPresenter;
import com.didi.theonebts.business.list.controller.SolidRouteListPresenter;
import com.didi.theonebts.business.list.fragment.BtsBlordCommonRouteListFragment;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsBlordCommonRouteTabView;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsListViewPager;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.main.api.BtsHomeMessageCallback;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsBlordCommonRouteListActivity extends BtsBaseDriverListActivity
        implements RouteHistoryPresenter.RouteHistoryView {

    /**
     * Current route. It is set in onCreate and changed by findSelectedRouteIndex, page selection,
     * showRouteTag and handleRouteIdList; every push handler filters on it, and onDestroy saves
     * it.
     */
    public String routeId;
    /**
     * Set only when the launch bean carried a real route id, meaning one that is neither empty nor
     * "0"; it stays null when the id came from preferences.
     */
    public String originRouteId;
    /**
     * Kept in a field so onDestroy can remove the same instance from the pager.
     */
    TabPageChangeListener pageChangeListener;

    /**
     * Compared with 3, 4 and 5 below; handleOnceAgainOrder switches it between 4 and 5 while the
     * activity is running.
     */
    public int listType;
    /**
     * Defaults to 0 and is seeded from routePassBean.from in onCreate, where 41 becomes 1; it is 2
     * after a route edit and 3 after the user selects a page.
     */
    private int fromType = 0;

    public BtsBlordCommonRouteListActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public BasePresenter createController() {
        // Delegates so subclasses can supply a different presenter by overriding
        // createController2.
        return createController2();
    }

    @Override
    public BtsListSelectListener createListView() {
        return getPageSource(); //本身实现了 BtsListSelectListener 接口
    }

    public RouteHistoryPresenter.RouteHistoryView getPageSource() {
        return this;
    }

    public RouteHistoryPresenter createController2() {
        // The presenter gets this activity as its RouteHistoryView, so its results come back
        // through showRouteHistory and the other view callbacks in this class.
        return new RouteHistoryPresenter(this);
    }

    private View.OnClickListener reloadClickListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onSafeClick(View v) {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> reloadClickListener");
            // Retries with the current routeId, which may already differ from the id the activity
            // was launched with.
            loadRouteList();
        }
    };

    // 跳过初始定位到选中路线时触发的一次页面选中回调
    private boolean skipNextPageSelect = false;

    /**
     * routePassBean must be non-null, because toString is called before the try. Any exception
     * from building or starting the intent is swallowed, so a failed launch is silent.
     */
    public static void start(Context context, BtsRoutePassBean routePassBean, int listType) {
        LogUtils2.debug("startActivity: " + routePassBean.toString());
        try {
            LogUtils2.debug("routePassBean.carpoolId->" + routePassBean.carpoolId);
            Intent intent = new Intent(context, BtsBlordCommonRouteListActivity.class);
            intent.putExtra("route_pass_key", routePassBean);
            intent.putExtra("type_key", listType);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike start, this also copies the bean's filter type, tag and remark through putListExtras
     * and adds FLAG_ACTIVITY_NEW_TASK, so it can be called from a context that is not an activity.
     */
    public static void startWithNewTask(Context context, @NonNull BtsRoutePassBean routePassBean, int listType) {
        LogUtils2.debug("startActivityWithNewTaskFlag: " + routePassBean.toString());
        Intent intent = new Intent(context, BtsBlordCommonRouteListActivity.class);
        intent.putExtra("route_pass_key", routePassBean);
        intent.putExtra("type_key", listType);
        putListExtras(intent, routePassBean.filterType, routePassBean.tag, routePassBean.tagRemark);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getRouteId() {
        return routeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_blord_driver_common_list_layout);
        // Without a route bean there is nothing to load, so the activity closes before any view or
        // listener is set up.
        if (routePassBean == null) {
            finish();
            return;
        }
        routeId = routePassBean.routeId;
        fromType = routePassBean.from;
        if (routePassBean.from == 41) {
            fromType = 1;
        }
        // An empty id or "0" falls back to the last route saved by onDestroy; a real id is also
        // kept in originRouteId.
        if (TextUtils.isEmpty(routeId) || TextUtils.equals("0", routeId)) {
            routeId = AppPrefs.getInstance(BtsBlordCommonRouteListActivity.this).getCommonRouteId();
        } else {
            originRouteId = routePassBean.routeId;
        }
        // Views must exist before loadRouteList, because the presenter's callbacks touch
        // netStateView, tabLayout and viewPager.
        initViews();
        // Reset here so exitWithResult reports -1 unless something changes the bean later.
        routePassBean.modeS2S = -1;

        initTitleBar();
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onCreate ->routePassBean:" + routePassBean);
        loadRouteList();
        // Registration happens after the first load request, and onDestroy undoes both this and
        // the ServiceRegistry entry.
        EventBus.getDefault().register(this);

        OmegaSDK.putPageAttr(this, "route_id", routeId);
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }

    private void initTitleBar() {
        // The tab strip inside the title bar is hidden; the route tabs live in the layout's own
        // TabLayout.
        routeTitleBar = (BtsCommonRouteTitleBar) findViewById(R.id.bts_common_title_bar_view);
        routeTitleBar.setBottomShadowVisible(false);
        routeTitleBar.setTitle(ResourceStrings.getString(R.string.bts_blord_common_route_list_name));
        routeTitleBar.setLeftBackListener(backClickListener);
        routeTitleBar.setTabLayoutVisiable(false);
        routeTitleBar.setSource(getSourceFrom());
        routeTitleBar.setRightText(ResourceStrings.getString(R.string.bts_list_manage));
        routeTitleBar.setRightClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The manage button passes the current list view's getRouteCount value as the page
                // index.
                RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                if (service != null) {
                    service.dismissRouteDialog(BtsBlordCommonRouteListActivity.this,
                            getCurrentPageIndex());
                }
            }
        });
        routeTitleBar.setRole(1);
        routeTitleBar.setAnimStartListener(new BtsCommonRouteTitleBar.OnAnimStateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimState(boolean curItemPlay) {
                // Forwards the title bar animation state to the current page's list view as its
                // loading flag.
                if (faceVerifier != null) {
                    faceVerifier.setLoading(curItemPlay);
                }
            }
        });
    }

    public void setTitleBarShadow(boolean isVisible) {
        routeTitleBar.setBottomShadowVisible(isVisible);
    }

    private int getSourceFrom() {
        // Falls back to 0 when no bean is present.
        return (routePassBean != null) ? routePassBean.from : 0;
    }

    /**
     * Returns the current list view's page source (getRouteCount), or 0 before any tab is bound.
     * The route dialogs and the back tracking take it as their from.
     */
    private int getCurrentPageIndex() {
        return (faceVerifier != null) ? faceVerifier.getRouteCount() : 0;
    }

    public int getFromType() {
        return fromType;
    }

    private void initViews() {
        netStateView = (BtsNetStateView) findViewById(R.id.net_state_view);
        netStateView.setRetryListener(reloadClickListener);
        tabLayout = (TabLayout) findViewById(R.id.bts_list_tab_layout);
        viewPager = (BtsListViewPager) findViewById(R.id.bts_list_view_pager);
        // The pager is set not to page by scrolling, so page changes come from tab clicks and
        // setCurrentItem.
        viewPager.setPagingScrolled(false);
        // One adapter instance is reused for the whole activity; showRouteHistory clears and
        // refills it on every load.
        tabHelper = new TabPagerAdapter(getSupportFragmentManager(), this);
        pageChangeListener = new TabPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void loadRouteList() {
        ((RouteHistoryPresenter) getTypedController()).loadRouteHistory(routeId);
    }

    @Override
    public void showNetworkError() {
        // Swaps the state view to its default error, whose retry button calls reloadClickListener.
        netStateView.showDefaultError();
    }

    @Override
    public void showLoading() {
        netStateView.showLoading();
    }

    @Override
    public void setLoading2(boolean show) {
        // true hides the state view and false shows the network error.
        if (show) {
            netStateView.hide();
        } else {
            showNetworkError();
        }
    }

    @Override
    public BtsHomeTagInfo getRouteListModel() {
        // Returns a new BtsHomeTagInfo built from tagModel2 on each call.
        return new BtsHomeTagInfo(tagModel2);
    }

    @Override
    public void showRouteHistory(ArrayList<BtsSimpleRouteInfo> cards) {
        // With no routes the route selector is opened and the activity exits with result 5.
        if (CollectionUtil.isEmpty(cards)) {
            LogUtils2.error("initFragments ----> route list is empty.");
            openAddRoute();
            exitWithResult(5);
            return;
        }

        if (tabHelper != null && tabHelper.getFragments() != null) {
            // Old tabs are dropped first so that reloading after an add or delete does not
            // duplicate pages.
            tabHelper.clearTabs();
        }

        boolean isScrollableTab = true;
        int routeSize = cards.size();
        // One or two routes get fixed tabs that fill the width, and three or more scroll. The flag
        // is passed on to each tab view.
        if (routeSize <= 2) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            isScrollableTab = false;
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // This also updates routeId to the route marked selected.
        lastPosition = findSelectedRouteIndex(cards);

        for (int i = 0; i < routeSize; i++) {
            BtsSimpleRouteInfo item = cards.get(i);
            // A null card is skipped, so later tab indexes no longer line up with card indexes.
            if (tabHelper == null || item == null) continue;

            BtsBlordCommonRouteTabView itemView = new BtsBlordCommonRouteTabView(this, isScrollableTab);
            // Each fragment gets its position, the list type and its own copy of the bean bound to
            // that route's id.
            BtsBlordCommonRouteListFragment frag = BtsBlordCommonRouteListFragment.newInstance(i, listType, 1, routePassBean.cloneSelf(item.routeId));
            tabHelper.addTab(frag, itemView, item);
        }

        // 只有一条路线时，需要添加tab才能添加"添加路线"的按钮
        if (routeSize == 1) {
            // With one route, this extra page makes a second tab, which setupTabItems turns into
            // the add-route button.
            Fragment dummyFragment = new Fragment();
            tabHelper.addFragment(dummyFragment);
        }

        int pendingSel = lastPosition;
        // setCurrentItem to a non-zero page will fire onPageSelected once. The flag swallows that
        // call, so fromType and routeId are left as set here; for example, 3 cards with the second
        // selected give lastPosition 1 and the skip flag is set.
        if (pendingSel > 0) {
            skipNextPageSelect = true;
        }
        // faceVerifier is bound to the selected page before the adapter is attached, so event
        // handlers have a target straight away.
        faceVerifier = (BtsDriverListView) tabHelper.getItem(pendingSel);
        viewPager.setAdapter(tabHelper);
        tabLayout.setupWithViewPager(viewPager);
        setupTabItems(routeSize);
    }

    /**
     * 找到默认选中的路线所在的tab页
     */
    private int findSelectedRouteIndex(List<BtsSimpleRouteInfo> cards) {
        // Returns the index of the first card whose selected field is "1" and sets routeId to its
        // id; if no card matches, it returns 0 and routeId is unchanged.
        int selectedIndex = 0;
        for (int i = 0; i < cards.size(); i++) {
            BtsSimpleRouteInfo item = cards.get(i);
            boolean sel = item != null && TextUtils.equals(item.selected, "1");
            if (sel) {
                selectedIndex = i;
                routeId = item.routeId;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public void refreshStationDetail() {
        if (faceVerifier != null) {
            // A date of 0L refreshes the current list; onActivityResult passes -1L instead.
            faceVerifier.setRouteDate(0, 0L);
        }
    }

    private void setupTabItems(int routeSize) {
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // With exactly one route, the tab at index 1 comes from the dummy page and gets the
            // add-route layout; every other tab reuses the view and route info stored by addTab.
            if (routeSize == 1 && i == 1 && tab != null) {
                tab.setCustomView(R.layout.bts_blord_common_add_tab_view);
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            openAddRoute();
                        }
                    });
                }
            } else {
                BtsBlordCommonRouteTabView view = (BtsBlordCommonRouteTabView) tabHelper.getTabView(i);
                view.bindRoute(tabHelper.getRouteInfo(i));
                if (tab != null) {
                    tab.setCustomView(view);
                }
            }
        }
        if (viewPager != null) {
            // Selecting the page last, after all custom views are set, triggers the skipped
            // onPageSelected described in showRouteHistory.
            viewPager.setCurrentItem(lastPosition);
        }
    }

    private void openAddRoute() {
        RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
        if (service != null) {
            // Opens the route selector with the same page index value as the manage dialog.
            service.openRouteSelector(BtsBlordCommonRouteListActivity.this,
                    getCurrentPageIndex());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through exitWithResult so the back click is tracked with result 1.
        exitWithResult(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (routeTitleBar != null) {
            routeTitleBar.destroyMessage();
        }
        // Saves the route the user last viewed; onCreate reads it when the launch bean has no
        // usable route id.
        AppPrefs.getInstance(BtsBlordCommonRouteListActivity.this).setCommonRouteId(routeId);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        ((SolidRouteListPresenter) getController2()).reset();
        EventBus.getDefault().unregister(this);
        ServiceRegistry.unregister(OrderStatusHandler.class, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 130 with result 1 triggers a refresh, with date -1L, of the current page.
        if (requestCode == 130 && resultCode == 1) {
            if (faceVerifier != null) {
                LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onActivityResult");
                faceVerifier.setRouteDate(0, -1L);
            }
        }
    }

    private class TabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        public TabPageChangeListener(TabLayout tabLayout) {
            super(tabLayout);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Consumes the one skip set by showRouteHistory, so only the programmatic selection of
            // the initial page is ignored.
            if (skipNextPageSelect) {
                skipNextPageSelect = false;
            } else {
                super.onPageSelected(position);
                // A user page change marks fromType as 3.
                fromType = 3;
                ArrayList<BtsSimpleRouteInfo> routes = ((RouteHistoryPresenter) getTypedController()).getRoutes();
                // The bounds check covers the add-route tab: with one route, selecting index 1
                // leaves routeId as it was.
                if (!CollectionUtil.isEmpty(routes) && position < routes.size()) {
                    BtsSimpleRouteInfo info = routes.get(position);
                    if (info != null) {
                        routeId = info.routeId;
                    }
                }
                lastPosition = position;
                // Rebinds faceVerifier to the new page and refreshes it; the add-route page is a
                // plain Fragment, so faceVerifier stays on the previous list.
                getCurrentPageIndexFragment();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            super.onPageScrollStateChanged(i);
        }
    }

    /**
     * 收到当前路线的乘客邀请时刷新列表
     */
    @Subscriber(tag = "event_psg_invite")
    @Keep
    public void onInviteEvent(BtsPsgInviteEventMsg msg) {
        // Acts only when the invite is for the route shown now, on a bean that is not a common
        // route.
        if (null == msg) {
            return;
        }

        if (TextUtils.isEmpty(msg.inviteId) || TextUtils.isEmpty(routeId)) {
            return;
        }
        if (TextUtils.isEmpty(msg.driverRID) || !routeId.equals(msg.driverRID)) {
            return;
        }
        if (routePassBean == null || routePassBean.isCommon) {
            return;
        }

        if (faceVerifier != null) {
            // In once-again mode, an invite is ignored until a carpool id is known.
            if (routePassBean.isOnceAgain && routePassBean.carpoolId == null) {
                return;
            }
            // An empty list clears its error state, and a non-empty one gets a badge of 1.
            if (faceVerifier.isEmpty()) {
                faceVerifier.hideError();
            } else {
                faceVerifier.setBadge(1);
            }
        }
    }

    /**
     * 带上result参数退出
     *
     * @param resultCode
     */
    public void exitWithResult(int resultCode) {
        ((RouteHistoryPresenter) getTypedController()).trackBackClick(getCurrentPageIndex(), resultCode,
                routePassBean != null ? routePassBean.modeS2S : -1);
        // Tracking runs first, using the current page index and the bean's modeS2S, or -1 without
        // a bean.
        finish();
    }

    @Override
    public void showRouteTag(String addIds, String delIds) {
        // Called after route edits, with ids as comma-separated text; nothing happens before a
        // route is known.
        if (routeId == null) {
            return;
        }

        fromType = 2;
        // The current page is refreshed before the list is reloaded.
        getCurrentPageIndexFragment();
        // Only additions lead to handleRouteIdList. Deletions, with no additions or with additions
        // equal to the current routeId, load with routeId set to delIds; any other mix reloads
        // with the current routeId.
        if (!TextUtils.isEmpty(addIds) && TextUtils.isEmpty(delIds)) {
            handleRouteIdList(addIds);
        } else if ((!TextUtils.isEmpty(delIds) && TextUtils.equals(routeId, addIds)) || (
                TextUtils.isEmpty(addIds) && !TextUtils.isEmpty(delIds))) {
            routeId = delIds;
            loadRouteList();
        } else {
            loadRouteList();
        }
    }

    private void getCurrentPageIndexFragment() {
        if (tabHelper != null) {
            // Uses lastPosition, so callers must update it first, as onPageSelected does.
            Fragment fragment = tabHelper.getItem(lastPosition);
            if (fragment != null && fragment instanceof BtsDriverListView) {
                faceVerifier = (BtsDriverListView) fragment;
                faceVerifier.onRefresh();
            }
        }
    }

    private void handleRouteIdList(String addIds) {
        // The count comes from a comma split, which drops trailing empty parts: "a,b," gives 2.
        // When it equals the presenter's route count, the activity exits with result 4.
        int addSize = addIds.split(",").length;
        int oldSize = ((RouteHistoryPresenter) getTypedController()).getRoutes().size();
        if (addSize == oldSize) { // 与当前路线数一致时直接退出
            exitWithResult(4);
        } else {
            // This is a substring test on the raw text. On a match, routeId becomes "" before the
            // reload, and findSelectedRouteIndex then takes the server's selected route.
            if (addIds.contains(routeId)) {
                routeId = "";
            }
            loadRouteList();
        }
    }

    /**
     * Resets the state of the current list view when auto matching is opened.
     */
    @Subscriber(tag = "bts_open_auto_match")
    @Keep
    public void openAutoMatch(EmptyEvent e) {
        if (faceVerifier != null) {
            faceVerifier.resetState();
        }
    }

    /**
     * Badges or clears the current list only when the new order's carpool id equals the bean's; a
     * message without a carpool id is ignored.
     */
    @Subscriber(tag = "new_carpool_order")
    @Keep
    public void handleOrderEventMsg(BtsCarpoolOrderMsg msg) {
        if (msg == null || msg.carpoolId == null) {
            return;
        }

        if ((routePassBean != null) && (msg.carpoolId.equals(routePassBean.carpoolId))) {
            if (faceVerifier != null) {
                if (faceVerifier.isEmpty()) {
                    faceVerifier.hideError();
                } else {
                    faceVerifier.setBadge(1);
                }
            }
        }
    }

    /**
     * Ignored once the view is gone, in once-again mode, or unless the bean is a common route
     * whose id equals routeId. The badge count then comes from the message.
     */
    @Subscriber(tag = "event_driver_route_list_change")
    @Keep
    public void handleOrderEventMsg(BtsDriverRouteListChangeMsg msg) {
        if (msg == null) return;
        if (!isViewValid()) return;

        if (routePassBean == null || routePassBean.isOnceAgain) {
            return;
        }
        LogUtils2.debug("handleOrderEventMsg: mRouteID=" + routeId
                + " isCommon=" + (listType == 3));
        LogUtils2.debug("handleOrderEventMsg: msg=" + msg.toString());
        if (routeId != null && routePassBean.isCommon && routeId.equals(msg.routeId + "") && (faceVerifier != null)) {
            if (!TextUtils.equals(msg.routeId, routeId)) {// 非当前路线不处理
                return;
            }
            LogUtils2.debug("handleOrderEventMsg: 当前路线");
            if (faceVerifier.isEmpty()) {
                faceVerifier.hideError();
            } else {
                faceVerifier.setBadge(msg.count);
            }
        }
    }

    @Override
    public void handleAutoTripFailure(BtsAutoTripFailureMsg msg) {
        // 只有非当前路线的失败消息才交给父类处理
        if (msg == null || !TextUtils.equals(getRouteId(), msg.driverRouteId)) {
            // A null message is also passed to the parent.
            super.handleAutoTripFailure(msg);
        }
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // msg must be non-null; it is dereferenced at once.
        int orderState = msg.getOrderState();

        // Swallowed: order state 12 on a list of type 5 for a non-temporary route with no carpool
        // slots left.
        if (listType == 5 && orderState == 12
                && !msg.isTmpRoute && msg.leftCarpoolCount < 1) {
            LogUtils2.debug("*******车主从常用路线/附近/跨城抢单且停留在再拼一单列表**********");
            return;
        }

        // Swallowed: order state 21 on a list of type 4 when no further carpool is possible.
        if (listType == 4 && orderState == 21
                && !msg.canCarpool) {
            LogUtils2.debug("*******车主在首单列表页自动同行且拼满**********");
            return;
        }

        super.handleOrderStatusChanged(msg);
    }

    /**
     * Changes for other routes go to the parent handler only while the activity is resumed.
     * Changes for this route go to handleOnceAgainOrder, then to the type-3 date logic, and
     * finally to the order detail.
     */
    @Subscriber(tag = "order_status_changed")
    @Keep
    public void orderStatusChange(BtsOrderStatusChangedMsg msg) {
        if (null == msg) {
            return;
        }
        if (routeId == null || null == routePassBean) {
            return;
        }

        LogUtils2.debug("orderStatusChange: mRouteID=" + routeId);
        LogUtils2.debug("orderStatusChange:  " + msg.toString());

        if (!routeId.equals(msg.driverRouteId)) {
            LogUtils2.debug("orderStatusChange:  不是当前路线,忽略");

            if (isActivityResumed()) {
                super.handleOrderStatusChanged(msg);
            }
            return;
        }

        // With no current list view, nothing happens. Once-again handling may consume the message
        // before any list-type logic.
        if (faceVerifier == null || handleOnceAgainOrder(msg)) {
            return;
        }

        if (listType == 3) {
            if (TextUtils.isEmpty(msg.dateId)) {
                LogUtils2.debug("orderStatusChange:  date_id 字段缺失");
                // Without a date id, the order is matched first by order id and then by invite id
                // against SolidRouteListPresenter; if neither is found, the message is dropped.
                if (((SolidRouteListPresenter) getController2()).getCardItem(msg.orderId) != null) {
                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, 通过order_id 找到订单");
                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                    faceVerifier.setRouteDate(0, 0L);
                } else if (((SolidRouteListPresenter) getController2()).getStationInfo(msg.inviteId) != null) {
                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, invite_id 找到订单");
                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                    faceVerifier.setRouteDate(0, 0L);
                } else {
                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, 无法判断,忽略");
                }
            } else if (msg.routeId.equals(routeId)) {
                LogUtils2.debug("orderStatusChange: 当前路线当前日期订单变化, 刷新");
                LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                faceVerifier.setRouteDate(0, 0L);
            } else {
                LogUtils2.debug("orderStatusChange:  其他日期,忽略");
            }
            return;
        }

        // On a type-5 list, an order already shown in the presenter's cards is passed to the
        // parent while resumed, instead of opening the detail.
        if (listType == 5
                && ((RouteHistoryPresenter) getTypedController()).getRouteCardItem(msg.orderId) != null) {
            if (isActivityResumed()) {
                super.handleOrderStatusChanged(msg);
            }
            return;
        }

        // Every other state except 12 opens the detail, which also exits the activity.
        if (msg.getOrderState() != 12) {
            jumpToOrderDetail(msg);
        }
    }

    /**
     * Returns true when the message was fully handled here. State 12 is handled only on type-5
     * lists, and state 21 on any list type; every other case returns false so orderStatusChange
     * goes on.
     */
    private boolean handleOnceAgainOrder(BtsOrderStatusChangedMsg msg) {
        if (faceVerifier == null || routePassBean == null || routeTitleBar == null) {
            return false;
        }
        int orderState = msg.getOrderState();
        if (orderState == 12) {
            if (listType == 5) {
                // For a temporary route with no slots left, the list falls back to type 4, leaves
                // once-again mode and clears the presenter store. In both temporary cases the
                // routes are then reloaded.
                if (msg.isTmpRoute) {
                    if (msg.leftCarpoolCount > 0) {
                        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                    } else {
                        listType = 4;
                        routePassBean.isOnceAgain = false;
                        ((RouteHistoryPresenter) getTypedController()).clearStore();
                        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                        faceVerifier.refreshList();
                    }
                    loadRouteList();
                } else {
                    // For a non-temporary route, remaining slots trigger a reload and none left
                    // opens the detail.
                    if (msg.leftCarpoolCount > 0) {
                        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                        loadRouteList();
                    } else {
                        jumpToOrderDetail(msg);
                    }
                }
                return true;
            }
        } else if (orderState == 21) {
            // State 21 on a type-3 list is consumed with no action.
            if (listType == 3) {
                return true;
            } else {
                if (msg.canCarpool) {
                    // When more carpooling is possible, the list becomes type 5 and the bean
                    // records the carpool, order and invite ids so later messages can be matched
                    // against them.
                    listType = 5;
                    routePassBean.isOnceAgain = true;
                    routePassBean.carpoolId = msg.carpoolId;
                    routePassBean.preOrderId = msg.orderId;
                    routePassBean.preInviteId = msg.inviteId;

                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                    loadRouteList();
                    faceVerifier.refreshList();
                } else {
                    jumpToOrderDetail(msg);
                }
                return true;
            }
        }
        return false;
    }

    private void jumpToOrderDetail(BtsOrderStatusChangedMsg msg) {
        LogUtils2.debug("orderStatusChange:  临时路线订单变化, 跳转到详情");
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            DetailListener.DialogBuilder builder = detailListener.createBuilder((Context) this);
            // The dialog takes its title from the order id, message resource 3 and the order's
            // isoCode as priority; for userRole 1 the title resource is 2 and the route id becomes
            // the message.
            builder.setTitle(msg.orderId).setMessageRes(3).setPriority
                    (msg.isoCode);
            if (msg.userRole == 1) {
                builder.setTitleRes(2).setMessage(msg.routeId)
                        .show();
            } else {
                builder.setTitleRes(1)
                        .show();
            }
        }
        // For a canceled order, the home message service is also asked to show it.
        if (msg.isOrderCanceled()) {
            BtsHomeMessageCallback homeCallback = BtsServiceProvider.getService
                    (BtsHomeMessageCallback.class);
            if (null != homeCallback) {
                homeCallback.showMessage(msg.orderId);
            }
        }
        // Exits with result 4 even when no DetailListener service is found.
        exitWithResult(4);
    }

    public boolean isOnceAgain() {
        return routePassBean.isOnceAgain;
    }
}
