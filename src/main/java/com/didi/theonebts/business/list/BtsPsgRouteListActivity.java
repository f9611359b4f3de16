/*
 * Shows the passenger's waitlist for a single route, driven by a PsgRouteListController. onCreate
 * registers with EventBus and with the publish-price service. It then reads the route parameter
 * from saved state or the intent and hands it to the controller, and only if that succeeds builds
 * the title bar and makes the first request. The controller calls back showRouteList, which fills
 * the title bar's more-menu, and showOrderInfo, which puts one route-list fragment into the
 * ViewPager in either the single or the two-tab form. onNewIntent parses again and reloads, while
 * onDestroy undoes the registrations and stops the handler used for push polling.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.PsgRouteListController;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsPsgRouteListFragment;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class BtsPsgRouteListActivity extends BtsBaseListActivity implements PsgRouteListController.PsgRouteListView, PublishPickerCallbacks.LifecycleListener {

    /**
     * Carries the delayed polling ticks from showNextTick. onDestroy clears and nulls it, which is
     * why showNextTick checks it for null.
     */
    public Handler handler = new Handler();
    /**
     * Set by buildMenuItems when the menu contains a type 5 item. The more-menu listener reads it
     * to decide whether to send tracking.
     */
    private boolean hasModifyTime = false;
    public RelativeLayout rootLayout;

    private BtsDialog dialog;
    public View emptyView;

    /**
     * createController delegates here, so the base class receives a PsgRouteListController bound
     * to this activity.
     */
    public PsgRouteListController createController3() {
        return new PsgRouteListController(this);
    }

    @Override
    public BasePresenter createController() {
        return createController3();
    }

    private TabPagerAdapter pagerAdapter;
    private BtsPassengerListView currentFragment;
    private BtsCommonRouteTitleBar titleBar2;
    private BtsNetStateView netStateView;
    private ViewPager viewPager;

    private Runnable pendingRunnable;

    private BtsRouteOrderParam routeOrderParam;

    /**
     * Bundle key for the saved route parameter; the intent extra uses the separate ROUTE_PASS_KEY.
     */
    private String ORDER_PARAM_KEY = "route_order_param";

    public static void start(Context context, BtsRouteOrderParam param, boolean newTask) {
        // param must not be null: it is logged before the try, so a null param throws to the
        // caller. Exceptions from startActivity are swallowed.
        LogUtils2.debug("startActivity: " + param.toString());
        try {
            Intent starter = new Intent(context, BtsPsgRouteListActivity.class);
            starter.putExtra(ROUTE_PASS_KEY, param);
            if (newTask) {
                LogUtils2.debug("with newTask tag");
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        } catch (Exception exp) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.bts_psg_route_order_list_layout);

        PublishPriceView psgPublish = getPublishApi();
        if (psgPublish != null) {
            // With this listener registered, onShow closes this screen. onDestroy removes it
            // again.
            psgPublish.addLifecycleListener((PublishPickerCallbacks.LifecycleListener) this);
        }
        initViews();

        // When no parameter can be found, the activity finishes without a title bar or a request.
        if (!parseIntent(savedInstanceState)) {
            finish();
        } else {
            initTitleBar();
            requestData(true);
        }
    }

    private PublishPriceView getPublishApi() {
        return BtsServiceProvider.getService(PublishPriceView.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages are refreshed each time the screen returns, and any more-menu left open is
        // closed.
        titleBar2.refreshMessage();
        titleBar2.dismissMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing callbacks drops any polling tick not yet run. Nulling the handler makes
            // later showNextTick calls do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (titleBar2 != null) {
            titleBar2.destroyMessage();
        }
        PublishPriceView psgPublish = getPublishApi();
        if (psgPublish != null) {
            psgPublish.removeLifecycleListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because parseIntent reads getIntent(). The null bundle makes
        // it use only the new intent's extra. The reload is not marked as the first one.
        setIntent(intent);
        if (!parseIntent(null)) {
            finish();
        } else {
            loadRoute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Only the route parameter is saved; parseIntent prefers it over the intent extra when the
        // activity is recreated.
        state.putParcelable(ORDER_PARAM_KEY, routeOrderParam);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // status changes of this route's own order are not passed on
        if (routeOrderParam == null || routeOrderParam.isCommon || msg == null
                || !routeOrderParam.fromAddress.equals(msg.orderId) && !routeOrderParam.fromAddress.equals(msg.oriOrderId)) {
            super.handleOrderStatusChanged(msg);
        }
    }

    private boolean parseIntent(@Nullable Bundle savedInstanceState) {
        // Lookup order is the saved bundle, then the intent extra; if neither holds a parameter
        // the result is false.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        super.applyTagExtras(intent);
        BtsRouteOrderParam param = null;
        if (savedInstanceState != null) {
            param = savedInstanceState.getParcelable(ORDER_PARAM_KEY);
        }
        if (param == null) {
            param = intent.getParcelableExtra(ROUTE_PASS_KEY);
        }
        if (param == null) {
            return false;
        }
        // When isCrossCity is set and isForceMode is not, type is taken from AppPrefs instead of the passed value.
        if (param.isCrossCity && !param.isForceMode) {
            param.type = AppPrefs.getInstance(BtsPsgRouteListActivity.this).getStationModelType(0, param.type);
        }
        // On a repeat parse (onNewIntent) the existing object is kept and only type, fromAddress (the order id), isForceMode and pageAct are
        // copied; all other fields keep their earlier values.
        if (routeOrderParam == null) {
            routeOrderParam = param;
        } else {
            routeOrderParam.type = param.type;
            routeOrderParam.fromAddress = param.fromAddress;
            routeOrderParam.isForceMode = param.isForceMode;
            routeOrderParam.pageAct = param.pageAct;
        }
        // type is normalised so that anything other than 1 or 2 becomes -1, which bounds the
        // mode_type page attribute to 1, 2 or -1.
        if (routeOrderParam.type != 2
                && routeOrderParam.type != 1) {
            routeOrderParam.type = -1;
        }
        // The route and mode_type page attributes are always set, and page_source is added only
        // when page is 3.
        OmegaSDK.putPageAttr(this, "route", "tmp");
        OmegaSDK.putPageAttr(this, "mode_type", routeOrderParam.type);
        if (routeOrderParam.page == 3) {
            OmegaSDK.putPageAttr(this, "page_source", 3);
        }
        PsgRouteListController controller = (PsgRouteListController) getController2();
        // The controller receives the merged parameter on every parse, so after onNewIntent it
        // works with the updated type and order id.
        controller.applyParam(routeOrderParam);
        return true;
    }

    /**
     * more picks origin code 34 or 35, the same pair getSource derives from isCrossCity.
     */
    private void setupTitleBar(String title, boolean back, boolean more) {
        // The title is shown with the given back flag, and the bottom shadow is always on. Route
        // type and id are passed only when a parameter exists.
        titleBar2.setTitleWithState(title, false, false, back);
        titleBar2.setBottomShadowVisible(true);
        if (more) {
            titleBar2.setFrom(34);
        } else {
            titleBar2.setFrom(35);
        }
        if (routeOrderParam != null) {
            titleBar2.setModel(routeOrderParam.type);
            titleBar2.setRouteId(routeOrderParam.routeId);
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.bts_list_root_layout);
        netStateView = (BtsNetStateView) findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryListener);
        viewPager = (ViewPager) findViewById(R.id.bts_list_view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
    }

    private void initTitleBar() {
        // This runs only after a successful parse, so titleBar2 stays null when the activity is
        // finishing; showRouteList checks for that.
        titleBar2 = (BtsCommonRouteTitleBar) findViewById(R.id.bts_common_title_bar_view);
        titleBar2.setLeftBackListener(backClickListener);
        titleBar2.initMoreMenu();
        if (routeOrderParam != null) {
            // The title is set here only when isCrossCity is false.
            if (!routeOrderParam.isCrossCity) {
                setupTitleBar(routeOrderParam.fromCityName, false, false);
            }
            titleBar2.setShowRedPoint(false);
            titleBar2.setSource(getSource());
            titleBar2.setRole(0);
            titleBar2.setAnimStartListener(new BtsCommonRouteTitleBar.OnAnimStateListener() {
                @Override
                public void onAnimState(boolean b) {

                }
            });
            titleBar2.setMoreMenuShowListener(new BtsCommonRouteTitleBar.OnMoreMenuShowListener() {
                @Override
                public void onMoreMenuShow() {
                    // Tracking fires only when the last menu built held a modify-time item.
                    if (hasModifyTime) {
                        ((PsgRouteListController) getController2()).trackUpRightSw();
                    }
                }
            });
        }
    }

    private View.OnClickListener backClickListener = new SafeClickListener() {
        @Override
        public void onSingleClick(View v) {
            BtsPsgRouteListActivity.this.finish();
        }
    };

    private MoreMenuPopup.OnMenuItemClickListener menuListener = new MoreMenuPopup.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BtsMenuModel.Item item) {
            if (!Utils.isFastDoubleClick() && item instanceof BtsListTitleMenuItem) {
                BtsListTitleMenuItem menuItem = (BtsListTitleMenuItem) item;
                switch (menuItem.id) {
                case 2:
                    if (!TextUtils.isEmpty(menuItem.scheme)) {
                        DispatchRouter.getInstance().openUrl(BtsPsgRouteListActivity.this, menuItem.scheme);
                    } else if (currentFragment instanceof BtsPsgRouteListFragment) {
                        ((BtsPsgRouteListFragment) currentFragment).cancelOrder();
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(menuItem.scheme)) {
                        DispatchRouter.getInstance().openUrl(BtsPsgRouteListActivity.this, menuItem.scheme);
                    }
                    break;
                default:
                    titleBar2.clickMessage();
                    break;
                }
            }
        }
    };

    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The retry reloads with isFirst false, the same path onNewIntent uses.
            loadRoute();
        }
    };

    private void loadRoute() {
        requestData(false);
    }

    private void requestData(boolean isFirst) {
        ((PsgRouteListController) getController2()).loadRouteList(isFirst, filterType);
    }

    @Override
    public void showNoNetwork() {
        netStateView.showDefaultError();
    }

    @Override
    public void showLoading() {
        netStateView.showLoading();
    }

    @Override
    public void hideLoading() {
        netStateView.hide();
    }

    @Override
    public void showOrderPush(BtsOrderPushNum num) {
        // The push count is not read; any push just refreshes page 0 of the current fragment.
        if (currentFragment != null) {
            currentFragment.refreshPage(0);
        }
    }

    @Override
    public void showNextTick(int second) {
        if (handler != null) {
            // One tick is scheduled per call, and the next must be asked for again. For example, 5
            // seconds posts startPushPolling(1) after 5000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PsgRouteListController) getController2()).startPushPolling(1);
                }
            }, second * 1000);
        }

    }

    @Override
    public void showDialog() {
        // The positive button does nothing, so the passenger stays on this screen; only the
        // negative button closes it.
        BtsDialogFactory.showTitledTwoButtonDialog(BtsPsgRouteListActivity.this,
                ResourceStrings.getString2(R.string.bts_back_alert_title), ResourceStrings.getString2(R.string.bts_back_alert_msg),
                ResourceStrings.getString2(R.string.bts_back_alert_confirm), ResourceStrings.getString2(R.string.bts_back_alert_cancel),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                }).show("psg_station_back_alert_dlg");
    }

    @Override
    public void showOrderInfo(BtsPsgListModel listModel) {
        // On the first call there is no fragment, so one is built from the model. Later, a change
        // between single and two-tab layout clears the tabs and builds a new fragment. With the
        // same layout the existing fragment is refreshed in place.
        if (currentFragment != null) {
            if (routeOrderParam.isTwoTab != listModel.isTwoTabRoute()) {
                // 切换fragment
                pagerAdapter.clearTabs();
                routeOrderParam.isTwoTab = listModel.isTwoTabRoute();
                if (!routeOrderParam.isTwoTab) {
                    replaceFragment(listModel);
                } else {
                    addFragment(listModel);
                }
            } else {
                if (!routeOrderParam.isTwoTab) {
                    refreshFragment(listModel);
                } else {
                    updateFragmentData(listModel);
                }
            }
        } else {
            routeOrderParam.isTwoTab = listModel.isTwoTabRoute();
            if (!routeOrderParam.isTwoTab) {
                replaceFragment(listModel);
            } else {
                addFragment(listModel);
            }
        }
    }

    private void handleMenuItem(BtsListTitleMenuItem menuItem) {
        // Type 2 opens its scheme, or without one asks the route fragment to cancel the order.
        // Type 3 opens its scheme only. Type 5 asks the fragment to modify the time and sends
        // tracking. Any other type opens messages through the title bar.
        switch (menuItem.id) {
        case 2:
            if (!TextUtils.isEmpty(menuItem.scheme)) {
                DispatchRouter.getInstance().openUrl(BtsPsgRouteListActivity.this, menuItem.scheme);
            } else if (currentFragment instanceof BtsPsgRouteListFragment) {
                ((BtsPsgRouteListFragment) currentFragment).cancelOrder();
            }
            break;
        case 3:
            if (!TextUtils.isEmpty(menuItem.scheme)) {
                DispatchRouter.getInstance().openUrl(BtsPsgRouteListActivity.this, menuItem.scheme);
            }
            break;
        case 5:
            if (currentFragment instanceof BtsPsgRouteListFragment) {
                ((BtsPsgRouteListFragment) currentFragment).modifyTime();
            }
            PsgRouteListController controller = (PsgRouteListController) getController2();
            controller.trackModifyTimeCk();
            break;
        default:
            titleBar2.clickMessage();
            break;

        }
    }

    @Override
    public void showRouteList(BtsPsgRouteListResult listResult, boolean isAdd, boolean withQuery) {
        // The title bar exists only after a successful parse, so earlier results are ignored.
        if (titleBar2 == null) {
            return;
        }
        if (listResult.moreMenu != null && !listResult.moreMenu.isEmpty()) {
            titleBar2.hasNotify();
            // isAdd chooses between setMenuItems and setMenuData on the title bar.
            if (!isAdd) {
                titleBar2.setMenuData(buildMenuItems(listResult.moreMenu));
            } else {
                titleBar2.setMenuItems(buildMenuItems(listResult.moreMenu));
            }
            titleBar2.setOnMenuClickListener(new MoreMenuPopup.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(BtsMenuModel.Item item) {
                    // Rapid repeats and items of other classes are ignored before handleMenuItem.
                    if (Utils.isFastDoubleClick() || !(item instanceof BtsListTitleMenuItem)) {
                        return;
                    }
                    BtsListTitleMenuItem menuItem = (BtsListTitleMenuItem) item;
                    handleMenuItem(menuItem);
                }
            });
            // The title is replaced only for a queried result that has travel info and has not
            // timed out.
            if (withQuery && listResult.travelInfo != null && !listResult.isTimeout()) {
                titleBar2.setTitleWithState(listResult.title, false, false, false);
            }
            titleBar2.setRightBtnVisibility(View.VISIBLE);
        } else {
            // Without menu entries the right button is hidden, so an empty menu cannot be opened.
            titleBar2.setRightBtnVisibility(View.GONE);
        }
    }

    public BtsCommonRouteTitleBar getTitleBar() {
        return titleBar2;
    }

    private void updateFragmentData(BtsPsgListModel data) {
        if (data.isTwoTabRoute() && currentFragment != null) {
            currentFragment.refreshPage(0, data);
        }
    }

    private void addFragment(BtsPsgListModel data) {
        // In the two-tab case one tab is built with the door-mode title and the fragment as page
        // 1. The adapter is attached to the pager again, then notified.
        String title = ResourceStrings.getString2(R.string.bts_take_mode_title_door);
        TabPagerAdapter.TabInfo tab = new TabPagerAdapter.TabInfo(title);
        BtsPsgRouteListFragment listFragment = BtsPsgRouteListFragment.newInstanceWithModel(routeOrderParam,
                1, data);
        currentFragment = listFragment;
        pagerAdapter.addTab(listFragment, tab, pagerAdapter.createTabView());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    private void refreshFragment(BtsPsgListModel data) {
        if (!data.isTwoTabRoute() && currentFragment != null) {
            currentFragment.setRouteParam(routeOrderParam);
            currentFragment.refreshPage(0, data);
        }
    }

    private void replaceFragment(BtsPsgListModel data) {
        // In the single form the fragment is added without a tab view.
        BtsPsgRouteListFragment listFragment = BtsPsgRouteListFragment.newInstanceWithModel(routeOrderParam,
                1, data);
        pagerAdapter.addFragment(listFragment);
        currentFragment = listFragment;
        viewPager.setAdapter(pagerAdapter);
    }

    @NonNull
    private List<BtsMenuModel.Item> buildMenuItems(List<BtsListTitleMenuItem> menuItems) {
        // The given items are changed in place: id is copied from type, and each known type gets
        // its icon plus a default message when its own is empty. Unknown types pass through with
        // only id set. hasModifyTime is reset first, so it reflects this menu only.
        List<BtsMenuModel.Item> items = new ArrayList<>();
        hasModifyTime = false;
        for (int i = 0; i < menuItems.size(); i++) {
            BtsListTitleMenuItem item = menuItems.get(i);
            item.id = item.type;
            switch (item.id) {
            case 2:
                item.localIcon = R.drawable.bts_list_menu_cancel_order;
                item.msg = !TextUtils.isEmpty(item.msg) ? item.msg : ResourceStrings.getString2(R.string.bts_cancel_order);
                break;
            case 3:
                item.localIcon = R.drawable.bts_cm_icon_edit;
                item.msg = !TextUtils.isEmpty(item.msg) ? item.msg : ResourceStrings.getString2(R.string.bts_republish_text);
                break;
            case 1:
                item.localIcon = R.drawable.bts_list_menu_im;
                item.msg = !TextUtils.isEmpty(item.msg) ? item.msg : ResourceStrings.getString2(R.string.bts_my_message);
                // A message item also turns on the red point and refreshes the message count.
                titleBar2.setShowRedPoint(true);
                titleBar2.refreshMessage();
                break;
            case 5:
                item.localIcon = R.drawable.bts_list_menu_modify_time;
                item.msg = !TextUtils.isEmpty(item.msg) ? item.msg : ResourceStrings.getString2(R.string.bts_modify_time);
                hasModifyTime = true;
                break;
            default:
                break;

            }
            items.add(item);
        }
        return items;
    }

    @Override
    public void showRichInfo(BtsRichInfo richInfo) {
        if (currentFragment != null) {
            // Every fragment stored in currentFragment in this class is a BtsPsgRouteListFragment,
            // so the cast holds for them.
            BtsPsgRouteListFragment routeListFragment = (BtsPsgRouteListFragment) currentFragment;
            routeListFragment.showRichInfo(richInfo);
        }
    }

    @Override
    public void onShow() {
        // When the publish picker is shown, this screen closes.
        finish();
    }

    @Override
    public void onHide() {

    }

    @Override
    public BtsListSelectListener createListView() {
        return getView();
    }

    public PsgRouteListController.PsgRouteListView getView() {
        return this;
    }

    private int getSource() {
        // The codes match those used in setupTitleBar: 34 when isCrossCity is set, 35 otherwise.
        return routeOrderParam.isCrossCity ? 34 : 35;
    }

    @Override
    public String getPageTag() {
        return "/beatles/passenger_waitlist";
    }

    public interface OnRouteAction {
        void onAction();
    }
}
