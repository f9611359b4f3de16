/*
 * Shows a driver's order list as two swipeable tabs, near-by passengers and cross-city passengers,
 * under a title bar whose custom title is the tab strip. startActivity packs the route bean and
 * route type into the intent. onCreate then builds the tab layout, title bar, pager, publish bar
 * and pages in that order, because the title bar and the page listener both need the tab layout
 * and the pages need the pager and its adapter. Route type 6 opens on the near tab and other types
 * on the cross-city tab, and the publish bar's cross type follows the selected tab. The activity
 * closes itself when the publish price service signals a refresh.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import android.view.View;

import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.ReloadController;
import com.didi.theonebts.business.list.fragment.BtsSimpleListFragment;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsListViewPager;
import com.didi.theonebts.business.list.view.BtsRoutePublishBar;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * BTS 车主近距离/跨城列表界面
 */
public class BtsBlordNearCrossListActivity extends BtsBaseDriverListActivity implements ReloadController.ReloadView {
    protected BtsRoutePublishBar routePublishBar;
    protected CrossTypePageListener pageChangeListener;

    /**
     * Finishes this screen when the publish price service reports a refresh. It is registered in
     * onCreate and removed in onDestroy, so the service does not keep calling into a destroyed
     * activity.
     */
    private PublishPickerCallbacks.RefreshListener orderStateListener = new PublishPickerCallbacks.RefreshListener() {
        @Override
        public void onRefresh() {
            finish();
        }
    };

    @Override
    public BasePresenter createController() {
        return createListController();
    }

    @Override
    public BtsListSelectListener createListView() {
        return getPageSource();
    }

    /**
     * Returns this activity as the reload view. createListView goes through it, so the same object
     * serves as both the list view and the reload target.
     */
    public ReloadController.ReloadView getPageSource() {
        return this;
    }

    /**
     * The controller gets this activity as its reload view; createController delegates here.
     */
    public ReloadController createListController() {
        return new ReloadController(this);
    }

    @NonNull
    private List<BtsMenuModel.Item> createMenuItems() {
        // Holds a single message entry with id 1, which menuClickListener maps to
        // titleBar.clickMessage; the capacity of 3 is only a size hint.
        List<BtsMenuModel.Item> menuItems = new ArrayList<>(3);
        BtsListTitleMenuItem menuItem = new BtsListTitleMenuItem();
        menuItem.id = 1;
        menuItem.localIcon = R.drawable.bts_list_menu_im;
        menuItem.msg = ResourceStrings.getString2(R.string.bts_my_message);
        menuItems.add(menuItem);
        return menuItems;
    }

    public static void startActivity(Context context, @NonNull BtsRoutePassBean bean, int routeType) {
        LogUtils2.debug("startActivityWithNewTaskFlag: " + bean.toString());
        Intent intent = new Intent(context, BtsBlordNearCrossListActivity.class);
        intent.putExtra("route_pass_key", bean);
        intent.putExtra("type_key", routeType);
        putFilterExtras(intent, bean.filterType, bean.tag, bean.tagRemark);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_blord_near_order_list_activity);
        initViews();
        // The service may be absent, so the listener is added only when it exists. onDestroy looks
        // the service up the same way to remove the listener.
        PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishPriceView != null) {
            publishPriceView.addRefreshListener(orderStateListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reapplies the publish bar mode and the tab pages from the inherited route fields without
        // creating the views again.
        super.onNewIntent(intent);
        setupRoutePublishBar();
        setupPages();
    }

    private void initViews() {
        setupTabLayout();
        setupTitleBar();

        viewPager = (BtsListViewPager) findViewById(R.id.bts_list_view_pager);
        viewPager.setPagingScrolled(true);
        tabHelper = new TabPagerAdapter(getSupportFragmentManager(), this);
        // The listener extends TabLayout's page listener, so tabLayout must already exist. It
        // keeps the tab indicator, the current fragment and the publish bar in step with swipes.
        pageChangeListener = new CrossTypePageListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        setupRoutePublishBar();
        setupPages();
    }

    private void setupRoutePublishBar() {
        routePublishBar = (BtsRoutePublishBar) findViewById(R.id.bts_release_route_linear);
        // Type 6 maps to cross type 0 (near) and 7 to cross type 1 (cross-city), the same indices
        // CrossTypePageListener later passes; any other type leaves the bar unchanged.
        if (routeType == 6) {
            routePublishBar.setCrossType(0);
        } else if (routeType == 7) {
            routePublishBar.setCrossType(1);
        }
    }

    /**
     * 设置近距离与跨城列表的悬浮TAB列表
     */
    public void setupPages() {
        // Without route data no tabs are added, the pager gets no adapter and faceVerifier
        // stays unset.
        if (routePassBean == null) {
            LogUtils2.error(getClass().getSimpleName() + " routeInfo is null.");
            return;
        }
        // Type 6 opens the near tab at index 0; every other type, not only 7, opens the cross-city
        // tab at index 1.
        lastPosition = routeType == 6 ? 0 : 1;
        // 近距离乘客订单列表
        BtsRoutePassBean nonCrossRoutePassBean = new BtsRoutePassBean();
        // Each fragment gets its own bean whose only set field is nearByCross, 0 for near and 1
        // for cross-city. Both fragments share the route list model, the route type and the
        // modeS2S of the passed route.
        nonCrossRoutePassBean.nearByCross = 0;
        BtsSimpleListFragment nonCrossFragment = BtsSimpleListFragment.newInstance(getRouteListModel(),
                routeType, routePassBean.modeS2S, nonCrossRoutePassBean);
        TabPagerAdapter.TabInfo nearTag = new TabPagerAdapter.TabInfo(ResourceStrings.getString2
                (R.string.bts_near_title));
        tabHelper.addTab(nonCrossFragment, nearTag, null);
        // 跨城乘客订单列表
        BtsRoutePassBean crossRoutePassBean = new BtsRoutePassBean();
        crossRoutePassBean.nearByCross = 1;
        BtsSimpleListFragment crossFragment = BtsSimpleListFragment.newInstance(getRouteListModel(),
                routeType, routePassBean.modeS2S, crossRoutePassBean);
        TabPagerAdapter.TabInfo crossTag = new TabPagerAdapter.TabInfo(ResourceStrings.getString2(R.string
                .bts_list_cross_city_title));
        tabHelper.addTab(crossFragment, crossTag, null);

        viewPager.setAdapter(tabHelper);
        // setupWithViewPager builds the tabs from the adapter, so it has to follow setAdapter;
        // setCurrentItem then moves to the start tab.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(lastPosition);

        // faceVerifier points at the fragment on screen. It is set here for the first page because
        // later changes arrive only through onPageSelected.
        if (lastPosition == 0) {
            faceVerifier = (BtsDriverListView) nonCrossFragment;
        } else {
            faceVerifier = (BtsDriverListView) crossFragment;
        }
    }

    private void setupTitleBar() {
        titleBar = (BtsCommonRouteTitleBar) findViewById(R.id.bts_title_bar);
        // Route type 7 gives the title bar origin 47, any other type 46.
        if (routeType == 7) {
            titleBar.setFrom(47);
        } else {
            titleBar.setFrom(46);
        }
        titleBar.setLeftBackListener(backClickListener);
        titleBar.initMoreMenu();
        titleBar.setMenuData(createMenuItems());
        titleBar.setOnMenuClickListener(menuClickListener);
        titleBar.setSource(41);
        titleBar.setBottomShadowVisible(false);
        // The tab strip replaces the title text, so setupTabLayout must run before this.
        titleBar.setCustomTitle(tabLayout);
    }

    private void setupTabLayout() {
        tabLayout = new TabLayout(this);
        tabLayout.setTabTextColors(getResources().getColor(R.color.bts_cm_black),
                getResources().getColor(R.color.bts_cm_3a82ff));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.bts_cm_3a82ff));
    }

    private MoreMenuPopup.OnMenuItemClickListener menuClickListener = new MoreMenuPopup.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BtsMenuModel.Item item) {
            // Items come from createMenuItems, so the cast holds; ids other than 1 are ignored.
            switch (((BtsListTitleMenuItem) item).id) {
                case 1:
                    titleBar.clickMessage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the page listener stops it from touching the publish bar and the fragments
        // after teardown.
        viewPager.removeOnPageChangeListener(pageChangeListener);

        PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishPriceView != null) {
            publishPriceView.removeRefreshListener(orderStateListener);
        }
    }

    /**
     * Both publish bar setters skip the call while the bar has not been looked up yet.
     */
    public void setBottomInfo(BtsRichInfo richInfo) {
        if (routePublishBar != null) {
            routePublishBar.setRichInfo(richInfo);
        }
    }

    public void setPublishBarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Visibility is set only when it differs from the current state.
        if (routePublishBar != null && routePublishBar.getVisibility() != visibility) {
            routePublishBar.setVisibility(visibility);
        }
    }

    private class CrossTypePageListener extends TabLayout.TabLayoutOnPageChangeListener {
        public CrossTypePageListener(TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        /**
         * Super keeps the tab indicator on the selected page. The fragment at that index then
         * becomes faceVerifier and is refreshed, so each swipe reloads the list shown. For
         * example, swiping to index 1 refreshes the cross-city fragment and sets the publish bar
         * to cross type 1.
         */
        @Override
        public void onPageSelected(int index) {
            super.onPageSelected(index);
            if (tabHelper != null) {
                faceVerifier = (BtsDriverListView) tabHelper.getItem(index);
                if (faceVerifier != null) {
                    faceVerifier.onRefresh();
                }
            }
            lastPosition = index;
            routePublishBar.setCrossType(index);
        }
    }
}
