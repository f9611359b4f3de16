/*
 * Shows a driver's order list for one common route: a date spinner, a filter spinner, an optional
 * driver-register banner, and an auto-match switch. Each list response arrives in showTabContent,
 * which stores listData and routeListInfo, takes dateId from the server calendar, rebuilds the
 * header views, reports exposure tracking and then either shows the insurance web dialog or
 * schedules a route re-fetch. Event-bus subscribers, push callbacks and detail-page callbacks
 * reload page 0 through setRouteDate, remove single cards, or finish the host activity. Auto-match
 * open and close requests go through AutoMatchController, whose results come back to
 * onOpenSuccess, onOpenFailed, onCloseSuccess and onCloseFailed. The code casts activity to
 * BtsBlordCommonRouteListActivity throughout, so it only works inside that activity.
 */
package com.didi.theonebts.business.list.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsDriverRegisterView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.common.widget.HalfH5Config;
import com.didi.galrotra.common.widget.HalfH5Panel;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.BtsBlordCommonRouteListActivity;
import com.didi.theonebts.business.list.controller.AutoMatchController;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.SolidRouteListPresenter;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;
import com.didi.theonebts.business.list.widget.BtsPinHeaderSolidRecycleWidget;
import com.didi.theonebts.business.list.widget.spinner.BtsBlordSpinner;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerData;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerItem;
import com.didi.theonebts.business.list.widget.spinner.FilterLoader;
import com.didi.theonebts.business.list.widget.spinner.MatchListFilter;
import com.didi.theonebts.business.list.widget.spinner.SpinnerCallbacks;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is also the AutoMatchView that the controller reports to. Callbacks registered in
 * onViewCreated must be unregistered in onDestroy in the same set.
 */
public class BtsBlordCommonRouteListFragment extends BtsBaseDriverListFragment
        implements AutoMatchController.AutoMatchView {
    private static final String TAG = BtsBlordCommonRouteListFragment.class.getSimpleName();
    /**
     * Date spinner. Its items come from routeListInfo.calendarInfo in updateCalendarSpinner, and
     * picking an item changes dateId through dateSpinnerListener.
     */
    private BtsBlordSpinner dateSpinner;
    /**
     * Holds the dialog created by handleAutoMatchError's callback so that onDestroy can dismiss
     * it. It is public, so outside code can also read or replace it.
     */
    public BtsDialog alertDialog;
    private BtsDialog failDialog;
    /**
     * Set to 1 the first time a response has automatchInfo.canOpen == 3, and nothing here sets it
     * back to 0. It is reported as "open_style" in the auto-match tracking events.
     */
    int autoMatchOpenStyle;
    private FullWebViewDialog insuranceView;
    /**
     * Created in onViewCreated and set to null in onDestroy. Both delayed re-fetches in
     * showInsuranceIfNeeded check it for null, so nothing new is scheduled after destroy.
     */
    private Handler handler;

    /**
     * Returns this fragment through getAutoMatchView, so a subclass that overrides
     * getAutoMatchView also changes the listener given to the base class.
     */
    @Override
    protected BtsListSelectListener createModel() {
        return getAutoMatchView();
    }

    /**
     * The rest of the fragment casts getPresenter() to SolidRouteListPresenter and getController()
     * to AutoMatchController. An override of createAutoMatchController must therefore return an
     * object that passes those casts.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAutoMatchController();
    }

    /**
     * Returns true only when the one-button dialog was built and shown without an exception. It
     * returns false when activity is null or anything throws, so the caller can tell whether the
     * user saw the message.
     */
    private boolean showPushDialog(BtsAutoTripFailureMsg msg) {
        boolean result = false;
        if (activity != null) {
            try {
                BtsDialog dialog = BtsDialogFactory
                        .showOneButtonDialog(activity, msg.getContent(),
                                ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), null);
                dialog.show("push_dialog");
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Tab position, page type and mode go into the arguments bundle under the keys shown. The
     * route pass bean is stored only in the field, not in the bundle.
     */
    public static BtsBlordCommonRouteListFragment newInstance(int tabPosition, int pageType,
            int mode, BtsRoutePassBean passBean) {
        BtsBlordCommonRouteListFragment listFragment = new BtsBlordCommonRouteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title_tab_position", tabPosition);
        bundle.putInt("page_type", pageType);
        bundle.putInt("mode_s2s", mode);
        listFragment.setArguments(bundle);
        listFragment.routePassBean = passBean;
        return listFragment;
    }

    @Override
    public void showRoutePass(BtsRoutePassBean routePassBean) {
        ((SolidRouteListPresenter) getPresenter()).setRoutePass(routePassBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_driver_route_list_solid_fragment;
    }

    @Override
    protected void initView(View rootView) {
        noticeText = (TextView) rootView.findViewById(R.id.bts_gray_bar2);
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
            }
        });

        driverRegisterView = (BtsDriverRegisterView) rootView.findViewById(R.id.bts_list_driver_register_view);

        initSpinners(rootView);
        initPopupViews(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.registerResultCallback(this);
            detailListener.registerConfirmCallback(this);
            detailListener.registerStringCallback(this);
        }
        // 注册push事件
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }

    @Override
    public void onRefresh() {
        if (blordSpinner != null) {
            blordSpinner.dismissPopup();
        }
        if (dateSpinner != null) {
            dateSpinner.dismissPopup();
        }
    }

    @Override
    public void resetState() {
        if (blordSpinner != null) {
            blordSpinner.setItemSelected(0L);
        }
        if (dateSpinner != null) {
            dateSpinner.reset();
        }
    }

    protected AutoMatchController createAutoMatchController() {
        return new AutoMatchController();
    }

    protected AutoMatchController.AutoMatchView getAutoMatchView() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.unregisterResultCallback(this);
            detailListener.unregisterConfirmCallback(this);
            detailListener.unregisterStringCallback(this);
        }
        // 注销push事件
        ServiceRegistry.unregister(OrderStatusHandler.class, this);
    }

    /**
     * Needs the presenter to exist already, because the adapter is built by
     * SolidRouteListPresenter.buildSolidAdapter. Load-more starts disabled, and showTabContent
     * enables it once a non-empty page arrives with hasNext other than 0.
     */
    private void initPopupViews(View rootView) {
        rootView.findViewById(R.id.bts_bottom_shadow).setVisibility(View.GONE);
        netStateView = (BtsNetStateView) rootView.findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryClickListener);

        refreshWidget = (BtsPinHeaderSolidRecycleWidget) rootView.findViewById(R.id.bts_common_route_list_view);
        refreshWidget.pinHeader();
        refreshWidget.setPopupwindowListener(this);
        recyclerView = refreshWidget.getListView();
        refreshWidget.setOnRefreshListener(this);
        refreshWidget.setOnLoadMoreListener(this);
        refreshWidget.setLoadMoreEnabled(false);

        refreshWidget.initList();
        adapter = ((SolidRouteListPresenter) getPresenter()).buildSolidAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshMode = 0;
    }

    private int getRouteFrom() {
        return ((SolidRouteListPresenter) getPresenter()).getRoutePass().from;
    }

    @Override
    public int getRouteCount() {
        int result = 0;
        if (routeListInfo != null) {
            // This switch runs only when routeListInfo is non-null.
            switch (((BtsBlordCommonRouteListActivity) activity).listType) {
                case 1:
                    result = 0;
                    break;
                case 2:
                    result = 0;
                    break;
                case 3:
                    result = routeListInfo.isCross() ? 42 : 43;
                    break;
                case 4:
                    result = routeListInfo.isCross() ? 44 : 45;
                    break;
                case 5:
                    result = 8;
                    break;
                case 6:
                    result = 46;
                    break;
                case 7:
                    result = 47;
                    break;
            }
        }
        return result;
    }

    @Override
    public long getDateId() {
        return dateId;
    }

    @Override
    public boolean isEmpty() {
        return ((SolidRouteListPresenter) getPresenter()).hasData();
    }

    /**
     * Both spinners must be assigned before refreshList, which is called next and skips its work
     * while blordSpinner is null. Each title-click listener receives its own spinner and the other
     * one. The date spinner's listener is also passed false.
     */
    private void initSpinners(View rootView) {
        blordSpinner = new BtsBlordSpinner(activity);
        dateSpinner = new BtsBlordSpinner(activity);
        refreshList();
        blordSpinner.setUpdateSortListListener(sortListListener);
        blordSpinner.setTitleClickListener(new SpinnerClickListener(blordSpinner, dateSpinner));
        dateSpinner.setUpdateSortListListener(dateSpinnerListener);
        dateSpinner.setTitleClickListener(new SpinnerClickListener(dateSpinner, blordSpinner, false));

        groupTitleFilterView = (BtsGroupTitleFilterView) rootView.findViewById(R.id.bts_group_title_fiter_view);
        groupTitleFilterView.setDefaultStyle();
        groupTitleFilterView.showBottomShadow();
        groupTitleFilterView.addSpinner(this.blordSpinner);
        // The date spinner goes in with addSpinnerFirst, while the filter spinner uses addSpinner.
        groupTitleFilterView.addSpinnerFirst(dateSpinner);
    }

    @Override
    public void refreshList() {
        if (blordSpinner != null) {
            String cityCode = ((AutoMatchController) getController()).getCountryCode();
            FilterLoader.fetchFilters(
                    new MatchListFilter(cityCode),
                    new FilterLoader.FilterLoadCallback() {
                        @Override
                        public void onLoaded(@NonNull List<BtsConfiguration.BtsFilter> filters) {
                            blordSpinner.bindData(new BtsSpinnerData<BtsConfiguration.BtsFilter>(filters) {
                                @Override
                                public BtsSpinnerItem createItem(int index, BtsConfiguration.BtsFilter data) {
                                    return new BtsSpinnerItem(data.value, data.key);
                                }
                            }, filters.get(0).key, filters.get(0).value);
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    }
            );
        }
    }

    // H5触发的刷新
    @Keep
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    public void onPageRefreshRequest(H5Param param) {
        // Reacts only to the driver one-way-list page key, and only when this fragment's route is
        // the host activity's current route. Other fragments listening for the same tag therefore
        // do not reload.
        if (TextUtils.equals(param.key, "/beatles/driver_onewaylist")
                && TextUtils
                .equals(routePassBean.routeId, ((BtsBlordCommonRouteListActivity) activity).routeId)) {
            LogUtils2.info("BtsRouteOrderListLoaddata",
                    "BtsRouteOrderListFragment -> onPageRefreshRequest");
            // Reloads page 0 for the date already shown rather than resetting the date.
            setRouteDate(0, dateId);
            HashMap<String, String> map = new HashMap<>();
            map.put("page_key", param.key);
            // Other subscribers receive the page key under the "add_extra_info" tag.
            EventBus.getDefault().post(map, "add_extra_info");

            BtsFaceDetectStore.getInstance().increaseDetectCount();
        }
    }

    @Keep
    @Subscriber(tag = "event_list_page_refresh")
    public void onPageForceRefreshRequest(String event) {
        // Reloads page 0 for the current dateId on any event with this tag, whatever its payload.
        LogUtils2.info("BtsRouteOrderListLoaddata",
                "BtsRouteOrderListFragment -> onPageForceRefreshRequest");
        setRouteDate(0, dateId);
    }

    /**
     * 自动提示
     */
    private void showToastAndAlert() {
        // The toast shows only when the server sent non-empty text.
        if (!TextUtils.isEmpty(routeListInfo.toastInfo)) {
            ToastHelper.showShortInfo(activity, routeListInfo.toastInfo);
        }
        if (routeListInfo.alertInfo != null) {
            // Posting to the RecyclerView delays the alert until the view's message queue runs.
            // The Runnable therefore checks alertInfo, the context and the activity's validity
            // again, because any of them may have changed by then.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (routeListInfo.alertInfo != null && getContext() != null
                            && ((BtsBlordCommonRouteListActivity) activity).isViewValid()) {
                        AlertDialogHelper.show(activity, routeListInfo.alertInfo, "list_alert");
                    }
                }
            });
        }
        if (routeListInfo.faceDetect == 1) {
            showStoreMessage("");
        }
    }

    @Override
    public boolean hasMore() {
        if (routeListInfo == null) {
            return false;
        }
        return BtsUtils.intToBoolean(routeListInfo.faceDetect);
    }

    @Override
    public void onResumeView() {
    }

    @Override
    public void showTabContent(int type, BtsListModel listModel) {
        boolean isRefresh = (0 == type);
        listData = (BtsDriverListModel) listModel;

        EventBus.getDefault().post("", "bts_home_driver_route_list_changed");

        // Nothing is drawn when the host is gone or no longer valid, or when the response has no
        // common-route info.
        if (activity == null || !((BtsBlordCommonRouteListActivity) activity).isViewValid()) {
            return;
        }
        routeListInfo = listData.getCommonRouteInfo();
        if (routeListInfo == null) {
            return;
        }

        // The server's current date replaces any locally chosen dateId, so the spinner and later
        // reloads follow the response. calendarInfo is read here without a null check, although
        // updateCalendarSpinner checks it further down.
        dateId = routeListInfo.calendarInfo.curDateId;

        OmegaSDK.putPageAttr(activity, "mode_type", listData.getListStyle());
        OmegaSDK.putPageAttr(activity, "in_or_cross", BtsUtils.boolToInt(listData.getHasMore()));

        // Only canOpen == 3 changes the open style. Every other value leaves what an earlier
        // response set.
        if (routeListInfo.automatchInfo != null
                && routeListInfo.automatchInfo.canOpen == 3) {
            autoMatchOpenStyle = 1;
        }

        hideTitleBar();

        ViewUtils2.show(refreshWidget);
        ViewUtils2.show(groupTitleFilterView);

        showToastAndAlert();

        updateCalendarSpinner();
        updateRegisterView();

        // An empty page leaves the load-more setting as it was. A non-empty page disables
        // load-more when hasNext is 0 and enables it for any other value.
        if (!routeListInfo.isEmpty() && routeListInfo.hasNext == 0) {
            refreshWidget.setLoadMoreEnabled(false);
        } else if (!routeListInfo.isEmpty()) {
            refreshWidget.setLoadMoreEnabled(true);
        }

        if (isRefresh) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);
                }
            });
        }
        trackListExposure();
        // Runs last because it either opens the insurance dialog or schedules the next route
        // fetch, and both depend on the state set above.
        this.showInsuranceIfNeeded();
    }

    private void updateRegisterView() {
        // The banner needs three things together: the user is not an authenticated driver, the
        // list has entries, and the server sent register data. If any of them is missing, the
        // banner and the filter view's bottom area are hidden.
        boolean showRegisterView = !BtsUserInfoStore.getInstance().isDriverAuthed()
                && !routeListInfo.isEmpty()
                && listData.driverRegister != null;
        if (showRegisterView) {
            driverRegisterView.setData(listData.driverRegister);
            groupTitleFilterView.showBottomLine();
            driverRegisterView.setVisibility(View.VISIBLE);
        } else {
            driverRegisterView.setVisibility(View.GONE);
            groupTitleFilterView.hideBottomArea();
        }
    }

    // Shows the insurance page a limited number of times, otherwise reloads the routes.
    private void showInsuranceIfNeeded() {
        // The count shown so far is read from app preferences and compared with the server's limit
        // parsed by ParseUtils.toInt. For example, with times "2" and a stored count of 1, the
        // dialog opens and the count becomes 2. On the next response 2 < 2 fails, so the else
        // branch schedules the fetch.
        final int insuranceTimes = AppPrefs.getInstance(this.getContext()).getPrefs()
                .getInt("bts_list_insurance_time", 0);
        if (this.recyclerView != null && this.routeListInfo.mInsuranceData != null
                && insuranceTimes < ParseUtils.toInt(this.routeListInfo.mInsuranceData.times)) {
            // The dialog is created at most once per fragment instance. Once insuranceView exists,
            // the posted Runnable does nothing, which means it neither shows the dialog nor
            // schedules a fetch.
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (insuranceView == null) {
                        insuranceView = new FullWebViewDialog(activity, routeListInfo.mInsuranceData.url);
                        insuranceView.setDismissListener(new FullWebViewDialog.DismissCallback() {
                            @Override
                            public void onDismiss3() {
                                // After the user closes the insurance page, the routes are fetched
                                // 300 ms later through the same presenter call the else branch
                                // uses.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((SolidRouteListPresenter) getPresenter()).fetchRoutesForActivity(
                                                    activity, false, fetchCallback);
                                        }
                                    }, 300);
                                }
                            }
                        });
                        insuranceView.show();
                        // The count is saved when the dialog is shown, not when it is dismissed,
                        // so opening it counts as one viewing even if the user closes it at once.
                        AppPrefs.getInstance(BtsBlordCommonRouteListFragment.this.getContext()).getPrefs()
                                .edit()
                                .putInt("bts_list_insurance_time", insuranceTimes + 1)
                                .apply();
                    }
                }
            });
        } else {
            if (this.handler != null) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((SolidRouteListPresenter) getPresenter()).fetchRoutesForActivity(
                                activity, false, fetchCallback);
                    }
                }, 300);
            }
        }
    }

    private void updateCalendarSpinner() {
        // The header text is refreshed every time. The date spinner is shown only when the
        // calendar has at least one entry, with dateId preselected.
        groupTitleFilterView.setContent(listData.getHeadInfo());
        if (routeListInfo.calendarInfo != null
                && !CollectionUtil.isEmpty(routeListInfo.calendarInfo.list)) {
            dateSpinner.bindData(new BtsSpinnerData<BtsDateInfo>(routeListInfo.calendarInfo.list) {
                @Override
                public BtsSpinnerItem createItem(int index, BtsDateInfo data) {
                    return new BtsSpinnerItem(data.text, data.dateId);
                }
            }, dateId, findDateInfo(routeListInfo.calendarInfo.list, dateId).text);

            dateSpinner.setVisibility(View.VISIBLE);
        } else {
            dateSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search that returns the first entry whose dateId equals the target. It never returns
     * null: an empty list or no match yields a newly built BtsDateInfo.
     */
    private BtsDateInfo findDateInfo(List<BtsDateInfo> list, long targetDateId) {
        BtsDateInfo result = new BtsDateInfo();
        for (BtsDateInfo info : list) {
            if (info.dateId == targetDateId) {
                result = info;
                break;
            }
        }
        return result;
    }

    public void trackListExposure() {
        // The switch status is automatchInfo.hasOpen, or 0 when there is no auto-match info.
        // tuijian_route is 1 only when the host's original route id equals this fragment's route
        // id.
        int switchStatus = 0;
        if (routeListInfo.automatchInfo != null) {
            switchStatus = routeListInfo.automatchInfo.hasOpen;
        }
        int mTuijiannum = 0;
        if (TextUtils
                .equals(((BtsBlordCommonRouteListActivity) activity).originRouteId, routePassBean.routeId)) {
            mTuijiannum = 1;
        }

        int mEntranceid = ((BtsBlordCommonRouteListActivity) activity).getFromType();
        OmegaTracker.createEventBuilder("beat_d_ylw_route_list_sw")
                .add("status", switchStatus)
                .add("date_id", dateId)
                .add("tuijian_route", mTuijiannum)
                .add("queren_odr_cnt", routeListInfo.getSizeByType())
                .add("from_source", mEntranceid)
                .report();
    }

    @Keep
    @Subscriber(tag = "auto_match_list_data_changed")
    public void handleListDataChanged(String event) {
        trackListExposure();
    }

    private void resetNetStateMargin() {
        // The net-state view's layout params must be RelativeLayout.LayoutParams. setViewTopMargin
        // casts them, and any other parent type throws ClassCastException.
        setViewTopMargin(netStateView, 0);
    }

    // 智能补单失败
    private void handleAutoMatchError(BtsBaseAlertInfoObject info) {
        // A server alert takes priority and is shown only if its message is non-empty. Without an
        // alert, errNo picks the reaction, and unknown codes fall back to a toast.
        if (info == null) {
            return;
        }

        if (info.alertInfo != null) {
            if (!TextUtils.isEmpty(info.alertInfo.message)) {
                AlertDialogHelper.show(activity, info.alertInfo,
                        "can't_open_auto_match_alert", new AlertDialogHelper.Callback() {
                            @Override
                            public void onDialogCreated(BtsDialog dialog) {
                                // Keeping the created dialog lets onDestroy dismiss it if the
                                // fragment goes away while it is showing.
                                BtsBlordCommonRouteListFragment.this.alertDialog = dialog;
                            }

                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        } else {
            // Each listed errNo starts its own flow: pay verification, showStoreMessage with the
            // response's faceData, the bind-card dialog with errMsg, or a two-button dialog whose
            // confirm button opens the auth page.
            switch (info.errNo) {
                case 90001:
                    PayVerifyHelper.verifyPay(activity);
                    break;
                case 20012:
                    showStoreMessage(info.faceData);
                    break;
                case 1101080:
                    PayVerifyHelper.showBindCardDialog(activity, info.errMsg);
                    break;
                case 20006:
                    BtsDialog authDialog = BtsDialogFactory.showTwoButtonDialog(activity,
                            ResourceStrings.getString2(R.string.bts_order_auth_tips),
                            ResourceStrings.getString2(R.string.bts_order_auth_ok),
                            ResourceStrings.getString2(R.string.bts_order_auth_cancel),
                            new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    H5Utils.openAuthPage(getContext(), null, "", 14);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    authDialog.show("driver_auth");
                    break;
                default:
                    // The server's errMsg wins. The local "open failed" string is used only when
                    // errMsg is null or empty.
                    String defaultMsg = ResourceStrings.getString2(R.string.bts_auto_match_open_error);
                    String msg;
                    if (!TextUtils.isEmpty(info.errMsg)) {
                        msg = info.errMsg;
                    } else {
                        msg = defaultMsg;
                    }
                    ToastHelper.showShortInfo(activity, msg);
                    break;
            }
        }
    }

    @Override
    public void onOpenFailed(BtsBaseAlertInfoObject alertInfo) {
        listData.getExtraInfo();
        if (alertInfo != null) {
            handleAutoMatchError(alertInfo);
        }
    }

    @Override
    public void onOpenSuccess() {
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        setRouteDate(0, dateId);
        BtsFaceDetectStore.getInstance().increaseDetectCount();

        ((BtsBlordCommonRouteListActivity) activity).setResult(1, null);
    }

    public void openAutoMatch() {
        // checkRouteEnabled is asked with action 14 for listType 3 and 13 for any other type. A
        // true answer ends the method without a request.
        RouteApiService routeModel = BtsServiceProvider.getService(RouteApiService.class);
        boolean hasModifiedRoute = false;
        if (routeModel != null) {
            int targetAction = ((BtsBlordCommonRouteListActivity) activity).listType == 3 ? 14 : 13;

            hasModifiedRoute = routeModel.checkRouteEnabled(activity, true, targetAction);
        }

        if (hasModifiedRoute) {
            return;
        }

        // No request is sent without a route id. For listType 3, none is sent while dateId is
        // still 0 either.
        if (TextUtils.isEmpty(((BtsBlordCommonRouteListActivity) activity).routeId) ||
                (0 == dateId && ((BtsBlordCommonRouteListActivity) activity).listType == 3)) {
            return;
        }

        // The request uses listData's common-route info. It must not be null here, while a missing
        // automatchInfo just skips the request.
        BtsAutoMatchInfoEntity autoMatchInfo = listData.getCommonRouteInfo().automatchInfo;
        if (autoMatchInfo != null) {
            ((AutoMatchController) getController()).openAutoMatch(autoMatchInfo.getOpenAutoMatchType(),
                    autoMatchInfo.creditScore, dateId, ((BtsBlordCommonRouteListActivity) activity).routeId);
        }
    }

    @Override
    public void onCloseSuccess() {
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        setRouteDate(0, dateId);
        BtsFaceDetectStore.getInstance().increaseDetectCount();
        if (routeListInfo != null) {
            if (routeListInfo.automatchInfo != null) {
                routeListInfo.automatchInfo.hasOpen = 0;
            }

            refreshMode = 3;

            OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_close_ck")
                    .add("from", getRouteCount())
                    .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                    .add("tab", modeS2s)
                    .add("open_style", autoMatchOpenStyle)
                    .report();
        }
    }

    @Override
    public void onCloseFailed(int code) {
        if (code == -1) {
            ToastUtil.show(activity, ResourceStrings.getString2(R.string.bts_auto_match_close_error_tips));
        }
        if (code == -2) {
            ToastUtil.show(activity, ResourceStrings.getString2(R.string.bts_auto_match_open_error_1));
        }
    }

    @Override
    public void onStopView() {
        refreshWidget.setLoadingMore(false);

        ToastHelper.showShortError(
                activity,
                ResourceStrings.getString2(R.string.bts_route_list_fail_tip));
    }

    @Override
    public void showFilter(BtsListModel listModel) {
        refreshWidget.setLoadingMore(false);
        BtsDriverListModel model = (BtsDriverListModel) listModel;
        if (model.getLastUpdateTime() == dateId) {
            if (adapter != null) {
                if (model.pageCount == 0) {
                    refreshWidget.setLoadMoreEnabled(false);
                } else {
                    refreshWidget.setLoadMoreEnabled(true);
                }
            }
        }
    }

    private void setViewTopMargin(View view, int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    @Keep
    @Subscriber(tag = "bts_home_driver_open_auto_matching")
    public void autoMatchOperateRefresh(String event) {
        // Reloads only while downIndex is 0. requestCloseAutoMatch sets it to 3, so during a close
        // request this subscriber skips the reload and onCloseSuccess reloads by itself.
        if (listData != null
                && listData.getExtraInfo().getDownIndex() == 0) {
            setRouteDate(0, dateId);
        }
    }

    @Keep
    @Subscriber(tag = "event_auto_match_invalid")
    public void onEventAutoMatchInvalid(BtsAutoTripFailureMsg msg) {
        // Messages without a driver route id are dropped before any logging.
        if (msg == null || TextUtils.isEmpty(msg.driverRouteId)) {
            return;
        }
        LogUtils2.debug("onEventAutoMatchInvalid:  " + msg.toString());
        LogUtils2.debug("onEventAutoMatchInvalid:  mRouteId="
                + ((BtsBlordCommonRouteListActivity) activity).routeId + " mCurrentDateId="
                + dateId);
        // Acts only for the host's current route. If the failure is for the shown date, the list
        // reloads and a notice appears. If it is for another date, the user is asked whether to
        // switch to that date.
        if (((BtsBlordCommonRouteListActivity) activity).routeId != null
                && ((BtsBlordCommonRouteListActivity) activity).routePassBean != null) {
            if (((BtsBlordCommonRouteListActivity) activity).routeId
                    .equals(msg.driverRouteId)) {
                if (msg.dateId == dateId) {
                    LogUtils2.info("BtsRouteOrderListLoaddata",
                            "BtsRouteOrderListFragment -> onEventAutoMatchInvalid");
                    setRouteDate(0, dateId);
                    showPushDialog(msg);
                } else {
                    showTripFailureConfirm(msg);
                }
            }
        }
    }

    private boolean showTripFailureConfirm(final BtsAutoTripFailureMsg msg) {
        // Returns true when the dialog was shown. A null activity or an exception while building
        // the dialog returns false.
        boolean result = false;
        if (activity != null) {
            try {
                String goStr = ResourceStrings.getString2(R.string.bts_order_dlg_go);
                String cancelStr = ResourceStrings.getString2(R.string.bts_common_dlg_cancel);
                BtsDialog dialog = BtsDialogFactory
                        .showTwoButtonDialog(activity, msg.getContent(), goStr, cancelStr,
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        // The route is checked again at click time, because the
                                        // host's route may have changed while the dialog was open.
                                        // Setting dateId before setTab(0) makes the reload use the
                                        // failed trip's date.
                                        if (((BtsBlordCommonRouteListActivity) activity).routeId
                                                .equals(msg.driverRouteId)) {
                                            dateId = msg.dateId;
                                            resetNetStateMargin();
                                            setTab(0);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                dialog.show("push_auto_match_fail_confirm_dialog");
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public int getStatus() {
        return modeS2s;
    }

    @Override
    public void hideError() {
        autoMatchCount = 0;
        ((BtsBlordCommonRouteListActivity) activity).tagModel2 = null;
        hideTitleBar();
        refreshWidget.setRefreshing(true);

        switch (((BtsBlordCommonRouteListActivity) activity).listType) {
            // listType 3 reports dateId as "tab". Types 4 and 5 report the route code from
            // getRouteCount and the status from getStatus instead.
            case 3:
                OmegaTracker.createEventBuilder("")
                        .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                        .add("tab", dateId)
                        .report();
                break;

            case 4:
            case 5:
                OmegaTracker.createEventBuilder("")
                        .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                        .add("from", getRouteCount())
                        .add("tab", getStatus())
                        .report();
                break;
        }
    }

    private void hideTitleBar() {
        noticeText.setVisibility(View.GONE);
    }

    @Override
    public BtsHomeTagInfo getRouteListModel() {
        return null;
    }

    @Override
    public void openAutoMatch(boolean on) {
        if (routeListInfo == null || routeListInfo.automatchInfo == null) {
            return;
        }

        AutoMatchController controller = ((AutoMatchController) getController());
        controller.trackAutoWaySet(
                getRouteCount(),
                ((BtsBlordCommonRouteListActivity) activity).routeId,
                routeListInfo.hasIvt(),
                modeS2s,
                autoMatchOpenStyle
        );

        // canOpen 1 or 3 sends the open request. 2 shows the server alert, 4 opens the H5 URL with
        // route and date added, and 5 opens the half-screen face dialog. Any other value only
        // records the tracking.
        switch (routeListInfo.automatchInfo.canOpen) {
            case 1:
            case 3:
                this.openAutoMatch();
                break;

            case 2:
                if (routeListInfo.automatchInfo.alertInfo != null) {
                    AlertDialogHelper.show(activity, routeListInfo.automatchInfo.alertInfo,
                            "openauto_match_alert");
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(routeListInfo.automatchInfo.h5Url)) {
                    String url = H5Utils.newUrlBuilder(routeListInfo.automatchInfo.h5Url)
                            .appendParam("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                            .appendParam("date_id", dateId)
                            .appendParam("", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()))
                            .build();
                    H5Utils.open(activity, url);
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(routeListInfo.automatchInfo.h5Url)) {
                    // routeListInfo.hasIvt() is passed as faceType and later reported in the
                    // tracking event when the page confirms.
                    this.showFaceH5Dialog(routeListInfo.hasIvt());
                }
                break;
            default:
                break;
        }
    }

    private void showFaceH5Dialog(final int faceType) {
        // The panel URL carries the route, the date and the current face-detect state from
        // BtsFaceDetectStore. The panel cannot be cancelled and has a fixed content height of 226.
        String url = H5Utils.newUrlBuilder(routeListInfo.automatchInfo.h5Url)
                .appendParam("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                .appendParam("date_id", dateId)
                .appendParam("is_new_face", BtsFaceDetectStore.getInstance().getDetectState())
                .build();
        new HalfH5Panel(activity, url, new HalfH5Config() {
            @Override
            public CharSequence getMainTitle() {
                return null;
            }

            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public int getContentHeight(boolean isLandscape) {
                return 226;
            }

            @Override
            public void onActionClick() {
                // The cancel click is tracked only in mode 1 or 2, with that mode as the value.
                // Any other mode returns without tracking.
                int res =  0;
                int mode = getMode();
                if (2 == mode){
                    res = 2;
                }else if (1 == mode){
                    res = 1;
                }else {
                    return;
                }

                OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_cancel_ck")
                        .add("from", getRouteCount())
                        .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                        .add("", res)
                        .add("tab", modeS2s)
                        .add("open_style", autoMatchOpenStyle)
                        .report();
            }

            @Override
            public ShareItem[] getResourceHandlers(BridgeWebView webView) {
                // The page's "pageRefresh" call is answered only for the driver one-way-list page
                // key. It tracks the confirmation and sets mode 3, which makes later action clicks
                // skip the cancel tracking. The handler always returns null to the page.
                return new ShareItem[]{new ShareItem("pageRefresh", new ShareItem.JsonHandler() {
                    @Override
                    public JSONObject handle(JSONObject data) {
                        if (data != null) {
                            String pageKey = data.optString("page_key");
                            if (!TextUtils.isEmpty(pageKey) && TextUtils
                                    .equals(pageKey, "/beatles/driver_onewaylist")) {
                                OmegaTracker.createEventBuilder(
                                        "beat_d_nova_tmp_autoway_sure_ck")
                                        .add("from", getRouteCount())
                                        .add("route_id",
                                                ((BtsBlordCommonRouteListActivity) activity).routeId)
                                        .add("", faceType)
                                        .add("tab", modeS2s)
                                        .add("open_style", autoMatchOpenStyle)
                                        .report();
                                setMode(3);
                            }
                        }
                        return null;
                    }
                })};
            }
        }).show();
    }

    @Override
    public void closeAutoMatch(boolean on) {
        if (this.routeListInfo == null
                || this.routeListInfo.automatchInfo == null
                || this.routeListInfo.automatchInfo.closeAlertMsgInf == null) {
            this.requestCloseAutoMatch();
        } else {
            OmegaTracker.createEventBuilder("beat_d_nova_close_auto_sw")
                    .add("from", this.getRouteCount())
                    .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                    .report();

            this.showCloseAutoMatchAlert();
        }
    }

    private void requestCloseAutoMatch() {
        // 防止重复请求
        ListState state = listData.getExtraInfo();
        if (state != null) {
            // downIndex 3 marks a close request in flight, so a repeated tap returns here. When
            // getExtraInfo() is null there is no such guard and every call sends a request.
            if (state.getDownIndex() != 3) {
                state.setDownIndex(3);
            } else {
                return;
            }
        }

        BtsAutoMatchInfoEntity autoMatchInfo = listData.getCommonRouteInfo().automatchInfo;
        if (autoMatchInfo != null) {
            ((AutoMatchController) getController()).closeAutoMatch(autoMatchInfo.getCloseAutoMatchType(), dateId,
                    ((BtsBlordCommonRouteListActivity) activity).routeId);
        }
    }

    public void showCloseAutoMatchAlert() {
        // The same null checks as closeAutoMatch are repeated because this method is public and
        // can be called on its own.
        if (routeListInfo == null || routeListInfo.automatchInfo == null
                || routeListInfo.automatchInfo.closeAlertMsgInf == null) {
            return;
        }

        try {
            String title = routeListInfo.automatchInfo.closeAlertMsgInf.title;
            String msg = routeListInfo.automatchInfo.closeAlertMsgInf.msg;
            String left = routeListInfo.automatchInfo.closeAlertMsgInf.cancel;
            String right = routeListInfo.automatchInfo.closeAlertMsgInf.confirm;

            // Show dialog.
            BtsDialog.DialogActionListener listener = new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    OmegaTracker.createEventBuilder("beat_d_nova_close_auto_sure_ck")
                            .add("from", getRouteCount())
                            .add("route_id", ((BtsBlordCommonRouteListActivity) activity).routeId)
                            .report();

                    requestCloseAutoMatch();
                }

                @Override
                public void onNegative() {

                }
            };

            BtsDialog dialog;
            // An empty or null title picks the dialog variant without a title. Both variants use
            // the server's cancel and confirm texts as the left and right buttons.
            if (TextUtils.isEmpty(title)) {
                dialog = BtsDialogFactory
                        .showResIconDialog(activity, R.drawable.bts_alert_icon_light, msg, left, right,
                                listener);
            } else {
                dialog = BtsDialogFactory
                        .showResIconTitledDialog(activity, R.drawable.bts_alert_icon_light, title,
                                msg, left, right, listener);
            }

            dialog.show("auto_match_close_dialog");
        } catch (Exception e) {
            // Failures while building the dialog are only printed, so the user sees no dialog and
            // no close request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        if (msg == null || activity == null) {
            return;
        }
        BtsRoutePassBean routePass = ((SolidRouteListPresenter) getPresenter()).getRoutePass();
        if (routePass != null && !TextUtils.equals(routePass.routeId, msg.routeId)) {
            return;
        }

        if (512 == msg.status && activity != null) {
            ((BtsBlordCommonRouteListActivity) activity).finish();
        }
    }

    @Override
    public void onValue(String routeId) {
        if (TextUtils.isEmpty(routeId)
                || !routeId.equals(((BtsBlordCommonRouteListActivity) activity).routeId)) {
            return;
        }

        if (activity != null) {
            ((BtsBlordCommonRouteListActivity) activity).finish();
        }
    }

    @Override
    public void onConfirm(@Nullable String dispatcherId, @Nullable String orderId, int silentConfirmAlertType, @Nullable String routeId) {
        if (TextUtils.isEmpty(routeId)
                || TextUtils.isEmpty(orderId)
                || !routeId.equals(((BtsBlordCommonRouteListActivity) activity).routeId)
                || !isAutoMatchFailCode(silentConfirmAlertType)) {
            return;
        }

        CardDetailItem cardItem = ((SolidRouteListPresenter) getPresenter()).getStationInfo(orderId);
        if (cardItem != null) {
            // The card is removed from both the item list and the card list so they stay in step,
            // and the adapter is refreshed. When no cards remain, a pull-to-refresh starts to load
            // new data.
            listData.getListItems().remove(cardItem);
            listData.getCardList().remove(cardItem.cardItem);
            adapter.notifyDataSetChanged();
            if (CollectionUtil.isEmpty(listData.getCardList())) {
                refreshWidget.setRefreshing(true);
            }
        }
    }

    @Override
    public void onResult(String orderId, int status, @Nullable Bundle extraInfo) {
        LogUtils2.debug("onOrderStateChanged ***********" + status);
        // Removes the card when the order was canceled or its package is no longer valid.
        if (listData != null) {
            // Without extras the package counts as valid and no package id is used. The card is
            // then removed only if the status is one of the cancel codes.
            boolean isPush = true;
            String brandId = "";
            if (extraInfo != null) {
                isPush = extraInfo.getBoolean("PKG_VALID", true);
                brandId = extraInfo.getString("PKG_ID");
            }
            if (isPassengerCancelCode(status) || !isPush) {
                // The package id takes priority as the lookup key. For example, extras with
                // PKG_VALID false and PKG_ID "b1" look up getCrossInfo("b1") whatever the status,
                // while missing extras fall back to orderId.
                String key = !TextUtils.isEmpty(brandId) ? brandId : orderId;
                CardDetailItem cardItem = ((SolidRouteListPresenter) getPresenter()).getCrossInfo(key);
                if (cardItem != null) {
                    listData.getListItems().remove(cardItem);
                    listData.getCardList().remove(cardItem.cardItem);
                    adapter.notifyDataSetChanged();
                    if (CollectionUtil.isEmpty(listData.getCardList())) {
                        refreshWidget.setRefreshing(true);
                    }
                }
            }
        }
    }

    private boolean isPassengerCancelCode(int status) {
        // True for exactly the five status values listed and false for all others.
        return status == 511 ||
                status == 12 ||
                status == 10 ||
                status == 11 ||
                status == 99;
    }

    private boolean isAutoMatchFailCode(int code) {
        // True for exactly the three alert-type values listed. onConfirm uses it to decide whether
        // a confirmed order's card is removed.
        return code == 260 ||
                code == 258 ||
                code == 259;
    }

    @Override
    public void setLoading(boolean hide) {
        if (blordSpinner != null && blordSpinner.isPopupShowing()) {
            blordSpinner.toggle();
        }
        if (dateSpinner != null && dateSpinner.isPopupShowing()) {
            dateSpinner.toggle();
        }
    }

    private final SpinnerCallbacks.ItemSelectListener dateSpinnerListener = new SpinnerCallbacks.ItemSelectListener() {
        @Override
        public void onItemSelected(BtsSpinnerItem item, int pos) {
            // The chosen item's serverID becomes the new dateId before setTab(2) reloads, so the
            // request uses the new date. refreshMode 2 marks the date-change refresh for the base
            // class.
            dateId = item.serverID;
            refreshMode = 2;
            setTab(2);

            ((SolidRouteListPresenter) getPresenter()).trackRouteDateClick(dateId);
        }
    };
}
