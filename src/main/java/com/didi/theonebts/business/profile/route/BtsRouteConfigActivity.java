/*
 * Shows the user's saved routes, or sends them to a route page whose URL comes from dynamic config
 * when one is set. openRouteConfigPage tries openConfiguredRoute first and starts this activity
 * only when no URL is configured. onCreate builds the store and adapter, subscribes to
 * RouteEventDispatcher and fetches the list. A successful fetch sets header flags and calls
 * updateAddRouteView, which picks between an empty-state "add route" panel and a title bar with an
 * edit button. The title bar has a normal mode and a select mode, driven by the adapter's select
 * flag. A route-state notification sets routeChanged and reloads the list, and a later back press
 * turns that flag into result code 1.
 */
package com.didi.theonebts.business.profile.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.profile.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.profile.api.RouteStateListener;
import com.didi.theonebts.business.profile.route.adapter.RouteListAdapter;
import com.didi.theonebts.business.profile.route.store.BtsRouteConfigStore;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Description: 路线配置
 */

public class BtsRouteConfigActivity extends BtsBaseActivity implements RouteStateListener {

    /**
     * Cached across every instance for the life of the process and read from dynamic config only
     * while null. An empty string counts as set, so a config value that arrives later in the
     * process is not picked up.
     */
    private static String routeUrl;

    private RecyclerView recyclerView;
    private RouteListAdapter adapter;

    private View netErrorLayout;
    private View loadingLayout;

    private View addRouteLayout;
    private View addRouteButton;
    private ImageView addRouteIcon;
    private TextView addRouteTips;
    private TextView deleteText;

    private CommonTitleBar titleBar;

    private BtsRouteConfigStore store;
    /**
     * Holds 0 or 1. onRouteStateChanged sets it to 1, and onBackPressed reads it to decide whether
     * to call setResult(1).
     */
    private int routeChanged = 0; // 是否修改过路线或新增过配置

    public BtsRouteConfigActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns false only when the configured URL is empty; in that case nothing is opened. A URL
     * starting with "http" (which also matches "https") gets page_from and role appended as query
     * parameters and opens in the web activity. Any other non-empty value is handed unchanged to
     * DispatchRouter with the flag true.
     */
    public static boolean openConfiguredRoute(Context context, int from) {

        boolean wasOpen = true;
        if (routeUrl == null) {
            routeUrl = BtsDynamicConfig.getInstance().getValue("bts_route_url", "route_list_url",
                    "");
        }
        if (!TextUtils.isEmpty(routeUrl)) {
            String url  = routeUrl;
            if (url.startsWith("http")) {
                Map<String, Object>params=new HashMap<>(2);
                params.put("page_from", from);
                // Role is 1 when isFirstRun() returns true and 2 otherwise.
                params.put("role", BtsUserInfoStore.isFirstRun() ? 1 : 2);
                url = CommonParams.appendQuery(url, params);
                new BtsWebActivity.LaunchBuilder(context, url).start();
            } else {
                // This branch passes routeUrl as configured; page_from and role are not appended
                // here.
                DispatchRouter.getInstance().openUrlWithFlag(context, routeUrl, true);
            }
        } else {
            wasOpen = false;
        }

        return wasOpen;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException on the
     * fallback path. Request code 107 comes back to the caller's onActivityResult, with result
     * code 1 when routes changed.
     */
    public static void openRouteConfigPage(Context context, int from) {
        if (!openConfiguredRoute(context, from)) {
            Intent intent = new Intent(context, BtsRouteConfigActivity.class);
            ((Activity) context).startActivityForResult(intent, 107);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. No result reaches the
     * caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BtsRouteConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The store must exist before initViews, because the adapter is built on it. The dispatcher
     * registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_route_config_layout);

        store = new BtsRouteConfigStore();
        EventBus.getDefault().register(this);

        initViews();
        loadRouteList();
        OmegaTracker.trackEvent(OmegaConst.SWITCH_SHOW);
        RouteEventDispatcher.getInstance().addConfigListener(this);
    }

    /**
     * Only looks up views and wires them. The loading view starts visible and the error view
     * hidden; the add-route panel's visibility is decided later by updateAddRouteView.
     */
    private void initViews() {

        titleBar = (CommonTitleBar) findViewById(R.id.bts_title_bar);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, backListener);
        titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_config_route_title));
        deleteText = (TextView) findViewById(R.id.bts_title_left_tv);
        deleteText.setText(ResourceStrings.getString2(R.string.bts_route_del_left_text));

        recyclerView = (RecyclerView) findViewById(R.id.bts_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RouteListAdapter(this, store);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(0));

        netErrorLayout = findViewById(R.id.net_error_layout);
        netErrorLayout.setOnClickListener(netErrorRetryListener);
        getImageLoader().load(R.drawable.bts_xexception_nowifi,
                netErrorLayout.findViewById(R.id.bts_net_error_img));
        ViewUtils2.hide(netErrorLayout);

        loadingLayout = findViewById(R.id.bts_loading_layout);
        ViewUtils2.show(loadingLayout);


        addRouteLayout = findViewById(R.id.bts_add_route_layout);
        addRouteIcon = (ImageView) addRouteLayout.findViewById(R.id.iv_add_route);
        addRouteTips = (TextView) addRouteLayout.findViewById(R.id.tv_add_toute_tips);
        addRouteButton = addRouteLayout.findViewById(R.id.ll_add_route_btn);
    }

    /**
     * When offline it returns at once with the error view showing and sends no request. Tapping
     * that view calls this method again.
     */
    private void loadRouteList() {

        if (!Utils.isNetworkConnected(this)) {
            ViewUtils2.hide(loadingLayout);
            ViewUtils2.show(netErrorLayout);
            return;
        }

        ViewUtils2.show(loadingLayout);
        store.fetchRouteList(new FetchCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                adapter.reload();
                if (!TextUtils.isEmpty(store.getTopWording())) {
                    // This only ever turns the top header on, so once a fetch brings top wording
                    // the header stays on through later reloads.
                    adapter.setHasTopHeader(true);
                }
                if (!TextUtils.isEmpty(store.getTitle())) {
                    titleBar.setTitle(store.getTitle());
                }

                loadingLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);

                // 路线数已经限制了，需要有底部提示
                if (adapter.isRouteLimitReached()) {
                    adapter.setHasBottomHeader(true);
                } else {
                    adapter.setHasBottomHeader(false);
                }
                // Runs after both header flags are set, so that header changes render in the same
                // pass as the new data.
                adapter.notifyDataSetChanged();

                // This also clears select mode, so a reload always leaves the list out of delete
                // selection.
                updateAddRouteView();
            }

            @Override
            public void onFail(int errorCode) {
                ViewUtils2.hide(loadingLayout);
                ViewUtils2.show(netErrorLayout);
            }
        });
    }

    /**
     * Hides the error view before retrying. loadRouteList then shows loading again, or shows the
     * error view again if still offline.
     */
    private View.OnClickListener netErrorRetryListener = new SafeClickListener() {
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
            ViewUtils2.hide(netErrorLayout);
            loadRouteList();
        }
    };

    /**
     * Called from the fetch callback, so it returns early when the activity is finishing. An empty
     * list shows the add panel, with server wording and icon where present and resource fallbacks
     * otherwise, and hides the edit and cancel controls. A non-empty list hides the panel. Because
     * select mode was just cleared, updateEditMode takes its normal branch and installs the edit
     * button.
     */
    private void updateAddRouteView() {
        if (isFinishing() || addRouteLayout == null) {
            return;
        }
        adapter.setSelectMode(false);
        titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_config_route_title));
        if (adapter.isEmpty()) {
            ViewUtils2.show(addRouteLayout);
            if (!TextUtils.isEmpty(store.getNoRouteTitle())) {
                addRouteTips.setText(store.getNoRouteTitle());
            } else {
                ViewUtils2.hide(addRouteTips);
            }

            TextView tv_add_route_bt = (TextView) addRouteButton.findViewById(R.id.tv_add_route_btn_tv);
            if (!TextUtils.isEmpty(store.getAddWording())) {
                tv_add_route_bt.setText(store.getAddWording());
            } else {
                tv_add_route_bt.setText(ResourceStrings.getString2(R.string.bts_route_config_add_route_tips));
            }
            // Set again on each refresh and replaces the previous listener. The button stays
            // usable after the list becomes empty again.
            addRouteButton.setOnClickListener(new SafeClickListener() {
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
                    OmegaTracker.trackEvent(OmegaConst.ADD_ROUTE_CLICK);
                    BtsAddNewRouteActivity.launch(BtsRouteConfigActivity.this,
                            adapter.isRouteEditable(), 72);
                }
            });
            if (!TextUtils.isEmpty(store.getNoRouteIcon())) {
                getImageLoader().load(store.getNoRouteIcon(), addRouteIcon);
            } else {
                getImageLoader().load(R.drawable.bts_cm_icon_empty_route, addRouteIcon);
            }
            titleBar.setRightVisible(View.GONE);
            titleBar.setLeftVisible(View.VISIBLE);
            ViewUtils2.hide(deleteText);

        } else {
            ViewUtils2.hide(addRouteLayout);
            updateEditMode(false);
        }
    }

    /**
     * Goes through onBackPressed, so the title back arrow first leaves select mode instead of
     * closing the page.
     */
    private View.OnClickListener backListener = new SafeClickListener() {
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
            onBackPressed();
        }
    };

    /**
     * Acts as a two-step button. The first tap enters select mode: the title shows the selected
     * count, the right text becomes the delete label in the grey also used for a disabled button,
     * and the left text is shown as a cancel control. A tap while already in select mode deletes
     * the selected routes through the adapter.
     */
    private View.OnClickListener rightEditListener = new View.OnClickListener() {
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
            if (adapter.isSelectMode()) {
                adapter.deleteSelected();
            } else {
                adapter.setSelectMode(true);
                titleBar.setTitle(ResourceStrings.getFormattedString(R.string.bts_route_del_select, adapter.getSelectedCount()));
                titleBar.setRightText(ResourceStrings.getString2(R.string.bts_route_del_right_text));
                titleBar.setRightTextColor(getResources().getColor(R.color.bts_cm_cccccc));
                titleBar.setLeftVisible(View.GONE);
                ViewUtils2.show(deleteText);
                deleteText.setOnClickListener(new View.OnClickListener() {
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
                        exitEditMode();
                    }
                });
            }
        }
    };

    /**
     * Enters select mode with routeId already selected. The delete label is therefore colored as
     * enabled from the start. Does nothing if select mode is already on.
     */
    public void enterDeleteMode(String routeId) {
        if (!adapter.isSelectMode()) {
            adapter.enterSelectMode(routeId);
            titleBar.setTitle(ResourceStrings.getFormattedString(R.string.bts_route_del_select, adapter.getSelectedCount()));
            titleBar.setRightText(ResourceStrings.getString2(R.string.bts_route_del_right_text));
            titleBar.setRightTextColor(getResources().getColor(R.color.bts_cm_fc9153));
            titleBar.setLeftVisible(View.GONE);
            ViewUtils2.show(deleteText);
            deleteText.setOnClickListener(new View.OnClickListener() {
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
                    exitEditMode();
                }
            });
        }
    }

    /**
     * In select mode it refreshes the count in the title and enables and colors the right text
     * from isButtonEnable. Outside select mode the argument is ignored, and the bar returns to its
     * normal state with the back arrow, an enabled edit button and the default title.
     */
    public void updateEditMode(boolean isButtonEnable) {
        if (isFinishing()) {
            return;
        }
        if (adapter.isSelectMode()) {
            titleBar.setTitle(ResourceStrings.getFormattedString(R.string.bts_route_del_select, adapter.getSelectedCount()));
            titleBar.getRightTextView().setEnabled(isButtonEnable);
            if (isButtonEnable) {
                titleBar.setRightTextColor(getResources().getColor(R.color.bts_cm_fc9153));
            } else {
                titleBar.setRightTextColor(getResources().getColor(R.color.bts_cm_cccccc));
            }
        } else {
            ViewUtils2.hide(deleteText);
            titleBar.setLeftVisible(View.VISIBLE);
            titleBar.setRightText(ResourceStrings.getString2(R.string.bts_route_del_right_edit), rightEditListener);
            titleBar.getRightTextView().setEnabled(true);
            titleBar.setRightTextColor(getResources().getColor(R.color.bts_cm_666666));
            titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_config_route_title));
        }
    }

    /**
     * The order matters: select mode is cleared first, so updateEditMode takes the normal branch.
     */
    public void exitEditMode() {
        if (isFinishing()) {
            return;
        }
        adapter.setSelectMode(false);
        updateEditMode(false);
    }

    /**
     * The first back press in select mode only leaves that mode. Otherwise the page finishes with
     * result 1 (Activity.RESULT_FIRST_USER) if routes changed, or with the default result if not.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.isSelectMode()) {
            exitEditMode();
        } else {
            if (routeChanged == 1) {
                setResult(1);
            }
            finish();
        }
    }

    /**
     * The dispatcher is a process-wide singleton; without removal it would keep calling back into
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        RouteEventDispatcher.getInstance().removeConfigListener(this);
    }

    @Override
    public String getPageTag() {
        return "/beatles/route_config";
    }

    /**
     * Any notification counts as a change, whatever its arguments, including the nulls sent after
     * a push-setting save. The reload also drops any delete selection in progress.
     */
    @Override
    public void onRouteStateChanged(String routeName, String state) {
        // 开启或关闭接单通知，以及路线有更新，都会回调到这里。 判断一下有变化在关闭页面
        routeChanged = 1;
        loadRouteList();
    }

    /**
     * Event keys passed to OmegaTracker.trackEvent, for the page showing and for the add-route
     * tap.
     */
    private class OmegaConst {
        public static final String SWITCH_SHOW = "beat_*_ylw_route_page_sw";
        public static final String ADD_ROUTE_CLICK = "beat_*_ylw_route_add_ck";
    }
}
