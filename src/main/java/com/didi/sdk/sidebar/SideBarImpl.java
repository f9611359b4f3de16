/*
 * Implements the side bar as a grid of configured entrance items inside a sliding drawer, with a
 * red point on the drawer's handle. onCreate builds the grid adapter, and initViews binds it and
 * wires the drawer. setCfgData later feeds entrance lists into the adapter on mHandler, after
 * which updateVisibility hides or shows the drawer. A grid tap reports a tracking event, marks the
 * item's red-dot and new alerts as clicked in memory and in the database, then opens the item's
 * page. The drawer listeners fade the default list and animate the user view while scrolling, swap
 * the user view's click listeners on open and close, and record the first opening so refresh stops
 * playing its shake hint.
 */
package com.didi.sdk.sidebar;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.product.zh.R;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.sidebar.adapter.AbsSideBarRender;
import com.didi.sdk.sidebar.adapter.SideBarGridViewAdapter;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.hollowsoft.library.slidingdrawer.OnDrawerCloseListener;
import com.hollowsoft.library.slidingdrawer.OnDrawerOpenListener;
import com.hollowsoft.library.slidingdrawer.OnDrawerScrollListener;
import com.hollowsoft.library.slidingdrawer.SlidingDrawer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ServiceProvider(AbsSideBar.class)
public class SideBarImpl extends AbsSideBar {

    private GridView gridView;
    /**
     * Red point on the drawer handle; refresh shows it when isHaveRedPoint finds an unclicked red
     * dot past the first three entries, and opening the drawer hides it.
     */
    private View redPointView;

    /**
     * Created in onCreate; holds the entrance list that the grid, both red-point checks and
     * updateVisibility all read.
     */
    protected SideBarGridViewAdapter mCfgAdapter;

    /**
     * Preference key saved as "1" when the drawer is first opened; while it reads back null,
     * refresh plays the shake hint.
     */
    private static final String slidingDrawerOpenedKey = "slidingdrawerHaveOpened";

    private SlidingDrawer slidingDrawer;
    /**
     * drawerContainer is looked up with the same view id as slidingDrawer, so both refer to the
     * drawer view; drawerHandle is the handle that opens it.
     */
    private View drawerHandle, drawerContainer;

    /**
     * Link to the legal terms page, shown only while the drawer is fully open.
     */
    private TextView legacyTermsView;


    @Override
    protected int getLayoutId() {
        return R.layout.v_new_side_bar;
    }


    @Override
    void initViews(ViewGroup rootView) {
        this.redPointView = rootView.findViewById(R.id.iv_handle_red);
        this.gridView = (GridView) rootView.findViewById(R.id.grid);
        // The grid keeps the adapter reference passed here, so onCreate must have created
        // mCfgAdapter before initViews runs.
        this.gridView.setAdapter(mCfgAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGridItemClick(position);
            }
        });


        // setupDrawer assigns drawerHandle, which updateVisibility dereferences, so it has to run
        // before the visibility update below.
        setupDrawer(rootView);

        this.drawerContainer = rootView.findViewById(R.id.drawer);
        // If the adapter has no entries yet, this hides the drawer and its handle until setCfgData
        // delivers some.
        updateVisibility();


    }

    @Override
    public void onCreate() {
        // Created here so that initViews and setCfgData find an adapter to work with.
        mCfgAdapter = new SideBarGridViewAdapter(mContext);
    }

    @Override
    void refresh() {
        // Rebinds the grid, updates the handle's red point, closes an open drawer and, if the
        // drawer has never been opened, schedules the shake hint.
        if (mCfgAdapter != null) {
            mCfgAdapter.notifyDataSetChanged();
        }

        if (redPointView != null) {
            redPointView.setVisibility(isHaveRedPoint() ? View.VISIBLE:View.GONE);
        }

        // Closing first lets the shake runnable's isOpened check pass unless the user reopens the
        // drawer.
        if (null != slidingDrawer && slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }

        // getSaveString returns null until onDrawerOpened saves the key, so only a user who has
        // never opened the drawer sees the hint.
        if (slidingDrawer != null && SidebarManager.getInstance(mContext).getSaveString(slidingDrawerOpenedKey) == null) {

            final SlidingDrawer drawer = slidingDrawer;
            mHandler.post(new Runnable() {

                // Decremented before the check, so the hint plays at most three times: remaining
                // goes 2, 1, 0, then -1 stops it, with each shake one second after the last.
                int remaining = 3;

                @Override
                public void run() {
                    remaining--;
                    // Stops early once the drawer is opened or isClose is set.
                    if (remaining >= 0 && !drawer.isOpened() && !isClose) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sidebar_slight_shake);
                        slidingDrawer.startAnimation(animation);
                        mHandler.postDelayed(this, 1000);
                    }

                }
            });

        }
        updateVisibility();
    }

    @Override
    void closeDrawerIfOpened() {
        // The null check lets this run before setupDrawer has assigned the drawer.
        if (null != slidingDrawer && slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }
    }

    @Override
    void closeDrawer() {
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }
    }

    /*
    * 侧边栏两边渲染点
    *  side bar hasGridViewNotice(两边渲染)
    *
    */
    public boolean isHaveRedPoint() {
        boolean isHaveRedPoint = false;
        if (mCfgAdapter == null) {
            return false;
        }

        List<SideBarEntranceItem> entranceList = mCfgAdapter.getEntrance();
        // Only entries from index 3 onward count; for a list of five, indices 3 and 4 are checked,
        // and a list of three or fewer gives false. An alert counts while its isClicked value is
        // 0.
        if (entranceList != null && entranceList.size() > 3) {
            for (int i = 3; i < entranceList.size(); i++) {
                if (entranceList.get(i).getRedDot() != null) {
                    if (entranceList.get(i).getRedDot().getIsClicked() == 0) {
                        isHaveRedPoint = true;
                        break;
                    }
                }
            }
        }
        return isHaveRedPoint;
    }


    /**
     * Hides both the drawer and the handle when either locale check asks for it, or when there is
     * no adapter, no entrance list or an empty adapter; otherwise it shows both. It does nothing
     * before initViews has set drawerContainer.
     */
    private void updateVisibility() {
        if (drawerContainer != null) {
            boolean hideSmall = mCfgAdapter == null || mCfgAdapter.getEntrance() == null || mCfgAdapter.isEmpty();
            if (MultiLocaleStore.getInstance().hideForNotChinese() || MultiLocaleStore.hideForInternational() || hideSmall) {
                drawerContainer.setVisibility(View.GONE);
                drawerHandle.setVisibility(View.GONE);
            } else {
                drawerContainer.setVisibility(View.VISIBLE);
                drawerHandle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * GridView item点击
     *
     * @param position
     * @param view
     */
    protected void handleOnItemClick(int position, View view) {

        // Same tracking and alert handling as onGridItemClick, but it uses the row view passed in
        // and picks the target page by entry id instead of calling jump2CfgPage.
        SideBarEntranceItem entranceItem =
                (SideBarEntranceItem) mCfgAdapter.getItem(position);

        if (entranceItem != null) {
            // 投点统计，英文名对应统计内容
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // Reports the entry name and its 1-based slot, so position 0 is sent as oporder 1.
            paramsMap.put("opcontent", entranceItem.getName());
            paramsMap.put("oporder", position + 1);
            OmegaSDK.trackEvent("tone_p_x_pc_operation_ck", "", paramsMap);

            boolean hasUpdate = false;
            NewMsgAlert redDot = entranceItem.getRedDot();
            // An alert counts as new while isClicked is 0. It is set to 1 in memory, the same
            // status is written to the red-dot table, and the manager is told the red point
            // changed.
            if (redDot != null && redDot.getIsClicked() == 0) {
                redDot.setIsClicked(1);
                SidebarManager.getInstance(mContext).notifyRedPointChanged();
                SidebarManager
                        .getInstance(mContext)
                        .updateNewMsgAlertStatus(redDot.getId(), 1, DIDIDbTables.SideBarReddotColumn.CONTENT_URI);
                hasUpdate = true;
            }

            NewMsgAlert msgNew = entranceItem.getNew();
            // The new tag follows the same rule but is stored in the news table.
            if (msgNew != null && msgNew.getIsClicked() == 0) {
                msgNew.setIsClicked(1);
                mCfgAdapter.notifyDataSetChanged();
                SidebarManager
                        .getInstance(mContext)
                        .updateNewMsgAlertStatus(msgNew.getId(), 1, DIDIDbTables.SideBarNewsColumn.CONTENT_URI);
                hasUpdate = true;
            }

            // The grid refresh and the row's red-point hiding happen only when at least one alert
            // actually changed.
            if (hasUpdate) {
                mCfgAdapter.notifyDataSetChanged();

                // Hides the red point on the clicked row view itself instead of waiting for the
                // adapter to rebind it.
                ImageView redImg = (ImageView) view.findViewById(R.id.s_iv_red_point);
                redImg.setVisibility(View.GONE);

            }

            // Routing by entry id: "elderly" opens the sidebar web activity with code 8, "mall"
            // gets a channel parameter appended, and any other entry opens its URL unchanged.
            if ("elderly".equals(entranceItem.getId())) {
                SideWebPageManager.getInstance().openSidebarWebActivity(mContext, 8);
            } else if ("mall".equals(entranceItem.getId())) {
                String url = entranceItem.getUrl();
                //侧边栏商城入口统计
                if (url.endsWith("?")) {
                    // a url ending with "?" is left as it is
                } else {
                    // Examples: "shop/list" becomes "shop/list?sidechanne=3002", "shop/list?a=1"
                    // gains "&sidechanne=3002", and "shop/list?a=1&" gains only "sidechanne=3002".
                    // A "?" found at index 0 or 1 fails loc > 1 and is handled as if there were no
                    // query.
                    int loc = url.indexOf("?");
                    if (loc > 1) {
                        if (url.endsWith("&")) {
                            url = url + "sidechanne=3002";
                        } else {
                            url = url + "&sidechanne=3002";
                        }
                    } else {
                        url = url + "?sidechanne=3002";
                    }
                }
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = url;

                SideWebPageManager.getInstance().openDefaultWebActivity(mContext, webViewModel);
            } else {
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = entranceItem.getUrl();
                SideWebPageManager.getInstance().openDefaultWebActivity(mContext, webViewModel);
            }
        }

    }

    /**
     * Looks up the drawer and its handle, wires the terms link, sets the bottom offset and
     * installs the scroll, open and close listeners; initViews depends on drawerHandle being set
     * here.
     */
    private void setupDrawer(ViewGroup rootView) {
        this.drawerHandle = rootView.findViewById(R.id.drawer_handle);
        this.slidingDrawer = (SlidingDrawer) rootView.findViewById(R.id.drawer);

        legacyTermsView = (TextView) this.rootView.findViewById(com.didi.passenger.sdk.R.id.legacy_terms);
        legacyTermsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = SetupH5Provider.LAW_ITEMS_WEB_URL;
                SideWebPageManager.getInstance().openDefaultWebActivity(mContext, webViewModel);
            }
        });

        slidingDrawer.setVisibility(View.VISIBLE);

        // Converts 119 dp to pixels with rounding: density 2.0 gives (int)(238 + 0.5) = 238, and
        // density 1.5 gives (int)(178.5 + 0.5) = 179.
        float scale = mContext.getResources().getDisplayMetrics().density;
        slidingDrawer.setBottomOffset((int) (119 * scale + 0.5f));

        slidingDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onScrollEnded() {
            }

            @Override
            public void onScrolling(int entraceNo, float progress) {

                // The user view animates in step with the drawer's scroll progress.
                mUserView.setAnimationProgress(progress);

                // The default list fades 1.3 times as fast as the drawer moves: progress 0.5 gives
                // alpha 0.35, and from about 0.77 onward alpha is clamped at 0.
                final float alpha = 1.0f - progress * 1.3f > 0.0f ? 1.0f - progress * 1.3f
                        : 0.0f;
                defaultListView.setAlpha(alpha);

                // Any position short of fully open hides the terms link; only onDrawerOpened shows
                // it again.
                if (progress != 1) {
                    legacyTermsView.setVisibility(View.GONE);
                }
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                final Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.side_bar_arrow_to_up);
                drawerHandle.startAnimation(animation);
                // While the drawer is closed, taps on the user view go to the account and level
                // handlers; onDrawerOpened swaps both to myUserClick, so each state replaces the
                // other's listeners.
                mUserView.setUserListener(myAccountCommand);
                mUserView.setUserLevelListener(levelListener);
            }
        });

        slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {

                final Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.side_bar_arrow_to_down);
                drawerHandle.startAnimation(animation);

                mUserView.setUserListener(myUserClick);
                mUserView.setUserLevelListener(myUserClick);

                legacyTermsView.setVisibility(View.VISIBLE);

                // Saving the key stops refresh from scheduling the shake hint from now on.
                SidebarManager.getInstance(mContext).putAndSave(mContext, slidingDrawerOpenedKey, "1");

                // Opening the drawer counts as seeing the handle's red point, so it stays hidden
                // until the next refresh checks again.
                if (redPointView != null) {
                    redPointView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setCfgData(final List<SideBarEntranceItem> entrances) {
        // Posted to mHandler so the adapter and view changes run on the handler's thread. The
        // adapter is updated even before initViews, but visibility changes only once gridView
        // exists.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mCfgAdapter.setEntrance(entrances);
                if (gridView != null) {
                    // A null or empty list hides the drawer and handle directly; otherwise
                    // updateVisibility also applies the locale checks.
                    if (entrances == null || entrances.isEmpty()) {
                        drawerContainer.setVisibility(View.GONE);
                        drawerHandle.setVisibility(View.GONE);
                    } else {
                        updateVisibility();
                        mCfgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    void refreshAdapter(boolean hasGridViewNotice) {
        mCfgAdapter.notifyDataSetChanged();
    }

    @Override
    AbsSideBarRender createRender() {
        return new AbsSideBarRender(this, mContext);
    }

    /***
     * 点击函数
     *
     * @param position
     */
    private void onGridItemClick(int position) {
        // Handles the taps wired in initViews: it reports the click, clears unclicked red-dot and
        // new alerts in memory and in their tables, hides the row's red point, then lets
        // jump2CfgPage open the entry.
        SideBarEntranceItem entranceItem = mCfgAdapter.getItem(position);

        if (entranceItem != null) {
            // 投点统计，英文名对应统计内容
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("opcontent", entranceItem.getName());
            paramsMap.put("oporder", position + 1);
            OmegaSDK.trackEvent("tone_p_x_pc_operation_ck", "", paramsMap);

            boolean hasUpdate = false;
            NewMsgAlert redDot = entranceItem.getRedDot();
            // Unlike handleOnItemClick, the adapter refresh for the new tag waits for the shared
            // hasUpdate step below.
            if (redDot != null && redDot.getIsClicked() == 0) {
                redDot.setIsClicked(1);
                SidebarManager.getInstance(mContext).notifyRedPointChanged();
                SidebarManager
                        .getInstance(mContext)
                        .updateNewMsgAlertStatus(redDot.getId(), 1, DIDIDbTables.SideBarReddotColumn.CONTENT_URI);

                hasUpdate = true;
            }

            NewMsgAlert msgNew = entranceItem.getNew();
            if (msgNew != null && msgNew.getIsClicked() == 0) {
                msgNew.setIsClicked(1);
                SidebarManager
                        .getInstance(mContext)
                        .updateNewMsgAlertStatus(msgNew.getId(), 1, DIDIDbTables.SideBarNewsColumn.CONTENT_URI);

                hasUpdate = true;
            }

            if (hasUpdate) {
                mCfgAdapter.notifyDataSetChanged();

                // getChildAt counts attached rows, so the adapter position is offset by the first
                // visible position to find the clicked row.
                ImageView redImg = (ImageView) gridView.getChildAt(position - gridView.getFirstVisiblePosition()).findViewById(R.id.s_iv_red_point);
                redImg.setVisibility(View.GONE);
            }

            // Navigation runs after any alert state is saved, whether or not an alert changed.
            jump2CfgPage(entranceItem);
        }

    }

    @Override
    public boolean hasRedPoint() {

        // Unlike isHaveRedPoint, every entry is checked, including the first three. It returns
        // false for a non-Chinese locale, a missing business context, no adapter or no entries,
        // and true at the first red dot whose isClicked is 0.
        if (MultiLocaleStore.getInstance().hideForNotChinese()) {
            return false;
        }

        if (getBusinessContext() == null) {
            return false;
        }

        if (mCfgAdapter == null) {
            return false;
        }

        List<SideBarEntranceItem> entranceList = mCfgAdapter.getEntrance();
        if (entranceList == null || entranceList.isEmpty()) {
            return false;
        }

        for (SideBarEntranceItem entranceItem : entranceList) {
            NewMsgAlert redDotAlert = entranceItem.getRedDot();
            Log.d("sdibarreddot", " hasGridViewNotice entranceItem = " + entranceItem);
            if (redDotAlert != null) {
                if (redDotAlert.getIsClicked() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
