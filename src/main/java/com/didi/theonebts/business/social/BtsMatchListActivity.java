/*
 * Shows a paged list of matched users, filtered by two spinners: one for route and one for roles.
 * onCreate builds the views, registers on EventBus and calls loadData(2). loadData checks the
 * network and the isRequesting guard, resets paging where the type needs it, then hands the shared
 * request to the store. The callback's handleResult rebuilds both spinners from the result, writes
 * their defaults back into the request, picks the empty-state texts and sets the footer. Spinner
 * picks, onActivityResult and an H5 refresh event change request fields and reload with type 2.
 * Error 102 gets a delayed retry through a Timer and the main-thread Handler, and further EventBus
 * subscribers edit list items and pass touches to the spinners.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.social.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.social.entity.BtsSocialFilterItem;
import com.didi.theonebts.business.social.entity.BtsSocialFilterSnapshot;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.entity.BtsSocialMatchListResult;
import com.didi.theonebts.business.social.entity.ItemListProvider;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;
import com.didi.theonebts.business.social.widget.BtsPinHeaderListWidget;
import com.didi.theonebts.business.social.widget.BtsPullRefreshListView;
import com.didi.theonebts.business.social.widget.BtsSocialCommonRouteSpinner;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsMatchListActivity extends BtsBaseActivity implements BtsPullRefreshListView.RefreshListener {
    
    /**
     * Sent as "page_source" in the bundle when the title bar's right button redirects to the route
     * config path.
     */
    private static final int PAGE_SOURCE_ROUTE_CONFIG = 0x04;

    // 匹配信息列表
    private BtsPinHeaderListWidget pinHeaderListWidget;
    // 从BtsPinHeaderListWidget中取出的下拉刷新ListView
    private BtsPullRefreshListView listView;

    /**
     * A "no more" footer added to the list once; hideFooter collapses it by giving it a negative
     * top padding and setting it GONE.
     */
    private View footerView;

    private TextView descText;
    // 数据为空时的提示信息
    private View emptyView;
    private TextView emptyTitle;
    private TextView emptyDescription;
    private LinearLayout descLayout;
    private TextView loadingMessage;


    private View loadingLayout;

    // 网络错误的布局
    private View netErrorLayout;

    /**
     * Delayed retries allowed for errno 102. It is only decremented, never reset here, so one
     * instance retries at most once in its life.
     */
    private int retryCount = 1;


    /**
     * 匹配列表数据和分页请求参数
     */
    // 请求返回数据
    BtsSocialMatchListResult result;
    /**
     * Shared paging and filter state for every fetch. start and lastuid are reset for types 0 and
     * 2, filter and rolesFilter are set by the spinners, and each result overwrites them with the
     * server defaults.
     */
    BtsSocialCommonRequest request;
    /**
     * Guard so only one fetch runs at a time; loadData sets it and returns early while it is true.
     */
    private boolean isRequesting = false;
    private boolean hasLoaded = false;
    /**
     * Built over the store's own friend list, so clearing or editing that list followed by
     * notifyDataSetChanged changes what is shown.
     */
    private BtsSocialFriendAdapter adapter;
    private BtsMatchListStore store;

    /**
     * 顶部bar
     */
    private CommonTitleBar titleBar;
    private BtsSocialCommonRouteSpinner routeSpinner;
    private BtsSocialCommonRouteSpinner rolesSpinner;
    private View filterDivider;

    /**
     * Replaced by result.filterMapping when a result carries a non-empty route list; the provider
     * below reads this field on each call.
     */
    BtsSocialMatchListResult.FilterMappingEntity routeFilterMapping = new BtsSocialMatchListResult.FilterMappingEntity();
    /**
     * Reads the field at call time and does not capture it, so after handleResult reassigns
     * routeFilterMapping the spinner sees the new list.
     */
    private ItemListProvider<BtsSocialFilterItem> routeFilterSource = new ItemListProvider<BtsSocialFilterItem> () {
        @Override
        public List<BtsSocialFilterItem> getItems() {
            return routeFilterMapping.list;
        }
    };

    /**
     * Roles counterpart of routeFilterMapping, replaced by result.filterRoles when that list is
     * non-empty.
     */
    BtsSocialMatchListResult.FilterMappingEntity rolesFilterMapping = new BtsSocialMatchListResult.FilterMappingEntity();
    
    /**
     * Like routeFilterSource, it reads rolesFilterMapping at call time so reassignment shows
     * through.
     */
    private ItemListProvider<BtsSocialFilterItem> rolesFilterSource = new ItemListProvider<BtsSocialFilterItem> () {
        @Override
        public List<BtsSocialFilterItem> getItems() {
            return rolesFilterMapping.list;
        }
    };


    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens the route config page with page_source 0x04 (4) so the target can tell where it was
     * opened from.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> pageBundle = new HashMap<String, Object>(2);
            pageBundle.put("page_source", PAGE_SOURCE_ROUTE_CONFIG);
            DispatchRouter.getInstance().redirect(BtsMatchListActivity.this,
                    "/beatles/route_config", pageBundle);
        }
    };

    /**
     * Shows the full-screen loading layout first; loadData(2) opens the progress dialog only while
     * that layout is hidden, so this retry shows one indicator, not two.
     */
    private View.OnClickListener netErrorRetryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            ViewUtils2.show(loadingLayout);
            loadData(2);
        }
    };

    /**
     * Route filter callbacks; list updates are ignored.
     */
    private final BtsSocialCommonRouteSpinner.UpdateSortListener routeSpinnerListener = new BtsSocialCommonRouteSpinner.UpdateSortListener() {

        @Override
        public void onSortListUpdated() {
        }

        @Override
        public void onItemSelected(BtsSocialFilterSnapshot snapshot) {
            // The key is stored before loadData so the reload sends the newly chosen route filter,
            // and the spinner title is updated afterwards.
            request.filter = snapshot.key;
            loadData(2);
            routeSpinner.updateTitle(snapshot);
            
        }
    };
    
    /**
     * Roles filter callbacks. Both a list update and a selection send the same tracking event, and
     * a selection adds the chosen key as "op".
     */
    private final BtsSocialCommonRouteSpinner.UpdateSortListener rolesSpinnerListener = new BtsSocialCommonRouteSpinner.UpdateSortListener() {

        @Override
        public void onSortListUpdated() {
            OmegaTracker.trackEvent("beat_*_x_cts_rtflt_ck");
        }

        @Override
        public void onItemSelected(BtsSocialFilterSnapshot snapshot) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("op", snapshot.key);
            OmegaTracker.trackEventWithParams("beat_*_x_cts_rtflt_ck", params);
            request.rolesFilter = snapshot.key;
            loadData(2);
            rolesSpinner.updateTitle(snapshot);
        }
    };

    /**
     * Created only by a type-2 load while the loading layout is hidden; handleResult, onFail's
     * final branch and the scheduled retry all dismiss it.
     */
    private BtsDialog loadingDialog = null;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, BtsMatchListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void startNewTask(Context ctx) {
        Intent intent = new Intent(ctx, BtsMatchListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }



    /**
     * initViews must run before loadData, because loadData uses the store, adapter and list view
     * that initListView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_social_common_list);
        request = new BtsSocialCommonRequest(2);
        initViews();
        EventBus.getDefault().register(this);
        
        // Posts value 1 under this tag here and again in onDestroy, once at the start and once at
        // the end of the screen's life.
        EventBus.getDefault().post(1, "social_update_same_route_peo");
        ViewUtils2.show(loadingLayout);
        loadData(2);
    }

    /**
     * The Timer is cancelled so a pending retry task does not fire after the screen is gone. A
     * runnable the Timer has already posted to the handler is not removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        EventBus.getDefault().post(1, "social_update_same_route_peo");
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * initListView comes before initEmptyView, initDescription and initFooterView, which all
     * attach to listView and would find it null otherwise.
     */
    private void initViews() {
        initTitleBar();
        initRouteSpinner();
        initRolesSpinner();
        initListView();
        initEmptyView();
        initDescription();
        initFooterView();
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceStrings.getStringFromContext(this, R.string.bts_social_match_title));
        titleBar.setLeftBackListener(backListener);
        titleBar.setRightText(ResourceStrings.getStringFromContext(this, R.string.bts_social_manage_common_route));
        titleBar.setRightClickListener(rightClickListener);
    }

    /**
     * Shows the spinner row and its line and gives the route spinner tag 1 with short titles;
     * handleResult may later hide it or switch the title format.
     */
    private void initRouteSpinner() {
        ((LinearLayout) findViewById(R.id.bts_social_spinner_ll)).setVisibility(View.VISIBLE);
        findViewById(R.id.bts_social_spinner_line).setVisibility(View.VISIBLE);
        routeSpinner = (BtsSocialCommonRouteSpinner) findViewById(R.id.bts_social_spinner);
        routeSpinner.setVisibility(View.VISIBLE);
        routeSpinner.setUpdateSortListListener(routeSpinnerListener);

        routeSpinner.setTitleShortFormat(true);
        routeSpinner.setSpinnerTag(1);
    }
    
    /**
     * Gives the roles spinner tag 2 and keeps the divider that handleResult shows or hides
     * together with this spinner.
     */
    private void initRolesSpinner() {
        rolesSpinner = (BtsSocialCommonRouteSpinner) findViewById(R.id.bts_social_spinner_roles);

        rolesSpinner.setVisibility(View.VISIBLE);
        rolesSpinner.setUpdateSortListListener(rolesSpinnerListener);

        rolesSpinner.setSpinnerTag(2);
        filterDivider = findViewById(R.id.bts_social_filter_divider);
    }

    /**
     * Inflated without a parent and added as a list header, so it scrolls with the items;
     * handleResult hides it for empty results and may replace its text with result.subTitle.
     */
    private void initDescription() {
        descLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bts_social_description, null,
                false);
        descText = (TextView) descLayout.findViewById(R.id.desc_text);
        descText.setText(ResourceStrings.getStringFromContext(this,
                R.string.bts_social_match_description));
        listView.addHeaderView(descLayout);
    }

    /**
     * Head pull is disabled here, so onRefresh (type 0) is not reached through the list's own pull
     * in the code shown. The store is created here and the list is placed below the spinner row
     * with no top margin.
     */
    private void initListView() {
        loadingLayout = findViewById(R.id.bts_loading_layout);
        loadingMessage = (TextView) findViewById(R.id.loadingMsg);
        netErrorLayout = findViewById(R.id.bts_order_list_net_error_layout);
        netErrorLayout.setOnClickListener(netErrorRetryListener);

        getImageLoader().load(Integer.valueOf(R.drawable.bts_xexception_nowifi), findViewById(R.id.bts_net_error_img));
        pinHeaderListWidget = (BtsPinHeaderListWidget) findViewById(R.id.bts_social_common_list_view);
        listView = pinHeaderListWidget.getListView();
        listView.setCacheColorHint(0);
        pinHeaderListWidget.enableScrollTracking();

        listView.setOnRefreshListener(this);
        listView.setDivider(null);

        listView.setEnableHeadPull(false);
        store = new BtsMatchListStore();

        adapter = new BtsSocialFriendAdapter(this, store.getFriendItems(), 1);
        pinHeaderListWidget.setAdapter(adapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pinHeaderListWidget.getLayoutParams();
        params.topMargin = 0;
        params.addRule(RelativeLayout.BELOW, R.id.bts_social_spinner_ll);
        pinHeaderListWidget.setLayoutParams(params);
    }

    /**
     * Sets default empty-state texts; handleResult overwrites them depending on whether route and
     * roles filters came back.
     */
    private void initEmptyView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.bts_no_content_layout, null, false);
        ((ImageView) emptyView.findViewById(R.id.tips_im_2)).setImageResource(R.drawable.bts_tongluren);
        emptyTitle = (TextView) emptyView.findViewById(R.id.tv_no_content_tips1);
        emptyTitle.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_match_empty_title));
        emptyDescription = (TextView) emptyView.findViewById(R.id.tv_no_content_tips2);
        emptyDescription.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_match_empty_description));
        listView.setEmptyView(emptyView);
    }

    /**
     * Inflated with listView as parent but not attached, so it gets list layout params. It is
     * collapsed before being added, and handleResult switches paging through setFootEnable rather
     * than showing it again.
     */
    private void initFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.bts_pull_refresh_view, listView, false);
        TextView footerText = (TextView) footerView.findViewById(R.id.head_title);
        footerText.setText(ResourceStrings.getStringFromContext(
                this, R.string.bts_order_listview_foot_text_no_more));
        footerView.findViewById(R.id.head_lastUpdate).setVisibility(View.GONE);
        footerView.findViewById(R.id.pull_listview_arrow).setVisibility(View.GONE);
        hideFooter();
        listView.addFooterView(footerView, null, true);
    }

    /**
     * Only request 107 with result 1 reloads. The route filter resets to 0 and timeStamp is
     * refreshed before a full reload from the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 107 && resultCode == 1) {
            request.filter = 0;
            request.timeStamp = System.currentTimeMillis();
            loadData(2);
        }
    }

    /**
     * Pull-to-refresh from the head maps to load type 0.
     */
    @Override
    public void onRefresh() {
        loadData(0);
    }

    /**
     * Scrolling to the end maps to load type 1, which keeps the current paging values.
     */
    @Override
    public void onLoadMore() {
        loadData(1);
    }

    /**
     * Returns at once if already GONE. Otherwise it measures the footer and pads it upward by its
     * own height; with a measured height of 120 the top padding becomes -120, so nothing is left
     * showing.
     */
    private void hideFooter() {
        if (footerView.getVisibility() == View.GONE) {
            return;
        }
        ViewUtils2.measureView(footerView);
        int h = footerView.getMeasuredHeight();
        footerView.setPadding(0, -h, 0, 0);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Replaced on every scheduleRetry; onDestroy cancels only the most recent one.
     */
    private Timer timer;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * Timer's background thread run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * The daemon Timer waits 100 ms, then posts to the handler so the reload touches views only on
     * the UI thread; the reload is always a full type-2 load.
     */
    private void scheduleRetry(final int refreshType) {
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                                // Cleared first because isRequesting stayed true through the
                                // failure, and loadData would otherwise drop this reload.
                                isRequesting = false;
                                // The failed load's dialog is closed; the reload opens its own where needed.
                                if (loadingDialog != null) {
                                    loadingDialog.dismissWhenReady(getController());
                                }
                                loadData(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        };
        // 100毫秒之后调用
        timer.schedule(task, 100);
    }

    /**
     * refreshType 0 is a head refresh, 1 loads the next page, and 2 is a full reload from the
     * first page. With no network it shows the error layout, ends any head or foot animation and
     * empties the shared list, so no stale rows stay under the error view.
     */
    private void loadData(final int refreshType) {
        if (!Utils.isNetworkConnected(this)) {
            ViewUtils2.hide(loadingLayout);
            ViewUtils2.show(netErrorLayout);
            if (refreshType == 0) {
                listView.finishHeadRefresh();
            } else if (refreshType == 1) {
                listView.finishFootLoading();
            }
            if ((store.getFriendItems() != null) && (store.getFriendItems().size() > 0)) {
                store.getFriendItems().clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Only one request runs at a time, and later calls are dropped. The flag is cleared in
        // handleResult, in onFail when no retry is scheduled, and before a scheduled retry runs.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        ViewUtils2.hide(netErrorLayout);

        // Types 0 and 2 restart paging at start 0 and lastuid "0"; type 1 leaves both as they are
        // and sends them on.
        if (refreshType == 0) {
            request.start = 0;
            request.lastuid = "0";
        } else if (refreshType == 2) {
            // The progress dialog is used only when the full-screen loading layout is not already
            // showing, for example a reload after a spinner change.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingDialog = BtsDialogFactory.showProgressDialog(this,
                        ResourceStrings.getStringFromContext(this, R.string.bts_common_loading_msg), false);
                loadingDialog.show("BtsMatchListActivity");
            }
            request.start = 0;
            request.lastuid = "0";
        }
        store.fetchMatchList(request, refreshType, new FetchCallback() {

            @Override
            public void onSuccess(Object data) {
                handleResult((BtsSocialMatchListResult) data);
            }

            // The flag is cleared before the view check, so a result that arrives after the screen
            // has closed still leaves later calls unblocked.
            public void handleResult(BtsSocialMatchListResult result) {
                isRequesting = false;
                if (!isViewValid()) {
                    return;
                }
                // A null result only stops the indicators and keeps the current list and spinner
                // state.
                if (result == null) {
                    listView.finishHeadRefresh();
                    listView.finishFootLoading();
                    ViewUtils2.hide(loadingLayout);
                    if (loadingDialog != null) {
                        loadingDialog.dismissWhenReady(getController());
                    }
                    return;
                }

                BtsMatchListActivity.this.result = result;
                // A non-empty route list rebuilds the route spinner and copies its default into
                // request.filter, so later pages and refreshes use the filter the server marked as
                // chosen. If the result is empty, roles default 1 or 2 picks matching empty texts,
                // and any other value keeps the general ones.
                if (result.filterMapping != null && result.filterMapping.list != null && !result.filterMapping.list.isEmpty()) { 
                    routeFilterMapping = result.filterMapping;
                    routeSpinner.clearItems();

                    routeSpinner.setFilterData(routeFilterSource);
                    routeSpinner.setItemSelected(routeFilterMapping.defaults);
                    routeSpinner.setVisibility(View.VISIBLE);

                    request.filter = result.filterMapping.defaults;
                    
                    if(result.isEmpty()) {
                        int titleResId = R.string.bts_social_match_empty_title;
                        int descriptionResId = R.string.bts_social_match_empty_description;
                        if(result.filterRoles != null && result.filterRoles.defaults == 1) {
                            titleResId = R.string.bts_social_match_empty_title1;
                            descriptionResId = R.string.bts_social_match_empty_description1;
                        }else if(result.filterRoles != null && result.filterRoles.defaults == 2) {
                            titleResId = R.string.bts_social_match_empty_title2;
                            descriptionResId = R.string.bts_social_match_empty_description2;
                        }
                        emptyTitle.setText(ResourceStrings.getStringFromContext(BtsMatchListActivity.this, titleResId));
                        emptyDescription.setText(ResourceStrings.getStringFromContext(BtsMatchListActivity.this, descriptionResId));
                    }
                }else if(result.filterMapping == null || result.filterMapping.list == null || result.filterMapping.list.isEmpty()) {
                    routeSpinner.setVisibility(View.GONE);

                    emptyTitle.setText(ResourceStrings.getStringFromContext(BtsMatchListActivity.this, R.string.bts_social_match_empty_no_route_title));
                    emptyDescription.setText(ResourceStrings.getStringFromContext(BtsMatchListActivity.this, R.string.bts_social_match_empty_no_route_description));
                }
                
                // A non-empty roles list rebuilds the roles spinner, shows the divider and copies
                // the default into request.rolesFilter. With both spinners side by side the route
                // title uses the short format.
                if (result.filterRoles != null && result.filterRoles.list != null && !result.filterRoles.list.isEmpty()) { 
                    rolesFilterMapping = result.filterRoles;
                    rolesSpinner.clearItems();

                    rolesSpinner.setFilterData(rolesFilterSource);
                    rolesSpinner.setItemSelected(rolesFilterMapping.defaults);
                    rolesSpinner.setVisibility(View.VISIBLE);
                    filterDivider.setVisibility(View.VISIBLE);

                    request.rolesFilter = result.filterRoles.defaults;
                    routeSpinner.setTitleShortFormat(true);
                }else if(result.filterRoles == null || result.filterRoles.list == null || result.filterRoles.list.isEmpty()) {
                    rolesSpinner.setVisibility(View.GONE);
                    filterDivider.setVisibility(View.GONE);
                    routeSpinner.setTitleShortFormat(false);
                }


                ViewUtils2.hide(loadingLayout);
                if (!TextUtils.isEmpty(result.title)) {
                    titleBar.setTitle(result.title);
                }
                // The description header is shown only for non-empty results, and result.subTitle
                // replaces its text only when it is not empty.
                if (!result.isEmpty()) {
                    descText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(result.subTitle)) {
                        descText.setText(result.subTitle);
                    }
                } else {
                    descText.setVisibility(View.GONE);
                }
                // Both branches collapse the footer; paging at the foot turns off only when the
                // store reports no more and the adapter already holds rows, so an empty list still
                // allows a foot load.
                if (!store.getHasMore() && adapter.getCount() > 0) {
                    listView.setFootEnable(false);
                    hideFooter();
                } else {
                    listView.setFootEnable(true);
                    hideFooter();
                }

                adapter.notifyDataSetChanged();

                // The call's own refresh type is used, since the store sets it on available results
                // only. Head and foot animations are ended for types 0 and 1, and any other type
                // scrolls back to the top.
                if (refreshType == 0) {
                    listView.finishHeadRefresh();
                } else if (refreshType == 1) {
                    listView.finishFootLoading();
                } else {
                    listView.setSelection(0);
                }

                if (loadingDialog != null) {
                    loadingDialog.dismissWhenReady(getController());
                }
            }

            @Override
            public void onFail(int errno) {
                // Errno 102 with a retry left schedules the retry and leaves isRequesting and any
                // dialog as they are, since the retry clears both. Any other failure ends all
                // indicators and shows the error layout; errno -1 and other codes are handled the
                // same way.
                if (102 == errno &&  retryCount > 0) { 
                    retryCount--;
                    scheduleRetry(refreshType);
                } else {
                    isRequesting = false;
                    listView.finishHeadRefresh();
                    listView.finishFootLoading();
                    ViewUtils2.hide(loadingLayout);
                    if (loadingDialog != null) {
                        loadingDialog.dismissWhenReady(getController());
                    }
                    if (errno == -1) {
                        ViewUtils2.show(netErrorLayout);
                    } else {
                        ViewUtils2.show(netErrorLayout);
                    }
                }
            }

        });
    }

    /**
     * Carries a touch with its zone: zone 1 is checked against the roles spinner and zone 2
     * against the route spinner.
     */
    public static class TouchZoneEvent {

        public int zone = 0;
        public MotionEvent event;

        public TouchZoneEvent(MotionEvent event, int zone) {
            this.event = event;
            this.zone = zone;
        }
    }

    /**
     * Removes the item with this id from the store's list and redraws the adapter over that same
     * list.
     */
    @Subscriber(tag = "lose_refresh")
    @Keep
    public void loseRefesh(int id) {
        store.removeItem(id);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the store's live list, which is the list the adapter draws, not a copy.
     */
    public List<BtsSocialFriendItemEntity> getFriendItems() {
        return store.getFriendItems();
    }

    /**
     * Sets follow on the first item whose uid matches and stops there. The adapter is redrawn even
     * when no item matched.
     */
    @Subscriber(tag = "social_update_list_item_status")
    @Keep
    public void onListUpdateItemStatusListener(BtsSocialListItemView.FollowEvent event) {
        if (event != null) {
            int followStatus = event.followStatus;
            List<BtsSocialFriendItemEntity> items = getFriendItems();
            if (items != null) {
                for (BtsSocialFriendItemEntity item : items) {
                    if (item.uid.equals(event.uid)) {
                        item.follow = followStatus;
                        break;
                    }

                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private Rect touchRect = null;

    /**
     * Uses raw screen coordinates, so the touch can be tested against the spinner's on-screen
     * bounds wherever the event came from; a hit clicks that spinner's title layout.
     */
    @Subscriber(tag = "social_touch_on_special_zone")
    @Keep
    public void onTouchZoneListener(TouchZoneEvent event) {
        if (event != null) {
            float x = event.event.getRawX();
            float y = event.event.getRawY();

            if (event.zone == 1) {
                if (isPointInView(rolesSpinner.spinnerItemView, (int) x, (int) y)) {
                    rolesSpinner.titleLayout.performClick();
                }
            } else if (event.zone == 2) {
                if (isPointInView(routeSpinner.spinnerItemView, (int) x, (int) y)) {
                    routeSpinner.titleLayout.performClick();
                }
            }
        }
    }

    /**
     * Reuses one Rect. The view's drawing rect is moved to its screen position: a 200x50 view at
     * screen (100, 300) with no scroll goes from (0,0,200,50) to (100,300,300,350), so point (150,
     * 320) is inside.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (touchRect == null) {
            touchRect = new Rect();
        }
        view.getDrawingRect(touchRect);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        touchRect.left = location[0];
        touchRect.top = location[1];
        touchRect.right += location[0];
        touchRect.bottom += location[1];

        return touchRect.contains(x, y);
    }

    /**
     * Only reacts while the screen is alive and its list exists, and only for the key that matches
     * getPageTag. It resets the route filter and timeStamp, then reloads fully.
     */
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param h5Param) {
        if (!isFinishing() && listView != null) {
            if (TextUtils.equals(h5Param.key, "/beatles/social_wayfellow")) {
                request.filter = 0;
                request.timeStamp = System.currentTimeMillis();
                loadData(2);
            }
        }
    }

    /**
     * The same path string that onPageRefreshRequest compares against the H5 key.
     */
    @Override
    public String getPageTag() {
        return "/beatles/social_wayfellow";
    }
}
