/*
 * Shows a driver's route order list screen, built on BtsBaseListActivity and driven by
 * BtsRouteOrderListActivityController, which calls back through the BtsRouteOrderListView methods
 * implemented here. Launch data (a BtsRoutePassBean plus an int page type) is read in
 * initFromIntent, then loadData asks the controller for the route list, and showRouteList answers
 * with either one list fragment or, for auto-match results carrying a calendar, one ViewPager page
 * per date bound to a TabLayout. Fields such as routeId, pageType, currentDateId, currentTabIndex
 * and currentFragment are shared with the EventBus subscribers, which refresh, badge or close the
 * screen when push messages about this route arrive. pageType can change to 4 or 5 at runtime when
 * order status messages report carpool changes.
 */
package com.didi.theonebts.business.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsDriverRouteListChangeMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.carmate.list.R;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.BtsRouteOrderListActivityController;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsBaseListFragment;
import com.didi.theonebts.business.list.view.BtsCartBottomBar;
import com.didi.theonebts.business.list.view.BtsDriverCommonRouteListFragment;
import com.didi.theonebts.business.list.view.BtsDriverRouteListFragment;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsListViewPager;
import com.didi.theonebts.business.list.view.BtsRoutePublishBar;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.main.api.BtsHomeMessageCallback;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsRouteOrderListActivity extends BtsBaseListActivity implements BtsRouteOrderListActivityController.BtsRouteOrderListView {
    /**
     * Date id of the selected calendar page, passed to every list refresh; seeded from
     * routePassBean.mSelectedDateId, updated by page selection and showRouteList, and set to 0
     * when no date pager is shown.
     */
    public long currentDateId;
    private BtsCommonRouteTitleBar titleBar3;
    private BtsNetStateView netStateView;
    /**
     * onDestroy clears this handler's queue and sets it to null, so any code using it after
     * destruction must check for null.
     */
    public Handler handler = new Handler();
    private BtsListViewPager viewPager;
    public String routeId;
    /**
     * Page type from the "type_key" extra: 3 is treated as a common route (isCommonRoute), 4 and 5
     * are reported as "tmp" and "cpl", 6 and 7 are the nearby modes, and -1 means the extra was
     * missing and the launch is rejected.
     */
    public int pageType;
    public BtsDriverListView currentFragment;
    /**
     * -1 until a list is shown; showRouteFragment sets it to 0, setupDatePages to the start date's
     * page, onPageSelected to the chosen page.
     */
    public int currentTabIndex = -1;
    private BtsCartBottomBar cartBottomBar;
    public BtsRoutePassBean routePassBean;
    private BtsDialog loadingDialog;
    private View bottomShadow;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Records a back click with source 3 before closing; other sources used here are 1 for the
     * system back key, 4 when the route is cancelled, deleted or left for a detail view, and 5 for
     * unusable launch data.
     */
    private View.OnClickListener backClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            cancelRoute(3);
            finish();
        }
    };
    /**
     * Item ids come from buildMenuItems: 2 opens the cancel dialog, 4 opens the route modify flow,
     * and every other id, including the message item's 1, goes to the title bar's message action.
     */
    private MoreMenuPopup.OnMenuItemClickListener menuClickListener = new MoreMenuPopup.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BtsMenuModel.Item item) {
            switch (((BtsListTitleMenuItem) item).id) {
                case 2:
                    showCancelDialog();
                    break;
                case 4:
                    // When no RouteApiService is available the null check skips the modify action
                    // and the click does nothing.
                    RouteApiService routeService = BtsServiceProvider.getService(RouteApiService.class);
                    if (routeService != null) {
                        routeService.dismissRouteDialog(BtsRouteOrderListActivity.this, getSelectedFrom());
                    }
                    break;
                default:
                    titleBar3.clickMessage();
                    break;
            }
        }
    };
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Reselecting the page already shown does nothing. currentTabIndex still holds the old
            // page here, because onPageSelected updates it only after setCurrentItem, so onRefresh
            // runs on the page being left; false jumps without a scroll animation.
            if (tab.getPosition() != currentTabIndex && viewPager != null && pagerAdapter != null) {
                currentFragment = (BtsDriverListView) pagerAdapter.getItem(currentTabIndex);
                if (currentFragment != null) {
                    currentFragment.onRefresh();
                }
                viewPager.setCurrentItem(tab.getPosition(), false);

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
    private View.OnClickListener retryClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> reloadClickListener");
            // Reloads with autoLocating false, while onCreate, onNewIntent and route changes load
            // with true.
            reloadData();
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updated first so the date lookup and the red-dot clearing below both use the newly
            // selected page.
            currentTabIndex = position;
            BtsDriverCommonRouteListInfo commonRouteListInfo = ((BtsRouteOrderListActivityController) getController2()).getRouteListInfo();
            if (commonRouteListInfo != null) {
                if (commonRouteListInfo.calendarInfo != null && commonRouteListInfo.calendarInfo.list != null) {
                    // Guards against a calendar list shorter than the pager; for a three-date list
                    // and position 3, currentDateId keeps its previous value.
                    if (currentTabIndex < commonRouteListInfo.calendarInfo.list.size()) {
                        BtsDateInfo dateInfo = commonRouteListInfo.calendarInfo.list.get(currentTabIndex);
                        if (dateInfo != null) {
                            currentDateId = dateInfo.dateId;
                        }
                    }

                }
            }

            if (pagerAdapter != null) {
                currentFragment = (BtsDriverListView) pagerAdapter.getItem(position);
                if (currentFragment != null) {
                    currentFragment.showError();
                    // Clears the tag selection held by the base class, so getTagModel starts from
                    // no tag on the new page.
                    tagModel = null;
                    // setupDatePages raises this flag when the start date is the second page; the
                    // first page-selected callback after that only lowers it and skips setTab(2),
                    // while later selections call setTab(2).
                    if (pendingTabSwitch) {
                        pendingTabSwitch = false;
                    } else {
                        currentFragment.setTab(2);
                    }

                    ((TabPagerAdapter.TabViewHolder) pagerAdapter.getTabView(currentTabIndex).getTag()).setRedDotVisible(false);
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public BasePresenter createController() {
        // Base-class hook; the controller is built with this activity as its view, so its
        // callbacks land in the BtsRouteOrderListView methods below.
        return createController4();
    }

    @Override
    public BtsListSelectListener createListView() {
        // Returns this activity as the list listener, the same object given to the controller.
        return getControllerListener();
    }

    public BtsRouteOrderListActivityController.BtsRouteOrderListView getControllerListener() {
        return this;
    }

    public BtsRouteOrderListActivityController createController4() {
        return new BtsRouteOrderListActivityController(this);
    }

    @NonNull
    private List<BtsMenuModel.Item> buildMenuItems(int nearByCross) {
        List<BtsMenuModel.Item> menuItemList = new ArrayList<>(3);

        BtsListTitleMenuItem myMessageItem = new BtsListTitleMenuItem();
        myMessageItem.id = 1;
        myMessageItem.localIcon = R.drawable.bts_list_menu_im;
        myMessageItem.msg = ResourceStrings.getString2(R.string.bts_my_message);
        menuItemList.add(myMessageItem);

        if (nearByCross == -1) {
            BtsListTitleMenuItem premiumOrderItem = new BtsListTitleMenuItem();
            if (pageType == 3) {
                premiumOrderItem.id = 4;
                premiumOrderItem.localIcon = R.drawable.bts_list_menu_modify;
                premiumOrderItem.msg = ResourceStrings.getString2(R.string.bts_list_route_modify);
                menuItemList.add(premiumOrderItem);
            } else if (!routePassBean.isOnceAgain && (pageType == 4
                    || pageType == 2 || pageType == 5)) {
                premiumOrderItem.id = 2;
                premiumOrderItem.localIcon = R.drawable.bts_list_menu_cancel_order;
                premiumOrderItem.msg = ResourceStrings.getString2(R.string.bts_cancel_order);
                menuItemList.add(premiumOrderItem);
            }
        }
        return menuItemList;
    }

    /**
     * Puts the bean and type under the keys initFromIntent reads; an exception while building or
     * starting the intent is caught and dropped, so the caller gets no signal that the screen did
     * not open.
     */
    public static void start(Context context, BtsRoutePassBean bts, int type) {
        LogUtils2.debug("startActivity: " + bts.toString());
        try {
            LogUtils2.debug("routePassBean.carpoolId->" + bts.carpoolId);
            Intent intent = new Intent(context, BtsRouteOrderListActivity.class);
            intent.putExtra("route_pass_key", bts);
            intent.putExtra("type_key", type);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a context that is not an
     * activity, and also writes the bean's filter type, tag and tag remark through putListExtras.
     */
    public static void startWithNewTask(Context context, @NonNull BtsRoutePassBean bts, int type) {
        LogUtils2.debug("startActivityWithNewTaskFlag: " + bts.toString());
        Intent intent = new Intent(context, BtsRouteOrderListActivity.class);
        intent.putExtra("route_pass_key", bts);
        intent.putExtra("type_key", type);
        putListExtras(intent, bts.filterType, bts.tag, bts.tagRemark);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getRouteId() {
        return this.routeId;
    }

    public boolean isCommonRoute() {
        // True only for page type 3; used for the title state in resetTitleBar.
        return this.pageType == 3;
    }

    public boolean isNearbyMode() {
        // Types 6 and 7 are reported as nearby in-city and nearby cross-city; they control the
        // publish bar, the source value and the cart.
        return pageType == 6 || pageType == 7;
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleBar3.refreshMessage();
        titleBar3.dismissMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one so initFromIntent reads its extras; null is passed
        // so no saved state overrides them. The title bar is not rebuilt, only its menu data.
        setIntent(intent);
        if (!initFromIntent(null)) {
            finish();
            return;
        }

        initPublishBar();
        if (titleBar3 != null) {
            titleBar3.setMenuData(buildMenuItems(routePassBean.nearByCross));
        }
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onNewIntent");
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initFromIntent, and initTitleBar runs after it because
        // buildMenuItems and getSource read routePassBean and pageType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_driver_route_order_list_layout);
        // Cleared on every create so a stale flag cannot suppress setTab(2) on the first page
        // change.
        pendingTabSwitch = false;
        initViews();

        if (!initFromIntent(savedInstanceState)) {
            finish();
            return;
        }
        // Set after initFromIntent, so the mode_type page attribute has already recorded the
        // incoming value, while the refresh, fragment and tracking calls made afterwards receive
        // -1.
        routePassBean.modeS2S = -1;
        initTitleBar(routePassBean.nearByCross);

        initPublishBar();
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onCreate ->routePassBean:" + routePassBean);
        loadData(true);

        // Registration lets the @Subscriber methods below receive events; onDestroy unregisters
        // both this and the OrderStatusHandler registration.
        EventBus.getDefault().register(this);
        OmegaSDK.putPageAttr(this, "route_id", routeId);
        ServiceRegistry.register(OrderStatusHandler.class, this);

        // Only nearby or cross-city launches (nearByCross not -1) listen for publish refreshes.
        // onDestroy removes the listener when it was added here.
        if (routePassBean.nearByCross != -1) {
            PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
            if (publishPriceView != null) {
                publishPriceView.addRefreshListener(orderPublishListener);
                publishListenerAdded = true;
            }
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current bean, including changes made at runtime such as pageType-related
        // flags, under routeInfoKey; initFromIntent prefers it over the intent extra when the
        // activity is recreated, while pageType is still read from the intent.
        outState.putSerializable(routeInfoKey, routePassBean);
    }

    private boolean initFromIntent(@Nullable Bundle savedInstanceState) {
        // Returns false, and the caller finishes the activity, when there is no intent, no bean in
        // saved state or extras, or no page type; the last two cases also record a back event with
        // source 5.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // Lets the base class read the tag and filter extras before the route data is checked.
        super.applyTagExtras(intent);

        BtsRoutePassBean bundle = null;
        if (null != savedInstanceState) {
            bundle = (BtsRoutePassBean) savedInstanceState.getSerializable(routeInfoKey);
        }
        if (null == bundle) {
            bundle = (BtsRoutePassBean) intent.getSerializableExtra("route_pass_key");
        }
        if (null == bundle) {
            cancelRoute(5);
            return false;
        }
        this.routePassBean = bundle;

        // -1 when the extra is absent; the page attribute below is still reported as "-1" before
        // the check rejects it.
        pageType = intent.getIntExtra("type_key", -1);
        switch (pageType) {
            case 3:
                OmegaSDK.putPageAttr(this, "route", "fix");
                break;
            case 4:
                OmegaSDK.putPageAttr(this, "route", "tmp");
                break;
            case 5:
                OmegaSDK.putPageAttr(this, "route", "cpl");
                break;
            case 6:
                OmegaSDK.putPageAttr(this, "route", "neary_by_in_city");
                break;
            case 7:
                OmegaSDK.putPageAttr(this, "route", "neary_by_cross_city");
                break;
            default:
                OmegaSDK.putPageAttr(this, "route", pageType + "");
                break;
        }
        // Reported for every launch, before the page type check.
        OmegaSDK.putPageAttr(this, "page_source", routePassBean.from);

        if (pageType == -1) {
            cancelRoute(5);
            return false;
        }

        // Route id and date id are seeded from the bean and may later change through
        // onRouteStateChanged and page selection.
        this.routeId = routePassBean.routeId;
        this.currentDateId = routePassBean.mSelectedDateId;
        OmegaSDK.putPageAttr(this, "mode_type", routePassBean.modeS2S);
        ((BtsRouteOrderListActivityController) getController2()).setRoutePass(routePassBean);
        return true;
    }

    private void initPublishBar() {
        // Looked up only once; later calls from onNewIntent reuse the same view.
        if (publishBar == null) {
            publishBar = (BtsRoutePublishBar) findViewById(R.id.bts_route_publish_bar);
        }

        // Cross type 0 is set for page type 6 and 1 for type 7; other page types leave the bar's
        // cross type as it was.
        if (pageType == 6) {
            publishBar.setCrossType(0);
        } else if (pageType == 7) {
            publishBar.setCrossType(1);
        }
    }

    public void showRichInfo(BtsRichInfo richInfo) {
        // Ignored when the publish bar has not been looked up yet.
        if (publishBar != null) {
            publishBar.setRichInfo(richInfo);
        }
    }

    public void setPublishBarVisible(boolean showPublishBtn) {
        // The bar is shown only when requested and in a nearby mode; for example pageType 4 with
        // true still gives GONE. View and shadow are touched only when the visibility actually
        // changes.
        int visibility = showPublishBtn && isNearbyMode() ? View.VISIBLE : View.GONE;
        if (publishBar != null && publishBar.getVisibility() != visibility) {
            publishBar.setVisibility(visibility);
            updateBottomShadow();
        }
    }

    private void initTitleBar(int nearByCross) {
        // The bar starts without a shadow or built-in tabs; its source comes from getSource, so
        // routePassBean must already be set.
        titleBar3 = (BtsCommonRouteTitleBar) findViewById(R.id.bts_common_title_bar_view);
        titleBar3.setBottomShadowVisible(false);
        titleBar3.setLeftBackListener(backClickListener);
        titleBar3.setTabLayoutVisiable(false);
        titleBar3.setSource(getSource());
        titleBar3.initMoreMenu();
        titleBar3.setMenuData(buildMenuItems(nearByCross));
        titleBar3.setOnMenuClickListener(menuClickListener);
        titleBar3.setRole(1);
        // The title animation state is forwarded to whichever fragment is current when the
        // callback fires, so the list shows loading while the title animates.
        titleBar3.setAnimStartListener(new BtsCommonRouteTitleBar.OnAnimStateListener() {
            @Override
            public void onAnimState(boolean active) {
                if (currentFragment != null) {
                    currentFragment.setLoading(active);
                }
            }
        });
    }

    @NonNull
    private String getTitleText() {
        if (routePassBean.nearByCross == 0) {
            return ResourceStrings.getString2(R.string.bts_near_title);
        } else if (routePassBean.nearByCross == 1) {
            return ResourceStrings.getString2(R.string.bts_list_cross_city_title);
        }
        return routePassBean.isCommon ? "常用".equals(routePassBean.routeName) ? ResourceStrings.getString2(R.string.bts_list_route_config_title) : routePassBean.routeName : routePassBean.isOnceAgain ? ResourceStrings.getString2(R.string.bts_once_again_title) : ResourceStrings.getString2(R.string.bts_driver_temp_list_title);
    }

    public void resetTitleBar() {
        // Hides the date tabs and clears the title text, leaving the common-route state flag and
        // filtered menu.
        tabLayout.setVisibility(View.GONE);
        titleBar3.setTitleWithState("", isCommonRoute(), true, true);
        titleBar3.filterMenuItems();
    }

    public void setTitleShadowVisible(boolean visible) {
        titleBar3.setBottomShadowVisible(visible);
    }

    private int getSource() {
        // Nearby modes always report 41; otherwise the bean's from value, or 0 when there is no
        // bean.
        return isNearbyMode() ? 41 : routePassBean != null ? routePassBean.from : 0;
    }

    private int getSelectedFrom() {
        // Route count of the current fragment, or 0 when none exists; passed to tracking calls and
        // the title bar.
        return currentFragment != null ? currentFragment.getRouteCount() : 0;
    }

    private void initViews() {
        netStateView = (BtsNetStateView) findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryClickListener);
        tabLayout = (TabLayout) findViewById(R.id.bts_list_tab_layout);
        viewPager = (BtsListViewPager) findViewById(R.id.bts_list_view_pager);
        viewPager.setPagingScrolled(true);
        // The adapter is created empty and attached to the pager only once showRouteFragment or
        // setupDatePages fills it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        cartBottomBar = (BtsCartBottomBar) findViewById(R.id.bts_cart_bottom_bar);
        bottomShadow = findViewById(R.id.bts_route_list_bottom_shadow);
    }

    private void reloadData() {
        // The retry button reaches loading through here with autoLocating false.
        loadData(false);
    }

    private void loadData(boolean autoLocating) {
        // The title is set before the request so it reflects the bean at load time; the list
        // request starts at 0 and uses the base class filterType plus the current date and mode.
        titleBar3.setTitle(getTitleText());
        ((BtsRouteOrderListActivityController) getController2()).refreshRouteList(0, false, autoLocating, filterType, currentDateId, routePassBean.modeS2S);
        // The cart is refreshed only for once-again lists that already have a carpool id.
        if (routePassBean.isOnceAgain && !TextUtils.isEmpty(routePassBean.carpoolId)) {
            refreshCart();
        }
    }

    @Override
    public void showNetworkError() {
        netStateView.showDefaultError();
    }

    @Override
    public void showRefreshing() {
        netStateView.showLoading();
    }

    @Override
    public void setLoading3(boolean hasMore) {
        // hasMore true hides the loading or error view; false shows the network error. The same
        // flag enables the cart data and the publish bar.
        if (hasMore) {
            netStateView.hide();
        } else {
            showNetworkError();
        }
        setAuthRequired(hasMore);
        setPublishBarVisible(hasMore);
    }

    @Override
    public void setAuthRequired(boolean hasMore) {
        // A hidden cart bar is left unchanged.
        if (cartBottomBar.getVisibility() == View.VISIBLE) {
            cartBottomBar.setDataEnabled(hasMore);
        }
    }

    private void updateBottomShadow() {
        // The shadow shows when either the cart bar or the publish bar is visible and hides when
        // both are hidden or absent.
        int visibility = cartBottomBar != null && (cartBottomBar.getVisibility() == View.VISIBLE) ||
                publishBar != null && (publishBar.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
        if (bottomShadow != null) {
            bottomShadow.setVisibility(visibility);
        }
    }

    @Override
    public BtsHomeTagModel getTagModel() {
        // The tag model is the selection held by the base class.
        return super.getSelectedTag();
    }

    public void updateRouteInfo(BtsDriverListModel tab) {
        // Needs tab.getCommonRouteInfo() to be non-null. Missing route info or an empty start or
        // end POI name resets the title; otherwise the route name is written into the bean so
        // getTitleText can use it.
        BtsOrderListRouteInfo routeInfo = tab.getCommonRouteInfo().routeInfo;
        titleBar3.setFrom(getSelectedFrom());
        if (routeInfo == null || TextUtils.isEmpty(routeInfo.poiFromName) || TextUtils.isEmpty(routeInfo.poiToName)) {
            titleBar3.resetTitle();
        } else {
            routePassBean.routeName = routeInfo.routeName;
            titleBar3.setTitle(getTitleText());
            titleBar3.setSubTitles(routeInfo.poiFromName, routeInfo.poiToName);
            titleBar3.setRouteId(routeInfo.routeId);
            // This branch reads the current fragment's status, so a fragment must exist when route
            // info is complete.
            titleBar3.setModel(currentFragment.getStatus());
            BtsListOrderInfoView orderInfo = titleBar3.getOrderInfoView();
            orderInfo.setTimeText(routeInfo.departureTime);
            orderInfo.setStartText(routeInfo.fromName, routeInfo.fromAddress);
            orderInfo.setEndText(routeInfo.toName, routeInfo.toAddress);
            orderInfo.setPriceText(routeInfo.tripDesc);
        }
    }

    public void refreshCart() {
        // The bar is first shown and enabled, then hidden again for page types 1, 3, 6 and 7 or
        // when the dynamic config "cart_is_show" is 0; otherwise the cart is requested and
        // showDriverCart fills it when the controller answers.
        if (routePassBean != null && cartBottomBar != null) {
            cartBottomBar.setVisibility(View.VISIBLE);
            cartBottomBar.setDataEnabled(true);
            // The default 0d means the cart stays hidden when the config value is absent.
            boolean isCartShowByConfig = BtsDynamicConfig.getInstance().getValue("bts_cart_config", "cart_is_show", 0d) == 0 ? false : true;
            if (pageType == 3 || pageType == 1
                    || pageType == 6 || pageType == 7 || !isCartShowByConfig) {
                cartBottomBar.setVisibility(View.GONE);
            } else {
                queryCart(routePassBean.carpoolId, routeId, routePassBean.countryISO);
            }
            // Runs on both outcomes so the shadow follows the cart's final visibility.
            updateBottomShadow();
        } else {
            LogUtils2.error("requestCartData error. routeInfo ->" + routePassBean + " mCartBottomBar->" + cartBottomBar);
        }
    }

    @Override
    public void showDriverCart(BtsDriverCartInfo data) {
        cartBottomBar.setData(data);
    }

    public void queryCart(String carpoolId, String routeId, String countryISO) {
        ((BtsRouteOrderListActivityController) getController2()).fetchDriverCart(carpoolId, routeId, countryISO);
    }

    @Override
    public void onCancelSuccess() {
        // Controller callback after a cancel request: the progress dialog is dismissed, the home
        // screen is notified by event, and the exit is recorded with source 4 before closing.
        hideLoading();
        EventBus.getDefault().post("", "bts_home_driver_cancel_route");
        cancelRoute(4);
        finish();
    }

    private void refreshCurrentFragment(BtsDriverListModel tab) {
        // Reuses the existing fragment, giving it the current bean and the new list data for page
        // 0.
        if (currentFragment != null) {
            currentFragment.showRoutePass(routePassBean);
            currentFragment.showTabContent(0, tab);
        }
    }

    private void showRouteFragment(BtsDriverListModel tab) {
        // selectedIndex -1 with a known route id posts a home event to clear this route's red
        // point.
        if (tab.selectedIndex == -1 && !TextUtils.isEmpty(routeId)) {
            EventBus.getDefault().post(routeId, "bts_home_driver_clear_red_point");
        }

        // Builds a single-page list for the current date and attaches the adapter again;
        // currentTabIndex becomes 0 to match.
        BtsDriverRouteListFragment fragment = BtsDriverRouteListFragment.newInstance(currentDateId, 0, pageType, routePassBean.modeS2S, tab, routePassBean);
        currentFragment = fragment;
        pagerAdapter.addFragment(fragment);
        currentTabIndex = 0;
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showRouteList(int startType, BtsDriverListModel tab) {
        // A date pager is built only when auto-match is on and the calendar has at least one date;
        // the dynamic config flag chooses the fragment class used for its pages.
        BtsDriverCommonRouteListInfo commonRouteListInfo = tab.getCommonRouteInfo();
        if (tab.autoMatch && commonRouteListInfo.calendarInfo != null && commonRouteListInfo.calendarInfo.list != null && commonRouteListInfo.calendarInfo.list.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            boolean shouldRecycle = BtsDynamicConfig.getInstance().getValue("beatles_ab_android_list_solid_recycle",
                    "use_solid_recycle", false);
            setupDatePages(tab, shouldRecycle);
            currentDateId = commonRouteListInfo.calendarInfo.curDateId;
        } else {
            // Without a date pager no date filter applies, so later refreshes use date 0.
            currentDateId = 0;
            // 无pager时
            tabLayout.setVisibility(View.GONE);
            putPageFrom(tab);
            // More than one fragment means date pages are still attached, so they are cleared and
            // one page is built; with at most one, the existing fragment is refreshed, or a new
            // one made when none exists.
            if (this.pagerAdapter != null && this.pagerAdapter.getFragments() != null && this.pagerAdapter.getFragments().size() > 1) {
                this.pagerAdapter.clearTabs();
                showRouteFragment(tab);
            } else {
                if (currentFragment != null) {
                    refreshCurrentFragment(tab);
                } else {
                    showRouteFragment(tab);
                }
            }
        }
    }

    private void setupDatePages(BtsListModel model, boolean isNewList) {
        // page_from is 43 when the model has no more data and 42 otherwise.
        if (!model.getHasMore()) {
            OmegaSDK.putPageAttr(this, "page_from", 43);
        } else {
            OmegaSDK.putPageAttr(this, "page_from", 42);
        }
        BtsDriverCommonRouteListInfo commonRouteListInfo = ((BtsDriverListModel) model).getCommonRouteInfo();
        if (pagerAdapter != null && pagerAdapter.getFragments() != null && pagerAdapter.getTabInfos() != null) {
            // Previous pages and tab infos are dropped before new ones are added, so the adapter
            // holds only this calendar.
            pagerAdapter.getFragments().clear();
            pagerAdapter.getTabInfos().clear();
        }
        // Start page is the index of curDateId in the calendar, or 0 when it is not found.
        currentTabIndex = findDateIndex(commonRouteListInfo.calendarInfo.list, commonRouteListInfo.calendarInfo.curDateId);
        for (int i = 0; i < commonRouteListInfo.calendarInfo.list.size(); i++) {
            if (null != pagerAdapter && commonRouteListInfo.calendarInfo.list.get(i) != null) {
                BtsDateInfo calendarInfo = commonRouteListInfo.calendarInfo.list.get(i);
                TabPagerAdapter.TabInfo tabInfo = new TabPagerAdapter.TabInfo(calendarInfo.text, calendarInfo.dateId);
                // Only the start page receives the loaded model; the other pages get null and
                // their own date id. isNewList selects BtsDriverCommonRouteListFragment, otherwise
                // BtsDriverRouteListFragment.
                BtsBaseListFragment fragment = isNewList ? (i == currentTabIndex ? BtsDriverCommonRouteListFragment.newInstance(commonRouteListInfo.calendarInfo.list.get(i).dateId, i, pageType, 1, (BtsDriverListModel) model, routePassBean) : BtsDriverCommonRouteListFragment.newInstance(commonRouteListInfo.calendarInfo.list.get(i).dateId, i, pageType, 1, null, routePassBean)) : (i == currentTabIndex ? BtsDriverRouteListFragment.newInstance(commonRouteListInfo.calendarInfo.list.get(i).dateId, i, pageType, 1, (BtsDriverListModel) model, routePassBean) : BtsDriverRouteListFragment.newInstance(commonRouteListInfo.calendarInfo.list.get(i).dateId, i, pageType, 1, null, routePassBean));
                pagerAdapter.addTab(fragment, tabInfo, pagerAdapter.createTabView());
            }
        }
        // A start page of 1 triggers the pendingTabSwitch handling in onPageSelected.
        if (currentTabIndex == 1) {
            pendingTabSwitch = true;
        }
        currentDateId = commonRouteListInfo.calendarInfo.curDateId;
        currentFragment = (BtsDriverListView) pagerAdapter.getItem(currentTabIndex);

        // The adapter is attached before setupWithViewPager so the TabLayout builds its tabs from
        // these pages, and updateTabs then replaces them with custom views.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        updateTabs();
        // Set after the tabs are built so tab selection switches pages through
        // tabSelectedListener.
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    private void putPageFrom(BtsListModel model) {
        // page_from is 46 for type 6, 47 for type 7, 45 or 44 for type 4 depending on whether more
        // data exists, and 8 for type 5; other types set nothing.
        if (pageType == 6) {
            OmegaSDK.putPageAttr(this, "page_from", 46);
        } else if (pageType == 7) {
            OmegaSDK.putPageAttr(this, "page_from", 47);
        } else if (pageType == 4) {
            if (!model.getHasMore()) {
                OmegaSDK.putPageAttr(this, "page_from", 45);
            } else {
                OmegaSDK.putPageAttr(this, "page_from", 44);
            }
        } else if (pageType == 5) {
            OmegaSDK.putPageAttr(this, "page_from", 8);
        }
    }

    private int findDateIndex(List<BtsDateInfo> listInfo, long curDateId) {

        if (listInfo != null && curDateId >= 0) {
            for (int i = 0; i < listInfo.size(); i++) {
                BtsDateInfo dateInfo = listInfo.get(i);
                if (dateInfo != null && dateInfo.dateId == curDateId) {
                    return i;
                }
            }
        }
        return 0;
    }

    private BtsDateInfo findDateInfo(List<BtsDateInfo> listInfo, long curDateId) {

        if (listInfo != null && !listInfo.isEmpty()) {
            for (BtsDateInfo dateInfo : listInfo) {
                if (dateInfo.dateId == curDateId) {
                    return dateInfo;
                }
            }

        }
        return null;
    }

    public void reloadCurrentDate() {
        ((BtsRouteOrderListActivityController) getController2()).fetchDateRedPoint(currentDateId, routeId);
    }

    @Override
    public void showRemindList(List<BtsDateInfo> data) {
        if (pagerAdapter.getTabInfos() != null && data != null && !data.isEmpty()) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                TabPagerAdapter.TabInfo tabInfo = pagerAdapter.getTabInfos().get(i);
                if (tab != null && tabInfo != null) {
                    BtsDateInfo dateInfo = findDateInfo(data, tabInfo.time);
                    if (dateInfo != null) {
                        TabPagerAdapter.TabViewHolder holder = (TabPagerAdapter.TabViewHolder) pagerAdapter.getTabView(tab.getPosition()).getTag();
                        if (i == currentTabIndex) {
                            holder.setRedDotVisible(false);
                            ((BtsRouteOrderListActivityController) getController2()).setTimeRange(dateInfo.dateId, dateInfo.updateTime);
                        } else {
                            holder.setRedDotVisible(dateInfo.hasTip);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onCardRefresh() {
        if (currentFragment != null) {
            currentFragment.setRouteDate(0, currentDateId);
        }
    }

    private void updateTabs() {
        // Binds each tab's title, marks only currentTabIndex as selected, installs the custom view
        // on the TabLayout tab, then moves the pager to that page.
        if (pagerAdapter.getTabInfos() != null) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                TabPagerAdapter.TabInfo tabInfo = pagerAdapter.getTabInfos().get(i);
                View contentView = pagerAdapter.getTabView(i);
                if (contentView != null) {
                    TabPagerAdapter.TabViewHolder contentHolder = (TabPagerAdapter.TabViewHolder) contentView.getTag();

                    if (contentHolder != null && tabInfo != null) {
                        contentHolder.bind(tabInfo.title, false);
                    }
                    contentView.setSelected(i == currentTabIndex);
                }
                if (tab != null) {
                    tab.setCustomView(contentView);
                }
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(currentTabIndex);
            }
        }
    }

    private boolean showCancelDialog() {
        // Dialog texts come from the controller's unpublish message. Only the negative action
        // starts the cancellation; the positive action just closes. Returns false when building or
        // showing the dialog throws.
        try {
            String title = BtsRouteOrderListActivityController.getUnpublishMsg().button2;
            String msg = BtsRouteOrderListActivityController.getUnpublishMsg().button1;
            String content = BtsRouteOrderListActivityController.getUnpublishMsg().msg;
            BtsDialog dialog = BtsDialogFactory.showTypedIconDialog(this, AlertController.IconType.INFO,
                    content, title, msg, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            doCancelRoute();
                        }
                    });
            dialog.show("driver_cancel_order_dialog");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The progress dialog is made once and reused until hideLoading drops it.
     */
    public void showCancelingDialog() {
        if (loadingDialog == null) {
            loadingDialog = BtsDialogFactory.showProgressDialog(this, ResourceStrings.getString2(R.string.bts_order_process), false);
        }
        loadingDialog.show("driver_temp_route_cancel_doing_dialog");
    }

    @Override
    public void hideLoading() {
        // Dismissal is tied to the controller, and the field is cleared so the next cancel builds
        // a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismissWhenReady(getController());
            loadingDialog = null;
        }
    }

    private void doCancelRoute() {
        // The progress dialog is shown before the request so onCancelSuccess has a dialog to hide;
        // the click is tracked with the current route count and mode.
        showCancelingDialog();
        ((BtsRouteOrderListActivityController) getController2()).cancelRoute(routeId);
        ((BtsRouteOrderListActivityController) getController2()).trackCancelClick(getSelectedFrom(), routeId, routePassBean != null ? routePassBean.modeS2S : -1);
    }

    @Override
    public void onBackPressed() {
        // With the cart popup expanded, back only closes it; otherwise the exit is recorded with
        // source 1 and the screen closes.
        if (cartBottomBar.expanded) {
            cartBottomBar.dismissCartPopup();
        } else {
            cancelRoute(1);
            finish();
        }
    }

    /**
     * The handler is nulled after its queue is cleared. The publish listener is removed when
     * onCreate added it.
     */
    @Override
    protected void onDestroy() {
        // Every registration from onCreate is undone here: title bar messages, publish bar
        // listener, cart bar, page listener, controller state, EventBus and OrderStatusHandler.
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (titleBar3 != null) {
            titleBar3.destroyMessage();
        }
        if (publishBar != null) {
            publishBar.releaseListener();
        }
        cartBottomBar.destroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        ((BtsRouteOrderListActivityController) getController2()).reset();
        EventBus.getDefault().unregister(this);
        ServiceRegistry.unregister(OrderStatusHandler.class, this);

        if (publishListenerAdded) {
            PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
            if (publishPriceView != null) {
                publishPriceView.removeRefreshListener(orderPublishListener);
            }
        }
    }

    @Override
    public void finish() {
        // Every close path goes through here, so the current fragment's onResumeView runs before
        // the activity finishes.
        if (currentFragment != null) {
            currentFragment.onResumeView();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 121 with a result intent and a fragment that has more data,
        // "update_is_new_face" is set to 0 before the base class reads the data.
        if (data != null && currentFragment != null && currentFragment.hasMore() && requestCode == 121) {
            data.putExtra("update_is_new_face", 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request 130 with result 1 reloads the current fragment from 0 with date id -1.
        if (requestCode == 130 && resultCode == 1) {
            if (currentFragment != null) {
                LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onActivityResult");
                currentFragment.setRouteDate(0, -1);
            }
        }
        if (requestCode == 121) {
            // The face detection store reads the result; code 0 loads station details for the
            // store's session id.
            DiFaceResult.ResultCode resultCode2 = BtsFaceDetectStore.getInstance().handleResult(data);
            if (resultCode2 != null && resultCode2.getCode() == 0) {
                ((BtsRouteOrderListActivityController) getController2()).loadStationDetail(BtsFaceDetectStore.getInstance().getSessionId());
            }
        }
    }

    @Subscriber(tag = "BTS_DEL_ROUTE_EVENT")
    @Keep
    public void onEventDel(String id) {
        // Matches when the posted string contains this route id anywhere, so a list like "a1,b2"
        // matches route "b2"; a match records source 4 and closes the screen.
        if (!TextUtils.isEmpty(id) && id.contains(this.routeId)) {
            cancelRoute(4);
            finish();
        }
    }

    @Subscriber(tag = "event_psg_invite")
    @Keep
    public void onInviteEvent(BtsPsgInviteEventMsg msg) {
        // Acts only on invites for this route's driver route id, on non-common routes, and on
        // once-again lists only after a carpool id exists. An empty list hides its error view;
        // otherwise a badge of 1 is set.
        if (msg != null && !TextUtils.isEmpty(msg.inviteId) && !TextUtils.isEmpty(this.routeId)) {
            if (!TextUtils.isEmpty(msg.driverRID) && this.routeId.equals(msg.driverRID)) {
                if (this.routePassBean != null && !this.routePassBean.isCommon) {
                    if (!this.routePassBean.isOnceAgain || this.routePassBean.carpoolId != null) {
                        if (this.currentFragment != null) {
                            if (this.currentFragment.isEmpty()) {
                                this.currentFragment.hideError();
                            } else {
                                this.currentFragment.setBadge(1);
                            }
                        }

                    }
                }
            }
        }
    }


    public void cancelRoute(int source) {
        ((BtsRouteOrderListActivityController) getController2()).trackBackClick(getSelectedFrom(), source, routePassBean != null ? routePassBean.modeS2S : -1);
    }

    @Override
    public void onRouteStateChanged(String oldRouteId, String newRouteId) {
        // Only a change of this screen's route id is followed: the new id is adopted and the list
        // reloads with auto-locating.
        if (!TextUtils.isEmpty(oldRouteId) && !TextUtils.isEmpty(newRouteId) && this.routeId != null) {
            if (this.routeId.equals(oldRouteId)) {
                this.routeId = newRouteId;
                LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onEventModify");
                this.loadData(true);
            }
        }
    }

    @Subscriber(tag = "bts_open_auto_match")
    @Keep
    public void openAutoMatch(EmptyEvent event) {
        // Resets the current fragment's state when auto-match is turned on.
        if (currentFragment != null) {
            currentFragment.resetState();
        }
    }

    @Subscriber(tag = "new_carpool_order")
    @Keep
    public void handleOrderEventMsg(BtsCarpoolOrderMsg msg) {
        // Messages for other carpools, or a null carpool id, are ignored; a match hides the empty
        // state or sets a badge of 1.
        if (msg != null && msg.carpoolId != null) {
            if (this.routePassBean != null) {
                if (msg.carpoolId.equals(this.routePassBean.carpoolId)) {
                    if (this.currentFragment != null) {
                        if (this.currentFragment.isEmpty()) {
                            this.currentFragment.hideError();
                        } else {
                            this.currentFragment.setBadge(1);
                        }
                    }

                }
            }
        }
    }

    @Subscriber(tag = "event_driver_route_list_change")
    @Keep
    public void handleOrderEventMsg(BtsDriverRouteListChangeMsg msg) {
        // Ignored when the view is no longer valid, for once-again lists, and for other routes;
        // msg.routeId is turned into a string, so a numeric id compares against routeId as text.
        if (msg != null && this.isViewValid()) {
            if (this.routePassBean != null && !this.routePassBean.isOnceAgain) {
                LogUtils2.debug("handleOrderEventMsg: mCurrentDateId=" + this.currentDateId + " mRouteID=" + this.routeId + " isCommon=" + (this.pageType == 3));
                LogUtils2.debug("handleOrderEventMsg: msg=" + msg.toString());
                if (this.routeId != null && this.routeId.equals("" + msg.routeId)) {
                    // Non-common routes badge the current fragment unless its status is 2.
                    if (!this.routePassBean.isCommon && this.currentFragment != null) {
                        if (this.currentFragment.getStatus() != 2) {
                            if (this.currentFragment.isEmpty()) {
                                this.currentFragment.hideError();
                            } else {
                                this.currentFragment.setBadge(msg.count);
                            }
                        }
                    } else if (this.currentFragment != null && msg.dateId == this.currentFragment.getDateId()) {
                        LogUtils2.debug("handleOrderEventMsg: 当前日期");
                        if (this.currentFragment.isEmpty()) {
                            this.currentFragment.hideError();
                        } else {
                            this.currentFragment.setBadge(msg.count);
                        }
                    } else {
                        // Otherwise, including a common route on another date, a one-entry list
                        // with hasTip true is built so showRemindList lights the dot on that
                        // date's tab, and the switch is tracked.
                        List<BtsDateInfo> list = new ArrayList<>();
                        BtsDateInfo dateInfo = new BtsDateInfo();
                        dateInfo.dateId = msg.dateId;
                        dateInfo.updateTime = msg.updateTime;
                        dateInfo.hasTip = true;
                        list.add(dateInfo);
                        this.showRemindList(list);
                        ((BtsRouteOrderListActivityController) getController2()).trackRedSwitch(routeId, msg.dateId + "");
                    }

                }
            }
        }
    }

    @Override
    public void handleAutoTripFailure(BtsAutoTripFailureMsg msg) {
        // Failures for this route are not passed to the base class; other routes and null messages
        // are.
        if (msg == null || !TextUtils.equals(getRouteId(), msg.driverRouteId)) {
            super.handleAutoTripFailure(msg);
        }
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // Two cases skip the base handling: type 5 with state 12 on a non-temporary route and no
        // carpools left, and type 4 with state 21 when carpooling is not possible; all others go
        // to the base class.
        int bizStatus = msg.getOrderState();
        if (pageType == 5 && bizStatus == 12 && !msg.isTmpRoute && msg.leftCarpoolCount < 1) {
            LogUtils2.debug("*******车主从常用路线/附近/跨城抢单且停留在再拼一单列表**********");
        } else if (pageType == 4 && bizStatus == 21 && !msg.canCarpool) {
            LogUtils2.debug("*******车主在首单列表页自动同行且拼满**********");
        } else {
            super.handleOrderStatusChanged(msg);
        }
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void orderStatusChange(BtsOrderStatusChangedMsg msg) {
        // Messages for other routes reach the base handler only while the screen is resumed;
        // messages for this route need a current fragment and are first offered to
        // processOnceAgain.
        if (msg != null) {
            if (routeId != null) {
                if (this.routePassBean != null) {
                    LogUtils2.debug("orderStatusChange:  mCurrentDateId=" + currentDateId + " mRouteID=" + routeId);
                    LogUtils2.debug("orderStatusChange:  " + msg.toString());
                    if (!routeId.equals(msg.driverRouteId)) { // 不是当前路线
                        LogUtils2.debug("orderStatusChange:  不是当前路线,忽略");
                        if (isActivityResumed()) {
                            super.handleOrderStatusChanged(msg);
                        }
                    } else if (currentFragment != null) { // 是当前路线
                        if (processOnceAgain(msg)) {
                            return;
                        }
                        // Common routes decide by date: without a date id the order is looked up
                        // by order id, then by invite id, and a hit reloads the current date; with
                        // a date id only the current date reloads.
                        if (pageType == 3) {
                            if (TextUtils.isEmpty(msg.dateId)) {
                                LogUtils2.debug("orderStatusChange:  date_id 字段缺失");
                                if (((BtsRouteOrderListActivityController) getController2()).getCrossInfo(msg.orderId) != null) { // 根据order_id找到订单
                                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, 通过order_id 找到订单");
                                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                                    currentFragment.setRouteDate(0, currentDateId);
                                } else if (((BtsRouteOrderListActivityController) getController2()).getStationInfo(msg.inviteId) != null) { // 根据invite_id找到订单
                                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, invite_id 找到订单");
                                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                                    currentFragment.setRouteDate(0, currentDateId);
                                } else {
                                    LogUtils2.debug("orderStatusChange:  date_id 字段缺, 无法判断,忽略");
                                }

                            } else {
                                // The date id arrives as text and is compared with currentDateId
                                // in decimal form, so "20" matches 20.
                                if (msg.dateId.equals(currentDateId + "")) {
                                    LogUtils2.debug("orderStatusChange: 当前路线当前日期订单变化, 刷新");
                                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> orderStatusChange");
                                    currentFragment.setRouteDate(0, currentDateId);
                                } else {
                                    LogUtils2.debug("orderStatusChange:  其他日期,忽略");
                                }
                            }
                        } else if (pageType == 5 && ((BtsRouteOrderListActivityController) getController2()).getCardItem2(msg.orderId) != null) {
                            if (isActivityResumed()) {
                                super.handleOrderStatusChanged(msg);
                            }
                            refreshCart(); // 更新购物车
                        } else if (msg.getOrderState() != 12) {
                            jumpToDetail(msg);
                        }
                    }
                }
            }
        }
    }

    private boolean processOnceAgain(BtsOrderStatusChangedMsg msg) {
        // Returns true when the message was handled here. State 12 is handled only for page type 5
        // and state 21 for every type; other states, or state 12 on another type, return false for
        // the normal handling.
        if (currentFragment != null && routePassBean != null && titleBar3 != null) {
            int bizState = msg.getOrderState();
            if (bizState == 12) {
                if (pageType == 5) {
                    // On a temporary route with carpools left nothing changes but the menu and
                    // list reload; with none left the screen drops back to page type 4, clears the
                    // controller cache, and refreshes cart and list.
                    if (msg.isTmpRoute) {
                        if (msg.leftCarpoolCount > 0) {
                            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                        } else {
                            pageType = 4;
                            routePassBean.isOnceAgain = false;
                            ((BtsRouteOrderListActivityController) getController2()).clearCache();
                            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                            refreshCart();
                            currentFragment.refreshList();
                        }
                        // Rebuilt after pageType and isOnceAgain change so buildMenuItems sees the
                        // new values; for example returning to type 4 can bring back the cancel
                        // item.
                        titleBar3.setMenuItems(buildMenuItems(routePassBean.nearByCross));
                        reloadData();
                    } else {
                        // Non-temporary routes reload when carpools are left and otherwise leave
                        // for the order detail.
                        if (msg.leftCarpoolCount > 0) {
                            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                            reloadData();
                            refreshCart();
                            titleBar3.setMenuItems(buildMenuItems(routePassBean.nearByCross));
                        } else {
                            jumpToDetail(msg);
                        }
                    }
                    return true;
                }
            } else if (bizState == 21) { // 再拼一单
                // Common routes consume state 21 without any change.
                if (pageType == 3) {
                    return true;
                }
                // When carpooling is still possible the screen becomes a once-again list (type 5)
                // and stores the carpool, order and invite ids from the message before reloading.
                if (msg.canCarpool) {
                    pageType = 5;
                    routePassBean.isOnceAgain = true;
                    routePassBean.carpoolId = msg.carpoolId;
                    routePassBean.preOrderId = msg.orderId;
                    routePassBean.preInviteId = msg.inviteId;
                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListActivity -> onceAgainAndAutoMatchProcessed");
                    reloadData();
                    currentFragment.refreshList();
                    titleBar3.setMenuItems(buildMenuItems(routePassBean.nearByCross));
                } else {
                    jumpToDetail(msg);
                }
                return true;
            }
        }
        return false;
    }

    private void jumpToDetail(BtsOrderStatusChangedMsg msg) {
        // The detail dialog is built through the DetailListener service and skipped when none is
        // available; role 1 adds the route id. The screen always records source 4 and closes,
        // whether or not a dialog or message was shown.
        LogUtils2.debug("orderStatusChange:  临时路线订单变化, 跳转到详情");
        DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
        if (listener != null) {
            DetailListener.DialogBuilder builder = listener.createBuilder((Context) this);
            builder.setTitle(msg.orderId).setMessageRes(3)
                    .setPriority(msg.isoCode);
            if (msg.userRole == 1) {
                builder.setTitleRes(2).setMessage(msg.routeId).show();
            } else {
                builder.setTitleRes(1).show();
            }
        }
        if (msg.isOrderCanceled()) {
            BtsHomeMessageCallback callback = BtsServiceProvider.getService(BtsHomeMessageCallback.class);
            if (callback != null) {
                callback.showMessage(msg.orderId);
            }
        }
        cancelRoute(4);
        finish();
    }

    public boolean isOnceAgain() {
        // Reads the bean directly, so it needs routePassBean to be set.
        return this.routePassBean.isOnceAgain;
    }

    @Subscriber(tag = "im_message_for_update")
    @Keep
    public void onNewIMMessage(Long message) {
        // A new IM message only closes the title menu.
        titleBar3.dismissMenu();
    }

    @Override
    public String getPageTag() {
        String pageTag;
        // Page type 5 reports the once-again path; every other type reports the one-way list path.
        switch (pageType) {
            case 5: //再拼一单
                pageTag = "/beatles/driver_onceagainlist";
                break;
            default:
                pageTag = "/beatles/driver_onewaylist";
                break;
        }
        return pageTag;
    }

    /**
     * Raised by setupDatePages when the start page is 1 and lowered by the next onPageSelected.
     */
    private boolean pendingTabSwitch = false;

    /**
     * Set when onCreate adds the publish refresh listener.
     */
    private boolean publishListenerAdded = false;

    /**
     * Registered only in onCreate for nearby or cross-city launches; a publish refresh closes this
     * screen.
     */
    private PublishPickerCallbacks.RefreshListener orderPublishListener = new PublishPickerCallbacks.RefreshListener() {
        @Override
        public void onRefresh() {
            finish();
        }
    };
}
