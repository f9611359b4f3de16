/*
 * Shows one driver route's list of matching cards for a single date inside
 * BtsRouteOrderListActivity, and drives that list through an AutoMatchPresenter. User actions
 * (pull-to-refresh, load-more, sort and tag spinners, mode filters) and event-bus messages end in
 * loadRouteList or another presenter call. The presenter answers through the PresenterView
 * callbacks, mainly showTabContent, showFilter, showNetworkError and setLoading2. showTabContent
 * stores listModel and listInfo, then shows either the timeout page or the normal list with its
 * filters, register banner, guides and tracking. Opening and closing automatic matching is guarded
 * by the ListState operation state (1 while opening, 3 while closing, 0 idle) and a loading
 * dialog. Station picks, scanning and guides go to the route card holder found through the
 * presenter.
 */
package com.didi.theonebts.business.list.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsDriverS2SListStatusChangeEventMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsDriverRegisterView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.common.widget.HalfH5Config;
import com.didi.galrotra.common.widget.HalfH5Panel;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.BtsLog;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.list.BtsRouteOrderListActivity;
import com.didi.theonebts.business.list.BtsStationAdderActivity;
import com.didi.theonebts.business.list.controller.AutoMatchPresenter;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.holder.AutoMatchStationModel;
import com.didi.theonebts.business.list.holder.OperationTipHolder;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.model.CardFilter;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;
import com.didi.theonebts.business.list.widget.BtsPinHeaderSolidRecycleWidget;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinner;
import com.didi.theonebts.business.list.widget.spinner.MatchListFilter;
import com.didi.theonebts.business.list.widget.spinner.NearbyListFilter;
import com.didi.theonebts.business.list.widget.spinner.OnceAgainListFilter;
import com.didi.theonebts.business.list.widget.spinner.SpinnerCallbacks;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsDriverCommonRouteListFragment extends BtsBaseListFragment implements AutoMatchPresenter.PresenterView, AutoMatchStationModel.RouteListViewCallback, OperationTipHolder.OperationListener {

    private static final int MODE_COMMON_ROUTE = 2;

    private static final int ACTION_DELAY_MS = 300;
    /**
     * Wait before asking the presenter to fetch routes for the activity, whether or not the
     * insurance dialog was shown; when it was, the wait starts only after the dialog is dismissed.
     */
    private static final int INSURANCE_DELAY_MS = 300;
    /**
     * Values of refreshState. STATE_IDLE counts as a refresh in showNetworkError and setLoading2,
     * STATE_SPINNER_CHANGED is set by the sort spinner, and STATE_REFRESH by pull-to-refresh and
     * by closing automatic matching.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_SELECTED = 1;
    private final static int STATE_SPINNER_CHANGED = 2;
    private final static int STATE_REFRESH = 3;
    private static final String LOG_TAG = BtsDriverCommonRouteListFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, onViewCreated and onSaveInstanceState; KEY_MODE_S2S
     * carries modeType.
     */
    private static String KEY_DATE_ID = "date_id";
    private static String KEY_TITLE_TAB_POSITION = "title_tab_position";
    private static String KEY_PAGE_TYPE = "page_type";
    private static String KEY_MODE_S2S = "mode_s2s";

    private TextView newOrderTipView; // 新消息提示
    /**
     * Number of new orders announced by setBadge; loadRouteList and hideError set it back to zero.
     */
    private int newOrderCount = 0;
    private BtsSpinner sortSpinner, tagSpinner;
    private BtsGroupTitleFilterView filterView; // 筛选
    private BtsDriverRegisterView registerView; // 司机引导注册
    private BtsPinHeaderSolidRecycleWidget listWidget;
    private SolidRecyclerView recyclerView;

    private FullWebViewDialog insuranceDialog;
    private BtsNetStateView netStateView;
    private AdapterBuilder.SolidAdapter adapter;

    /**
     * Set in showTabContent from listModel.getCommonRouteInfo(). The helpers that showTabContent
     * calls read it without a null check, because showTabContent returns early when it is null.
     */
    private BtsDriverCommonRouteListInfo listInfo;
    private BtsDriverListModel listModel;
    /**
     * Route handed in by newInstance. onViewCreated may drop it, and onActivityCreated replays it
     * into the presenter and then clears it.
     */
    private BtsDriverListModel presetRouteInfo;
    private BtsRoutePassBean routePassBean;
    private View timeoutLayout;
    private View noDriverLayout;

    private int titleTabPosition;
    private int pageType = 0;
    /**
     * Date this fragment shows. Presenter responses carrying another date id are ignored, and
     * accepting the auto-trip confirm dialog switches it to the message's date.
     */
    public long dateId = 0;
    private Handler handler;

    int modeType;
    /**
     * refreshState picks between refresh handling and load-more handling when a load ends or
     * fails.
     */
    private int pendingState = STATE_IDLE, refreshState = STATE_IDLE;
    /**
     * True while the station loading dialog is up; onConfirmStations and onStationGeoSelected do
     * nothing while it is set.
     */
    private boolean loadingStationData = false;

    /**
     * Dialog kept by showAutoMatchOpenError so that onDestroy can dismiss it.
     */
    public BtsDialog alertDialogRef;
    private BtsDialog dialog;
    /**
     * Set to 1 once the server reports canOpen 3, and never set back in this class; it is sent as
     * open_style in the automatic-matching tracking events.
     */
    int openStyle;
    private int selectType;

    private View placeholderView;
    private BtsDialog loadingDialog;

    BtsRouteOrderListActivity activity;

    /**
     * A disabled filter only shows a toast. Otherwise the mode changes, the presenter page is
     * reset and the widget is put into its refreshing state; no load call is made here directly.
     */
    private BtsFilterRadioGroup.OnFilterSelectedListener filterCheckedListener = new BtsFilterRadioGroup.OnFilterSelectedListener() {
        @Override
        public void onFilterSelected(final CardFilter filter) {
            if (filter.disable) {
                ToastHelper.showShortCompleted(activity, ResourceStrings.getString(R.string.bts_station_timeout));
            } else {
                // 刷新
                AutoMatchPresenter controller = (AutoMatchPresenter) getPresenter();
                // Runs before modeType is reassigned, so the tracking call gets both the previous
                // mode and filter.modelType.
                controller.trackRouteClick(listModel.getToastText(), modeType, filter.modelType);
                modeType = filter.modelType;
                controller.resetPage();
                listWidget.setRefreshing(true);
                OmegaSDK.putPageAttr(activity, "mode_type", modeType);
            }
        }
    };

    /**
     * After a successful fetch the list reloads only if the host activity is resumed; failures are
     * ignored.
     */
    private FetchCallback fetchCallback = new FetchCallback() {
        @Override
        public void onSuccess(Object value) {
            reloadIfResumed();
        }

        @Override
        public void onFail(int code) {
        }
    };

    @Override
    protected BtsListSelectListener createModel() {
        // The fragment itself is the presenter's view callback unless a subclass overrides
        // getListCallback.
        return getListCallback();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newListController();
    }

    /**
     * Returns true only when the dialog was created and shown; a missing activity or an exception
     * from creation or show gives false.
     */
    private boolean showAutoTripFailureDialog(BtsAutoTripFailureMsg msg) {
        if (activity == null) {
            return false;
        }
        try {
            BtsDialog btsDialog = BtsDialogFactory.create(activity, msg.getContent(),
                    ResourceStrings.getString(R.string.bts_common_dlg_i_got_it), null);
            btsDialog.show("push_dialog");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The primitive values go into the arguments bundle, while routeInfo and bean are plain
     * fields, so only the bundle values survive the system recreating the fragment.
     */
    public static BtsDriverCommonRouteListFragment newInstance(long dateId, int tabPosition, int pageType, int modeS2S,
                                                               BtsDriverListModel routeInfo, BtsRoutePassBean bean) {
        BtsDriverCommonRouteListFragment routeListFragment = new BtsDriverCommonRouteListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DATE_ID, dateId);
        bundle.putInt(KEY_TITLE_TAB_POSITION, tabPosition);
        bundle.putInt(KEY_PAGE_TYPE, pageType);
        bundle.putInt(KEY_MODE_S2S, modeS2S);
        routeListFragment.setArguments(bundle);
        // Written straight into the fields so onViewCreated and onActivityCreated can pick them up
        // before any data is loaded.
        routeListFragment.presetRouteInfo = routeInfo;
        routeListFragment.routePassBean = bean;
        return routeListFragment;
    }

    @Override
    public void showRoutePass(BtsRoutePassBean bean) {
        ((AutoMatchPresenter) getPresenter()).setRoutePass(bean);
    }

    private void reloadIfResumed() {
        // Avoids refreshing while the host is in the background; only the presenter call is
        // guarded, not the fetch that reported success.
        if (activity.isActivityResumed()) {
            ((AutoMatchPresenter) getPresenter()).refreshForActivity(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BtsRouteOrderListActivity; any other host fails this cast with a
        // ClassCastException.
        activity = (BtsRouteOrderListActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bts_driver_route_list_solid_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread; onDestroy clears its pending messages.
        handler = new Handler();
        Bundle bundle = getArguments();
        // Arguments take priority; saved state is read only when no arguments were set.
        if (null == bundle) {
            bundle = savedInstanceState;
        }
        if (null != bundle) {
            dateId = bundle.getLong(KEY_DATE_ID);
            titleTabPosition = bundle.getInt(KEY_TITLE_TAB_POSITION);
            pageType = bundle.getInt(KEY_PAGE_TYPE);
            modeType = bundle.getInt(KEY_MODE_S2S);
        }
        ((AutoMatchPresenter) getPresenter()).setRoutePass(routePassBean);
        if (presetRouteInfo != null) {
            long selectDateId = 0;
            if (presetRouteInfo.getCommonRouteInfo() != null && presetRouteInfo.getCommonRouteInfo().calendarInfo != null) {
                selectDateId = presetRouteInfo.getCommonRouteInfo().calendarInfo.curDateId;
            }
            // On page type 3 a preset route belongs to one calendar date; for example curDateId 5
            // with dateId 6 drops the preset so this date's page does not replay another date's
            // route.
            if (pageType == 3 && selectDateId != dateId) {
                presetRouteInfo = null;
            }
        }

        newOrderTipView = (TextView) view.findViewById(R.id.bts_gray_bar2);
        // Tapping the new-order tip runs hideError, which clears the count and tag and starts the
        // refresh indicator.
        newOrderTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
            }
        });
        // refreshList inside initSpinners uses the presenter's country code and the activity mode,
        // so the spinners are built after onAttach has set activity.
        initSpinners(view);
        initListView(view);
        initTimeoutView(view);
        registerView = (BtsDriverRegisterView) view.findViewById(R.id.bts_list_driver_register_view);
        // Registers this fragment for order results, route-cancel confirmations and string values;
        // onDestroy removes the same three callbacks and the OrderStatusHandler entry.
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.registerResultCallback(this);
            detailListener.registerConfirmCallback(this);
            detailListener.registerStringCallback(this);
        }
        // Lets handleOrderStatusChanged receive order status pushes until onDestroy.
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final BtsDriverListModel info = presetRouteInfo;
        if (null != info) {
            // The preset route detail is fed to the presenter once; on success the field is
            // cleared so a later call does not replay it.
            try {
                ((AutoMatchPresenter) getPresenter()).fetchRouteDetail(info);
                presetRouteInfo = null;
            } catch (Exception e) {
                // On failure the preset stays set and an error event records the page type and the
                // route pass fields, if a route pass exists.
                StringBuilder builder = new StringBuilder("onActivityCreated onLoadDataSuccess failed.");
                BtsRoutePassBean btsRoutePassBean = ((AutoMatchPresenter) getPresenter()).getRoutePass();
                if (btsRoutePassBean != null) {
                    builder.append(" pageType->").append(pageType);
                    builder.append(" RouteId->").append(btsRoutePassBean.routeId);
                    builder.append(" ModeS2S->").append(btsRoutePassBean.modeS2S);
                }
                OmegaTracker.trackError("bts_driver_fragment_onLoadDataSuccess_failed", "1", builder.toString(), null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scanning on the route card holder; onPause stops it.
        resumeListTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseListTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onViewCreated reads these values only when getArguments() returns null, since arguments
        // take priority.
        outState.putLong(KEY_DATE_ID, dateId);
        outState.putInt(KEY_TITLE_TAB_POSITION, titleTabPosition);
        outState.putInt(KEY_PAGE_TYPE, pageType);
        outState.putInt(KEY_MODE_S2S, modeType);
    }

    /**
     * Closes both spinner popups without changing their selections.
     */
    public void resetSpinners() {
        if (sortSpinner != null) {
            sortSpinner.dismissPopup();
        }

        if (tagSpinner != null) {
            tagSpinner.dismissPopup();
        }
    }

    @Override
    public void resetState() {
        if (sortSpinner != null) {
            sortSpinner.setItemSelected(0);
        }

        if (tagSpinner != null) {
            tagSpinner.resetTag();
        }
    }

    /**
     * Factory used by createPresenter; a subclass can supply another AutoMatchPresenter.
     */
    protected AutoMatchPresenter newListController() {
        return new AutoMatchPresenter();
    }

    protected AutoMatchPresenter.PresenterView getListCallback() {
        return this;
    }

    @Override
    public void onDestroyView() {
        // Dismisses the guide on the route card while the recycler view still exists.
        resetListState();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses dialogs that may still be showing so they do not outlive the fragment.
        if (alertDialogRef != null) {
            alertDialogRef.dismiss();
            alertDialogRef = null;
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        hideLoadingDialog();
        // Drops pending work on this fragment's handler; tasks posted to activity.handler are not
        // removed here.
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

        ServiceRegistry.unregister(OrderStatusHandler.class, this);
    }

    /**
     * Prepares the no-driver page: fixed title, hidden tip line, sad image and a re-publish
     * button. The button does nothing until a list has arrived; after that it tracks the click,
     * opens listInfo.rePublishScheme and finishes the activity.
     */
    private void initTimeoutView(View view) {
        // 初始化异常view
        timeoutLayout = view.findViewById(R.id.order_list_timeout_golden_slicer_layout);
        noDriverLayout = view.findViewById(R.id.no_driver_response_layout);
        TextView timeOutTips = (TextView) noDriverLayout.findViewById(R.id.timeout_tips_title);
        timeOutTips.setText(ResourceStrings.getString(R.string.bts_driver_temporary_title_time_out));
        noDriverLayout.findViewById(R.id.timeout_tips_tv).setVisibility(View.GONE);
        activity.getImageLoader().load(Integer.valueOf(R.drawable.bts_empty_list_cry), noDriverLayout.findViewById(R.id.sad_im));
        Button btnRePublish = (Button) noDriverLayout.findViewById(R.id.btn_button_reorder);
        btnRePublish.setText(ResourceStrings.getString(R.string.bts_driver_temporary_btn_modify_time));
        btnRePublish.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listInfo != null) {
                    OmegaTracker.newEvent("beat_d_ylw_tmp_recal_ck")
                            .add("from", getPageFrom())
                            .add("route_id", ((AutoMatchPresenter) getPresenter()).getRoutePass().routeId)
                            .add("tab", modeType)
                            .report();
                    DispatchRouter.getInstance().openUrl(activity, listInfo.rePublishScheme);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Wires the list widget to this fragment for refresh, load-more and popup callbacks. Load-more
     * starts disabled and is switched on by showTabContent or showFilter once the server says more
     * pages exist.
     */
    private void initListView(View view) {
        netStateView = (BtsNetStateView) view.findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryListener);
        listWidget = (BtsPinHeaderSolidRecycleWidget) view.findViewById(R.id.bts_common_route_list_view);
        listWidget.pinHeader();
        listWidget.setPopupwindowListener(this);
        recyclerView = listWidget.getListView();
        listWidget.setOnRefreshListener(this);
        listWidget.setOnLoadMoreListener(this);
        listWidget.setLoadMoreEnabled(false);
        listWidget.initList();
        // The presenter builds the adapter and so owns the rows; this fragment only notifies it of
        // changes.
        adapter = ((AutoMatchPresenter) getPresenter()).buildSolidAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshState = STATE_IDLE;
    }

    /**
     * Maps the activity page type to the tag spinner type: 3→1, 4→2, 6→3, 7→4, any other→-1.
     */
    private int getSpinnerTypeIndex() {
        switch (activity.pageType) {
            case 3:
                return 1;
            case 4:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            default:
                return -1;
        }
    }

    private int getFromSource() {
        // Reads the presenter's route pass directly, so a route pass must have been set.
        return ((AutoMatchPresenter) getPresenter()).getRoutePass().from;
    }

    /**
     * Returns 0 until a list has arrived. Page types 3 and 4 depend on cross-city: for example
     * page type 4 with a cross-city list gives 44, otherwise 45; page types 5, 6 and 7 give 8, 46
     * and 47.
     */
    @Override
    public int getPageFrom() {
        if (listInfo != null) {
            switch (activity.pageType) {
                case 3:
                    return listInfo.isCross() ? 42 : 43;
                case 4:
                    return listInfo.isCross() ? 44 : 45;
                case 5:
                    return 8;
                case 6:
                    return 46;
                case 7:
                    return 47;
            }
        }
        return 0;
    }

    @Override
    public long getDateId() {
        return dateId;
    }

    @Override
    public boolean isEmpty() {
        return ((AutoMatchPresenter) getPresenter()).hasData();
    }

    /**
     * The tag spinner title listener passes false, so only sort spinner title clicks are tracked.
     * The tag spinner is added with addSpinnerFirst and the sort spinner with addSpinner.
     */
    private void initSpinners(View view) {
        sortSpinner = new BtsSpinner(activity, 1);
        tagSpinner = new BtsSpinner(activity, getSpinnerTypeIndex(), true);
        // Runs right after sortSpinner exists, so its filters load before any list request reads
        // the current sort type.
        refreshList();
        sortSpinner.setUpdateSortListListener(sortListListener);
        sortSpinner.setTitleClickListener(new SpinnerTitleClickListener(sortSpinner, tagSpinner));
        tagSpinner.setUpdateSortListListener(tagListListener);
        tagSpinner.setInitTag(activity.tagModel);
        tagSpinner.setTitleClickListener(new SpinnerTitleClickListener(tagSpinner, sortSpinner, false));
        filterView = (BtsGroupTitleFilterView) view.findViewById(R.id.bts_group_title_fiter_view);
        filterView.setOnFilterCheckedListener(filterCheckedListener);
        filterView.setDefaultStyle();
        filterView.hideTopLine();
        filterView.showBottomShadow();
        filterView.addSpinner(sortSpinner);
        filterView.addSpinnerFirst(tagSpinner);
    }

    /**
     * Once-again mode wins over nearby mode; any other page gets the match filters. All three are
     * built with the presenter's country code.
     */
    @Override
    public void refreshList() {
        if (sortSpinner != null) {
            String countCode = ((AutoMatchPresenter) getPresenter()).getCountryCode();
            if (activity.isOnceAgain()) {
                sortSpinner.loadFilters(new OnceAgainListFilter(countCode));
                return;
            }
            if (activity.isNearbyMode()) {
                sortSpinner.loadFilters(new NearbyListFilter(countCode));
            } else {
                sortSpinner.loadFilters(new MatchListFilter(countCode));
            }
        }
    }

    private final SpinnerCallbacks.DisplayCallback sortListListener = new SpinnerCallbacks.DisplayCallback() {
        @Override
        public void showMessage(CharSequence content, long id) {
            // The chosen id becomes the spinner index and selectType; loadRouteList then reads the
            // type again from the spinner.
            selectType = (int) id;
            sortSpinner.setItemSelected((int) id);
            refreshState = STATE_SPINNER_CHANGED;
            ((AutoMatchPresenter) getPresenter()).trackRouteSorting(getPageFrom(), (int) id);
            // Tab position 2 marks a sort change, so showTabContent does not treat the response as
            // a refresh.
            setTab(2);
        }

        @Override
        public void showTag(BtsHomeTagModel model) {
        }

        @Override
        public void setLoading(boolean b) {
        }
    };

    private final SpinnerCallbacks.DisplayCallback tagListListener = new SpinnerCallbacks.DisplayCallback() {
        @Override
        public void showMessage(CharSequence content, long id) {
        }

        @Override
        public void showTag(BtsHomeTagModel model) {
            // The tag is kept on the activity so getRouteListModel and updateFilterViews see it;
            // tab 0 reloads as a refresh.
            activity.tagModel = model;
            setTab(0);
        }

        @Override
        public void setLoading(boolean b) {
        }
    };

    /**
     * Shows the loading state, then loads. When offline, the load is posted on the activity
     * handler 1000 ms later and still runs; if that handler is null it loads at once even offline.
     */
    @Override
    public void setTab(final int tabPosition) {
        if (activity == null) {
            return;
        }
        showLoading();
        if (!Utils.isNetworkConnected(activity) && activity.handler != null) {
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> loadDataNetWorkParse postDelayed");
                    loadRouteList(tabPosition, dateId);
                }
            }, 1000);
        } else {
            BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> loadDataNetWorkParse");
            loadRouteList(tabPosition, dateId);
        }
    }

    /***********************************************************************************************/
    /******************************************* Events ********************************************/
    /***********************************************************************************************/

    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param param) {
        // Only reacts to the list page key, and only in the fragment whose date is the activity's
        // current date, so other date pages stay untouched.
        if (TextUtils.equals(param.key, "/beatles/driver_onewaylist") && dateId == activity.currentDateId) {
            BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onPageRefreshRequest");
            loadRouteList(0, dateId);
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("page_key", param.key);
            EventBus.getDefault().post(extra, "add_extra_info");
            // Invalidates the face-detection store so the next check does not reuse the earlier
            // result.
            BtsFaceDetectStore.getInstance().invalidate();
        }
    }

    @Subscriber(tag = "event_list_page_refresh")
    @Keep
    public void onPageForceRefreshRequest(String string) {
        BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onPageForceRefreshRequest");
        loadRouteList(0, dateId);
    }

    @Subscriber(tag = "bts_driver_auth_finish")
    @Keep
    public void onDriverAuthFinish(String string) {
        BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onDriverAuthFinish");
        loadRouteList(0, dateId);
    }

    /**
     * Shows the error view on the net state view and tells the activity loading ended without
     * success.
     */
    private void showNetError() {
        netStateView.showError();
        activity.setLoading3(false);
    }

    /**
     * A date id of -1 means this fragment's own date; refreshState is not changed here, so the
     * caller sets it first when it matters.
     */
    @Override
    public void loadRouteList(int tabPosition, long id) {
        // Takes the current sort selection from the spinner, so every reload keeps the user's
        // sort.
        selectType = sortSpinner.getCurrentSelectType();
        newOrderCount = 0;
        if (id == -1) {
            id = dateId;
        }
        ((AutoMatchPresenter) getPresenter()).refreshRouteList(tabPosition, true, false, selectType, id, modeType);
    }

    /**
     * The toast shows at once; the alert is posted to the recycler view and checks again that the
     * alert and a valid view still exist before showing. faceDetect 1 starts face detection with
     * empty data.
     */
    private void showToastAndAlert() {
        if (!TextUtils.isEmpty(listInfo.toastInfo)) {
            ToastHelper.showShortInfo(activity, listInfo.toastInfo);
        }

        if (listInfo.alertInfo != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (listInfo.alertInfo != null && getContext() != null && activity.isViewValid()) {
                        AlertDialogHelper.show(activity, listInfo.alertInfo, "list_alert");
                    }
                }
            });
        }

        if (listInfo.faceDetect == 1) {
            startFaceDetect("");
        }
    }

    @Override
    public boolean hasMore() {
        return listInfo == null ? false : BtsUtils.intToBoolean(listInfo.faceDetect);
    }

    @Override
    public void onResumeView() {
        pauseListTracking();
    }

    /**
     * Tab position 0 counts as a refresh. The change event is posted before any check, so
     * listeners hear about every response even when this view is no longer valid or the date does
     * not match.
     */
    @Override
    public void showTabContent(final int tabPosition, BtsListModel model) {
        boolean isRefresh = tabPosition == 0;
        listModel = (BtsDriverListModel) model;
        EventBus.getDefault().post("", "bts_home_driver_route_list_changed");
        if (activity == null || !activity.isViewValid()) {
            return;
        }
        listInfo = listModel.getCommonRouteInfo();
        // A response for another date or without route info stops here, so a slow reply cannot
        // overwrite the list of the date now shown.
        if (listInfo == null || listModel.getDateId() != dateId) {
            return;
        }
        OmegaSDK.putPageAttr(activity, "mode_type", listModel.getModelType());
        OmegaSDK.putPageAttr(activity, "in_or_cross", listModel.isCrossCity());
        if (listInfo.automatchInfo != null && listInfo.automatchInfo.canOpen == 3) {
            openStyle = 1;
        }
        hideNewOrderNotice();
        ViewUtils.show(listWidget);
        ViewUtils.show(filterView);
        // The list arriving ends a station update, so its loading dialog is dismissed.
        if (loadingStationData) {
            hideLoadingDialog();
        }
        showToastAndAlert();
        activity.updateRouteInfo(listModel);

        // An expired route shows the timeout page and skips filters, register banner, load-more,
        // guides and tracking below.
        if (showExpiredIfNeeded(isRefresh)) {
            return;
        }

        updateFilterViews();
        activity.showRichInfo(listInfo.bottomText);
        updateRegisterView();

        if (listInfo.is100Percent()) {
            OmegaTracker.newEvent("beat_d_nova_tmp_tostop_sw")
                    .add("from", getPageFrom())
                    .add("source", getFromSource())
                    .add("route_id", activity.routeId)
                    .add("page_status", listInfo.stationViewStatus)
                    .report();
        }

        // A non-empty list with hasNext 0 disables load-more and any other non-empty list enables
        // it; an empty list leaves the setting as it was.
        if (!listInfo.isEmpty() && listInfo.hasNext == 0) {
            listWidget.setLoadMoreEnabled(false);
        } else if (!listInfo.isEmpty()) {
            listWidget.setLoadMoreEnabled(true);
        }

        if (isRefresh) {
            // Posted so the scroll runs after the adapter has laid out the new rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);
                }
            });
        }
        reportAutoMatchStatus();
        showInsuranceGuide();
        checkAutoMatchGuide(tabPosition, isRefresh);
        showCalendarRedPoint();
    }

    /**
     * Shows the insurance page while the stored counter is below mInsuranceData.times, for example
     * times "3" allows three showings, counting across launches in preferences. Once a dialog
     * exists in this fragment the posted task does nothing, so neither a second dialog nor the
     * follow-up fetch happens.
     */
    private void showInsuranceGuide() {
        final int insuranceTimes = AppPrefs.getInstance(getContext()).getPrefs().getInt("bts_list_insurance_time", 0);
        if (recyclerView != null && listInfo.mInsuranceData != null && insuranceTimes < ParseUtils.toInt(listInfo.mInsuranceData.times)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (insuranceDialog == null) {
                        insuranceDialog = new FullWebViewDialog(activity, listInfo.mInsuranceData.url);
                        insuranceDialog.setDismissListener(new FullWebViewDialog.DismissCallback() {
                            @Override
                            public void onDismiss3() {
                                if (activity.handler != null) {
                                    activity.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((AutoMatchPresenter) getPresenter()).fetchRoutesForActivity(activity, false, fetchCallback);
                                        }
                                    }, INSURANCE_DELAY_MS);
                                }
                            }
                        });
                        insuranceDialog.show();
                        // The counter goes up when the dialog is shown, not when it is dismissed.
                        AppPrefs.getInstance(getContext()).getPrefs().edit().putInt("bts_list_insurance_time", insuranceTimes + 1).apply();
                    }
                }
            });
        } else if (activity.handler != null) {
            // Without an insurance page, the route fetch still runs after the same delay.
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AutoMatchPresenter) getPresenter()).fetchRoutesForActivity(activity, false, fetchCallback);
                }
            }, INSURANCE_DELAY_MS);
        }
    }

    /**
     * 500 ms after a list with a calendar arrives, the activity reloads the current date's
     * red-point info; the task checks again that the calendar still exists before running.
     */
    private void showCalendarRedPoint() {
        if (listInfo.isAvailable() && listInfo.calendarInfo != null && listInfo.calendarInfo.list != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && listInfo.isAvailable() && listInfo.calendarInfo != null && listInfo.calendarInfo.list != null) {
                        BtsLog.debug("CommonRouteUpdateRedPoint", "onloadDataSuccess -> getDateRedInfo");
                        activity.reloadCurrentDate();
                    }
                }
            }, 500);
        }
    }

    /**
     * Loads every header image in the background, and sets operation states 1 and 3 back to 0
     * because a fresh list ends any pending open or close. The auto-match guide is then shown only
     * if shouldShowAutoMatch allows it.
     */
    private void checkAutoMatchGuide(int tabPosition, boolean isRefresh) {
        final ListState listState = listModel.getExtraInfo();
        if (listState != null) {
            List<String> titleUrls = listState.getHeaderUrls();
            if (titleUrls != null) {
                for (int i = 0; i < titleUrls.size(); i++) {
                    String url = titleUrls.get(i);
                    loadHeaderImage(i, url, listState, titleUrls);
                }
            }
            int operation = listState.getOperationState();
            if (operation == 1 || operation == 3) {
                listState.setOperationState(0);
            }
        }
        if (listState != null && shouldShowAutoMatch(listModel.liveSeconds, listState, tabPosition)) {
            final boolean openState = 1 == listState.getHasOpen();
            final String routeId = listState.getRouteId();
            if (isRefresh) {
                BtsLog.debug(LOG_TAG, "refresh start");
                // On a refresh the guide waits until the refresh animation completes; the listener
                // removes itself so it fires once, and skips when the guide state is no longer 0.
                listWidget.setSwipeRefreshListener(new SwipeToLoadLayout.OnRefreshCompleteListener() {
                    @Override
                    public void onRefreshComplete() {
                        listWidget.setSwipeRefreshListener(null);
                        BtsLog.debug(LOG_TAG, "refresh Complete");
                        if (listState == null || listState.getGuideState() != 0) {
                            return;
                        }
                        showAutoMatchGuide(routeId, openState);
                    }
                });
            } else {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showAutoMatchGuide(routeId, openState);
                    }
                });
            }
        }
    }

    // 路线已过期时展示超时页面
    private boolean showExpiredIfNeeded(boolean isRefresh) {
        boolean ret = true;
        int expiredType = listInfo.isExpired();
        if (listInfo.routeInfo != null && expiredType == 1) {
            resetListState();
            adapter.notifyDataSetChanged();
            if (isRefresh) {
                recyclerView.smoothScrollToPosition(0);
            }
            stopRefreshing(isRefresh);
            showTimeoutView();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * The register banner appears only for a driver who is not yet authenticated, with a non-empty
     * list and register data; otherwise it is hidden together with the filter's bottom area.
     */
    private void updateRegisterView() {
        if (!BtsUserInfoStore.getInstance().isDriverAuthed() &&
                !listInfo.isEmpty() &&
                listModel.driverRegister != null) {
            registerView.setData(listModel.driverRegister);
            filterView.showBottomLine();
            registerView.setVisibility(View.VISIBLE);
        } else {
            registerView.setVisibility(View.GONE);
            filterView.hideBottomArea();
        }
    }

    private void updateFilterViews() {

        // An empty nearby list hides the filter bar unless a tag is selected. With a tag selected
        // the bar stays and an alert offers to clear the tag.
        if (listInfo.isEmpty() && activity.isNearbyMode()) {
            if (tagSpinner != null && tagSpinner.hasSelectedTag()) {
                ViewUtils.show(filterView);
                BtsAlertInfo info = new BtsAlertInfo();
                info.confirmBtn = ResourceStrings.getString(R.string.bts_common_dlg_got_it);
                info.message = ResourceStrings.getString(R.string.bts_list_tag_no_data_d);
                showNoDataAlert(info);
            } else {
                ViewUtils.hide(filterView);
            }
        } else {
            ViewUtils.show(filterView);
        }
        // Card filters replace the header text; when there are none the header info is shown and
        // the filter group is hidden.
        if (listInfo.cardFilter != null) {
            filterView.setFilterData(listInfo.cardFilter);
            ((AutoMatchPresenter) getPresenter()).trackRouteSwitch(listModel.getToastText());
        } else {
            filterView.setContent(listModel.getHeadInfo());
            filterView.hideFilterGroup();
        }

        // A tag cleared on the activity (for example by hideError) is also cleared on the spinner.
        if (activity.tagModel == null) {
            tagSpinner.resetTag();
        }

        if (listModel.tagList != null) {
            tagSpinner.setTags(listModel.tagList);
            tagSpinner.setVisibility(View.VISIBLE);
        } else {
            tagSpinner.setVisibility(View.GONE);
        }

        // On screens narrower than 1080 px the tag spinner is hidden when card filters and tags
        // are both present.
        if (listInfo.cardFilter != null && listModel.tagList != null && ScreenUtils.getScreenWidth() < 1080) {
            tagSpinner.setVisibility(View.GONE);
        }

    }

    /**
     * A missing or empty message shows nothing. Confirming clears the tag and reloads tab 0;
     * cancelling does nothing.
     */
    private void showNoDataAlert(BtsAlertInfo info) {
        if (info == null || TextUtils.isEmpty(info.message)) {
            return;
        }
        BtsDialogFactory.create(activity, AlertController.IconType.INFO,
                info.message,
                info.confirmBtn,
                info.cancelBtn,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (tagSpinner != null) {
                            tagSpinner.resetTag();
                        }
                        setTab(0);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show("no_data_alert");
    }

    /**
     * A refresh stops the pull indicator; any other load stops the load-more footer.
     */
    private void stopRefreshing(boolean isRefresh) {
        if (isRefresh) {
            listWidget.setRefreshing(false);
        } else {
            listWidget.setLoadingMore(false);
        }
    }

    /**
     * Page type 3 reports the open status, date id and order count; page type 4 reports the same
     * without the date; other page types report nothing.
     */
    public void reportAutoMatchStatus() {
        if (listInfo.automatchInfo != null) {
            switch (activity.pageType) {
                case 3:
                    OmegaTracker.newEvent("beat_d_ylw_route_list_sw")
                            .add("status", listInfo.automatchInfo.hasOpen)
                            .add("date_id", dateId)
                            .add("queren_odr_cnt", listInfo.getSizeByType())
                            .report();
                    break;
                case 4:
                    OmegaTracker.newEvent("beat_d_ylw_tmp_list_sw")
                            .add("status", listInfo.automatchInfo.hasOpen)
                            .add("queren_odr_cnt", listInfo.getSizeByType())
                            .report();
                default:
                    break;
            }
        }
    }

    @Subscriber(tag = "auto_match_list_data_changed")
    @Keep
    public void handleListDataChanged(String tag) {
        // Re-reports the status when the list data changes.
        reportAutoMatchStatus();
    }

    @Subscriber(tag = "event_driver_route_s2s_status_change")
    @Keep
    public void handleStatusEventMsg(final BtsDriverS2SListStatusChangeEventMsg msg) {
        if (msg != null && activity.isViewValid()) {
            BtsLog.debug("handleStatusEventMsg: msg=" + msg.toString());
            // Reloads only when the push belongs to this activity's route; driverRID is turned
            // into a string for the comparison.
            if (activity.routeId != null && activity.routePassBean != null && activity.routeId.equals(msg.driverRID + "")) {
                BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> handleStatusEventMsg");
                loadRouteList(0, dateId);
            }
        }
    }

    @Subscriber(tag = "temp_route_timeout")
    @Keep
    public void handleRouteEventMsg(final BtsTempRouteTimeoutMsg msg) {
        if (activity.isViewValid()) {
            if (msg == null) {
                return;
            }
            // The message's numeric route id is compared with the activity's route id parsed to a
            // long.
            if (activity.routeId != null && activity.routePassBean != null && msg.routeId == ParseUtils.toLong(activity.routeId)) {
                BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> handleRouteEventMsg");
                loadRouteList(0, dateId);
            }
        }
    }

    /**
     * Hides the net state view, shows the timeout page with its re-publish button, resets the
     * activity title bar and broadcasts the timeout. Cross-city routes also send a tracking event.
     */
    private void showTimeoutView() {
        netStateView.hide();
        timeoutLayout.setVisibility(View.VISIBLE);
        Button btnRePublish = (Button) noDriverLayout.findViewById(R.id.btn_button_reorder);
        btnRePublish.setVisibility(View.VISIBLE);
        activity.resetTitleBar();
        EventBus.getDefault().post("", "bts_home_driver_check_timeout");
        if (listInfo.isCross()) {
            OmegaTracker.newEvent("beat_d_nova_tmp_overtime_sw")
                    .add("from", getPageFrom())
                    .add("route_id", ((AutoMatchPresenter) getPresenter()).getRoutePass().routeId)
                    .add("tab", modeType)
                    .report();
        }
    }

    /**
     * Puts the net state view back at the top by setting its top margin to 0.
     */
    private void resetListTopMargin() {
        setViewTopMargin(netStateView, 0);
    }

    /*****************************************************************/
    /*******************************自动抢单********************/
    /*****************************************************************/

    private void showAutoMatchOpenError(BtsBaseAlertInfoObject alertObject) {
        if (alertObject == null) {
            return;
        }

        if (alertObject.alertInfo != null) {
            if (TextUtils.isEmpty(alertObject.alertInfo.message)) {
                return;
            }
            AlertDialogHelper.show(activity, alertObject.alertInfo, "can't_open_auto_match_alert", new AlertDialogHelper.Callback() {
                @Override
                public void onDialogCreated(BtsDialog dialog) {
                    alertDialogRef = dialog;
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        switch (alertObject.errNo) {
            case 20006:
                BtsDialogFactory.create(activity,
                        ResourceStrings.getString(R.string.bts_order_auth_tips),
                        ResourceStrings.getString(R.string.bts_order_auth_ok),
                        ResourceStrings.getString(R.string.bts_order_auth_cancel),
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                // The auth page code is 14 for a common route and 13 otherwise.
                                int openPageCode = activity.isCommonRoute() ? 14 : 13;
                                H5Utils.openAuthPage(getContext(), null, "", openPageCode);
                            }

                            @Override
                            public void onNegative() {

                            }
                        }
                ).show("driver_auth");
                break;
            case 20012:
                startFaceDetect(alertObject.faceData);
                break;
            case 90001:
                PayVerifyHelper.verifyPay(activity);
                break;
            case 1101080:
                PayVerifyHelper.showBindCardDialog(activity, alertObject.errMsg);
                break;
            default: {
                String errMsg = ResourceStrings.getString(R.string.bts_auto_match_open_error);
                // A server message is preferred; the built-in open-error text is used only when
                // errMsg is empty.
                String displayMsg = TextUtils.isEmpty(alertObject.errMsg) ? errMsg : alertObject.errMsg;
                ToastHelper.showShortInfo(activity, displayMsg);
                break;
            }
        }
    }

    @Override
    public void showAutoMatchAlert(BtsBaseAlertInfoObject info) {
        // An open request that failed (operation state 1) ends here: the loading dialog closes and
        // the state goes back to 0 so the user can try again.
        ListState listState = listModel.getExtraInfo();
        if (listState != null && listState.getOperationState() == 1) {
            hideLoadingDialog();
            listState.setOperationState(0);
        }
        if (info != null) {
            showAutoMatchOpenError(info);
        }
    }

    @Override
    public void onAutoMatchOpened() {
        // Broadcasts the change, reloads this date, invalidates face detection and sets result 1
        // on the activity for its caller.
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        loadRouteList(0, dateId);
        BtsFaceDetectStore.getInstance().invalidate();
        activity.setResult(1, null);
    }

    /**
     * Continues only when the route service is missing or its checkRouteEnabled returns false, the
     * route id is non-empty, and the date id is non-zero on page type 3. For example page type 3
     * with dateId 0 does nothing. Operation state 1 blocks a second request until the first ends.
     */
    public void openAutoMatch() {
        RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
        if ((routeApiService == null || !routeApiService.checkRouteEnabled(activity, true, activity.pageType == 3 ? 14 : 13))
                && !TextUtils.isEmpty(activity.routeId) && (0L != dateId || activity.pageType != 3)) {
            ListState listState = listModel.getExtraInfo();
            if (listState != null) {
                if (listState.getOperationState() == 1) {
                    return;
                }
                listState.setOperationState(1);
                showLoadingDialog();
            }
            // Reads automatchInfo through listModel, so a list must already have arrived.
            BtsAutoMatchInfoEntity automatchInfo = listModel.getCommonRouteInfo().automatchInfo;
            if (automatchInfo != null) {
                ((AutoMatchPresenter) getPresenter()).openAutoMatch(automatchInfo.getOpenAutoMatchType(), automatchInfo.creditScore, dateId, activity.routeId);
            }
        }
    }

    @Override
    public void onAutoMatchClosed() {
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        loadRouteList(0, dateId);
        BtsFaceDetectStore.getInstance().invalidate();
        // hasOpen is set to 0 locally, so the closed state holds before the reload arrives.
        if (listInfo != null) {
            if (listInfo.automatchInfo != null) {
                listInfo.automatchInfo.hasOpen = 0;
            }
            refreshState = STATE_REFRESH;
            OmegaTracker.newEvent("beat_d_nova_tmp_autoway_close_ck")
                    .add("from", getPageFrom())
                    .add("route_id", activity.routeId)
                    .add("tab", modeType)
                    .add("open_style", openStyle)
                    .report();
        }
    }

    @Override
    public void showCloseError(int code) {
        // A failed close (operation state 3) dismisses the loading dialog and frees the state.
        // Code -1 and code -2 each get their own toast; any other code shows none.
        ListState listState = listModel.getExtraInfo();
        if (listState != null && listState.getOperationState() == 3) {
            hideLoadingDialog();
            listState.setOperationState(0);
        }
        if (code == -1) {
            ToastUtil.show(activity, ResourceStrings.getString(R.string.bts_auto_match_close_error_tips));
        }
        if (code == -2) {
            ToastUtil.show(activity, ResourceStrings.getString(R.string.bts_auto_match_open_error_1));
        }
    }

    @Override
    public void onRefresh() {
        // Marks the load as a pull-to-refresh and hides the new-order tip before reloading.
        refreshState = STATE_REFRESH;
        BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onRefresh");
        newOrderTipView.setVisibility(View.GONE);
        loadRouteList(0, dateId);
    }

    /*****************************************************************/
    /*******************************推荐列表********************/
    /*****************************************************************/

    @Override
    public void onLoadMore() {
        // Only page types 4 and 5 track the load-more action; the presenter then loads the next
        // page for the current mode.
        if (activity.pageType == 4 || activity.pageType == 5) {
            OmegaTracker.newEvent("beat_d_nova_tmp_flush_ck")
                    .add("from", getPageFrom())
                    .add("route_id", activity.routeId)
                    .add("tab", getModeType())
                    .report();
        }
        ((AutoMatchPresenter) getPresenter()).loadRouteListWithCallback(modeType, this);
    }

    @Override
    public void onStopView() {
        // Load-more failed: the footer stops and an error toast appears.
        listWidget.setLoadingMore(false);
        ToastHelper.showShortError(activity, ResourceStrings.getString(R.string.bts_route_list_fail_tip));
    }

    /**
     * Load-more result: a reply for another date is ignored; pageCount 0 turns load-more off and
     * any other count keeps it on.
     */
    @Override
    public void showFilter(BtsListModel model) {
        listWidget.setLoadingMore(false);
        BtsDriverListModel routeListModel = (BtsDriverListModel) model;
        if (routeListModel.getDateId() != dateId) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (routeListModel.pageCount == 0) {
            listWidget.setLoadMoreEnabled(false);
        } else {
            listWidget.setLoadMoreEnabled(true);
        }
    }

    /**
     * Opens or closes its own spinner and closes the other one if its popup is up, so at most one
     * popup is shown. The two-argument constructor tracks title clicks.
     */
    private class SpinnerTitleClickListener implements View.OnClickListener {
        private boolean notifyPresenter = true;
        private BtsSpinner spinner;
        private BtsSpinner otherSpinner;

        public SpinnerTitleClickListener(BtsSpinner spinner, BtsSpinner otherSpinner) {
            this.spinner = spinner;
            this.otherSpinner = otherSpinner;
        }

        public SpinnerTitleClickListener(BtsSpinner spinner, BtsSpinner otherSpinner, boolean notifyPresenter) {
            this.spinner = spinner;
            this.otherSpinner = otherSpinner;
            this.notifyPresenter = notifyPresenter;
        }

        @Override
        public void onClick(View v) {
            spinner.toggle();
            if (notifyPresenter) {
                ((AutoMatchPresenter) getPresenter()).trackRouteSortingFrom(getPageFrom());
            }
            if (otherSpinner != null && otherSpinner.isPopupShowing()) {
                otherSpinner.toggle();
            }
        }
    }

    /**
     * The view's parent must be a RelativeLayout, because its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    private void setViewTopMargin(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This fragment posts this tag itself after opening or closing. The reload runs only while the
     * operation state is 0, so a fragment that is still waiting on its own open or close (state 1
     * or 3) does not reload twice.
     */
    @Subscriber(tag = "bts_home_driver_open_auto_matching")
    @Keep
    public void autoMatchOperateRefresh(String tag) {
        if (listModel != null && listModel.getExtraInfo() != null && listModel.getExtraInfo().getOperationState() == 0) {
            loadRouteList(0, dateId);
        }
    }

    @Subscriber(tag = "event_js_close_page_notify")
    @Keep
    public void onPageCloseEvent(String key) {
    }

    @Subscriber(tag = "event_common_route_date_red_point")
    @Keep
    public void refreshMsgCount(ArrayList<BtsDateInfo> list) {
        // On page type 3 the dates with a red tip are sent as a comma-separated list; for example
        // dates 7 and 9 give "7,9", and a list with no tips sends an empty tab value.
        if (activity.pageType == 3) {
            String tmpVariable = "";
            for (BtsDateInfo dateInfo : list) {
                if (dateInfo.hasTip) {
                    if (tmpVariable.length() > 0) {
                        tmpVariable += ",";
                    }
                    tmpVariable += dateInfo.dateId;
                }
            }
            OmegaTracker.newEvent("beat_d_ylw_route_red_sw")
                    .add("route_id", activity.routeId)
                    .add("tab", tmpVariable)
                    .report();
        }
    }

    @Subscriber(tag = "event_auto_match_invalid")
    @Keep
    public void onEventAutoMatchInvalid(final BtsAutoTripFailureMsg msg) {
        // Only pushes for this activity's route count. For the date shown the list reloads and a
        // failure dialog appears; for another date a confirm dialog offers to switch to it.
        if (msg == null || TextUtils.isEmpty(msg.driverRouteId)) return;
        BtsLog.debug("onEventAutoMatchInvalid:  " + msg.toString());
        BtsLog.debug("onEventAutoMatchInvalid:  mRouteId=" + activity.routeId + " mCurrentDateId=" + dateId);
        if (activity.routeId == null || activity.routePassBean == null || !activity.routeId.equals(msg.driverRouteId)) {
            return;
        }

        if (msg.dateId == dateId) {
            BtsLog.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onEventAutoMatchInvalid");
            loadRouteList(0, dateId);
            showAutoTripFailureDialog(msg);
        } else {
            showAutoTripConfirmDialog(msg);
        }
    }

    @Override
    public int getModeType() {
        return modeType;
    }

    /**
     * Returns true only when the dialog was shown. Accepting it switches this fragment to the
     * message's date, clears the top margin and reloads tab 0; the route id is checked again at
     * click time.
     */
    private boolean showAutoTripConfirmDialog(final BtsAutoTripFailureMsg msg) {
        if (activity == null) {
            return false;
        }
        try {
            String goStr = ResourceStrings.getString(R.string.bts_order_dlg_go);
            String cancelStr = ResourceStrings.getString(R.string.bts_common_dlg_cancel);
            BtsDialog dialog = BtsDialogFactory.create(activity, msg.getContent(),
                    goStr, cancelStr, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            if (activity.routeId.equals(msg.driverRouteId)) {
                                dateId = msg.dateId;
                                resetListTopMargin();
                                setTab(0);
                            }
                        }

                        @Override
                        public void onNegative() {
                        }
                    }
            );
            dialog.show("push_auto_match_fail_confirm_dialog");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the new-order count and the activity tag, hides the tip and starts the refresh
     * indicator. Page type 3 reports the date id as tab; page types 4 and 5 report the mode.
     */
    @Override
    public void hideError() {
        newOrderCount = 0;
        activity.tagModel = null;
        hideNewOrderNotice();
        listWidget.setRefreshing(true);
        switch (activity.pageType) {
            case 3:
                OmegaTracker.newEvent("")
                        .add("route_id", activity.routeId)
                        .add("tab", dateId)
                        .report();
                break;
            case 4:
            case 5:
                OmegaTracker.newEvent("")
                        .add("route_id", activity.routeId)
                        .add("from", getPageFrom())
                        .add("tab", getModeType())
                        .report();
                break;
        }
    }

    @Override
    public void setBadge(int n) {
        // A negative n leaves the count unchanged but the notice still shows; for example a count
        // of 2 with n 3 shows 5.
        if (n >= 0) {
            newOrderCount += n;
        }
        showNewOrderNotice();

        if (activity.pageType == 3) {
            OmegaTracker.newEvent("")
                    .add("route_id", activity.routeId)
                    .add("from", getPageFrom())
                    .add("tab", dateId)
                    .report();
        } else {
            OmegaTracker.newEvent("")
                    .add("route_id", activity.routeId)
                    .add("from", getPageFrom())
                    .add("tab", getModeType())
                    .report();
        }
    }

    private void showNewOrderNotice() {
        // The count fills the placeholder of the new-order string resource.
        String msg = String
                .format(ResourceStrings.getString(R.string.bts_new_order_notice_auto_match),
                        newOrderCount);
        newOrderTipView.setText(msg);
        newOrderTipView.setVisibility(View.VISIBLE);
    }

    private void hideNewOrderNotice() {
        newOrderTipView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        // An idle state counts as a refresh. The adapter is redrawn only when this was not a
        // pull-to-refresh and the presenter holds no data.
        boolean isRefresh = refreshState == STATE_IDLE;
        showNetError();
        stopRefreshing(isRefresh);
        if (refreshState != STATE_REFRESH && !((AutoMatchPresenter) getPresenter()).hasData()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page switches it to the loading state, so it shows loading instead of stale
        // rows until new data arrives.
        if (!isVisibleToUser) {
            showLoading();
        }
    }

    /**
     * Both views are null-checked because setUserVisibleHint can call this before onViewCreated
     * has run.
     */
    @Override
    public void showLoading() {
        if (netStateView != null) {
            netStateView.showLoading();
        }
        if (listWidget != null) {
            ViewUtils.hide(listWidget);
        }
    }

    @Override
    public void setLoading2(boolean isSuccess) {
        // An idle state counts as a refresh and scrolls to the top. Success hides the state view
        // and stops the pull indicator; failure shows the network error. Either way the activity
        // is told the outcome.
        boolean isRefresh = refreshState == STATE_IDLE;
        if (isRefresh) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (isSuccess) {
            netStateView.hide();
            stopRefreshing(true);
        }
        if (!isSuccess) {
            showNetError();
        }
        activity.setLoading3(isSuccess);
    }

    @Override
    public BtsHomeTagInfo getRouteListModel() {
        // Wraps the activity's current tag for the presenter.
        return new BtsHomeTagInfo(activity.getTagModel());
    }

    @Override
    public void refreshStationDetail() {
        // Passes 0L, not -1, so the request goes out with date id 0 instead of this fragment's
        // date.
        loadRouteList(0, 0L);
    }

    private void startFaceDetect(String data) {
        BtsFaceDetectStore.getInstance().startFaceDetect(activity, null, -1, data);
    }

    /**
     * Tracks the tap, then chooses by canOpen: 1 and 3 start opening, 2 shows the server alert, 4
     * opens the intro page with route and date, 5 opens the face-verify panel. Any other value, or
     * a missing h5Url for 4 and 5, does nothing.
     */
    @Override
    public void openAutoMatch(boolean isOpen) {
        if (listInfo == null || listInfo.automatchInfo == null) {
            return;
        }
        ((AutoMatchPresenter) getPresenter()).trackAutoWaySet(getPageFrom(), activity.routeId, listInfo.hasIvt(), modeType, openStyle);
        switch (listInfo.automatchInfo.canOpen) {
            case 1:
            case 3:
                openAutoMatch();
                break;
            case 2:
                if (listInfo.automatchInfo.alertInfo != null) {
                    AlertDialogHelper.show(activity, listInfo.automatchInfo.alertInfo, "openauto_match_alert");
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(listInfo.automatchInfo.h5Url)) {
                    String introUrl = H5Utils.newUrlBuilder(listInfo.automatchInfo.h5Url)
                            .appendParam("route_id", activity.routeId)
                            .appendParam("date_id", dateId)
                            .appendParam("", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()))
                            .build();
                    H5Utils.open(activity, introUrl);
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(listInfo.automatchInfo.h5Url)) {
                    showFaceVerify(listInfo.hasIvt());
                }
                break;
        }
    }

    @Override
    public void onConfirmStations(String routeId, BtsStationPoint[] add, BtsStationPoint[] del) {
        // Ignored while a station update is loading, so a second add or delete cannot go out
        // before the first ends.
        if (loadingStationData) return;
        ((AutoMatchPresenter) getPresenter()).addStations(routeId, add, del);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with data reach the presenter; this includes the place picker and station
        // adder results started from this fragment.
        if (data != null) {
            ((AutoMatchPresenter) getPresenter()).handleStationResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddStationStarted(String name) {
        ((AutoMatchPresenter) getPresenter()).fetchRecommendStations(name);
    }

    @Override
    public void onStationGeoSelected(String routeId, @NonNull BtsStationGeoModel geoModel) {
        if (loadingStationData) return;
        if (geoModel.isDirectToSug()) {
            // Address type 1 uses request code 10001 and any other type 10002, so
            // handleStationResult can tell the results apart.
            int requestCode = geoModel.getAddressType() == 1 ? 10001 : 10002;
            new BtsSugLauncher().setFragment(this)
                    .setCrossCity(false)
                    .setAddressType(geoModel.getAddressType())
                    .setAddress(geoModel.getAddress(routeId))
                    .setSelectRequestCode(requestCode)
                    .launch();
        } else {
            ((AutoMatchPresenter) getPresenter()).updateStation(routeId, geoModel);
        }
    }

    @Override
    public void showRecommendStations(BtsRecommendStationResult model) {
        // Stores the recommendations and page source on the ListState, then switches the station
        // holder to its finished state and redraws the rows. Nothing happens before a list or
        // adapter exists.
        if (adapter == null || listModel == null) {
            return;
        }
        ListState listState = listModel.getExtraInfo();
        if (listState != null) {
            listState.setRecommendResult(model);
            listState.setPageSource(getPageFrom());
            AutoMatchStationModel autoMatchStationProvider = findRouteCallback(recyclerView);
            if (autoMatchStationProvider != null) {
                autoMatchStationProvider.showComplete();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showRecommendError() {
        AutoMatchStationModel autoMatchStationProvider = findRouteCallback(recyclerView);
        if (autoMatchStationProvider != null) {
            autoMatchStationProvider.showReload();
        }
    }

    // 已开启时按展示次数判断；未开启时只对未记录过的路线展示
    private boolean shouldShowAutoMatch(int liveSeconds, ListState listState, int operateType) {
        boolean showGuide = true;
        int openState = listState.getHasOpen();
        if (1 == openState) {
            int guideShowTimes = AppPrefs.getInstance(getContext()).getStationAddGuideTimes();
            if (listState.getGuideState() == 0 && (guideShowTimes == 0 || (guideShowTimes == 1 && liveSeconds > 300 && operateType == 0))) {
            } else {
                showGuide = false;
            }
        } else if (openState == 0) {
            String showedRouteIds = AppPrefs.getInstance(getContext()).getAutoMatchGuideRouteIds();
            String[] routeIds = showedRouteIds.split(",");
            if (liveSeconds <= 300) {
                showGuide = false;
            }
            if (showGuide && routeIds.length > 0 && routeIds.length <= 2) {
                for (String routeId : routeIds) {
                    if (TextUtils.equals(routeId, listState.getRouteId())) {
                        showGuide = false;
                    }
                }
            } else {
                showGuide = false;
            }
        } else {
            showGuide = false;
        }
        return showGuide;
    }

    /**
     * Uses the host from getActivity() and stops if it is gone or finishing. Only a guide the
     * holder actually showed updates the records: an open guide adds one to the stored showing
     * count, and a closed guide records the route id.
     */
    private void showAutoMatchGuide(String routeId, boolean isOpen) {
        Activity activity = this.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BtsLog.info(LOG_TAG, String.format("@showAutoMatchGuide start show :%s,route=%s", isOpen, routeId));
        if (isOpen && tryShowGuide(true)) {
            int guideShowTimes = AppPrefs.getInstance(getContext()).getStationAddGuideTimes();
            AppPrefs.getInstance(getContext()).setStationAddGuideTimes(guideShowTimes + 1);
        } else if (!isOpen && tryShowGuide(false)) {
            String showedRouteIds = AppPrefs.getInstance(getContext()).getAutoMatchGuideRouteIds();
            if (!TextUtils.isEmpty(showedRouteIds)) {
                showedRouteIds = String.format("", showedRouteIds, routeId);
            } else {
                // With nothing stored yet, this route id becomes the whole stored list.
                showedRouteIds = routeId;
            }
            AppPrefs.getInstance(getContext()).setAutoMatchGuideRouteIds(showedRouteIds);
        }
    }

    @Override
    public void onStationPointSelected(boolean isFrom, @NonNull BtsStationPoint point) {
        notifyStationPointChanged(isFrom, point);
    }

    @Override
    public void updateStationName(String routeId, String name) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            BtsStationAdderActivity.startForResult(this, routeId, name);
        }
    }

    @Override
    public void onStationIndexSelected(boolean isFrom, int index) {
        notifyStationIndex(isFrom, index);
    }

    @Override
    public void hideAddStation() {
        AutoMatchStationModel autoMatchStationProvider = findRouteCallback(recyclerView);
        if (autoMatchStationProvider != null) {
            autoMatchStationProvider.stopLoading();
        }
    }

    /**
     * Also clears loadingStationData, so station actions are accepted again.
     */
    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingStationData = false;
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created once and reused; showing it marks a station update as loading.
        if (loadingDialog == null) {
            loadingDialog = BtsDialogFactory.createLoadingDialog(getActivity(), ResourceStrings.getString(R.string.bts_station_loading_text), false);
        }
        loadingDialog.show("bts_station_need_loading");
        loadingStationData = true;
    }

    /**
     * Glide fetches an 80 by 80 bitmap with a blocking get() on an IO thread. If that call is
     * interrupted or fails, the drawable from getDhDrawable(type) is decoded, but only while the
     * fragment is still added. Each bitmap is cached by URL; once the cache holds as many entries
     * as there are URLs (three URLs, three cached), the holder refreshes its scan images.
     */
    private void loadHeaderImage(final int type, final String url, final ListState openNotice, final List<String> notices) {
        IoThreader.executeTask(new IoThreader.BackgroundTask() {
            @Override
            protected void onResult(Object result) {
                Bitmap myBitmap = (Bitmap) result;
                onBitmapLoaded(myBitmap);
            }

            @Override
            protected Object doInBackground() {
                return loadBitmap();
            }

            protected Bitmap loadBitmap() {
                Bitmap myBitmap = null;
                try {
                    myBitmap = activity != null ? Glide.with(activity)
                            .load(url).asBitmap()
                            .error(getDhDrawable(type))
                            .into(80, 80).get() : null;
                } catch (InterruptedException e) {
                    BtsLog.debug("DriverRouteListFragment", ReusableStringBuilder.getInstance().append("InterruptedException AsyncGetHeaderImage failed: ").append(url).toString());
                    // getResources() needs an attached fragment, hence the isAdded() check;
                    // otherwise the result is null and nothing is cached.
                    myBitmap = isAdded() ? BitmapFactory.decodeResource(getResources(), getDhDrawable(type)) : null;
                } catch (ExecutionException e) {
                    BtsLog.debug("DriverRouteListFragment", ReusableStringBuilder.getInstance().append("ExecutionException AsyncGetHeaderImage failed: ").append(url).toString());
                    myBitmap = isAdded() ? BitmapFactory.decodeResource(getResources(), getDhDrawable(type)) : null;
                }
                return myBitmap;
            }

            protected void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    openNotice.cacheBitmap(url, bitmap);
                    if (openNotice.getBitmapCache().size() == notices.size()) {
                        BtsDriverCommonRouteListFragment.this.onHeaderImagesLoaded();
                    }
                }
            }
        });
    }

    /**
     * Retries the load as a refresh; in once-again mode the activity's cart is refreshed too.
     */
    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            setTab(0);
            if (activity.isOnceAgain()) {
                activity.refreshCart();
            }
        }
    };

    /**
     * Opens a half-height panel (height 226, not cancelable) for the face-verify page with route,
     * date and face flag. Its action is tracked only for modes 1 and 2, and a page refresh from
     * the web page for the list key is tracked and sets mode 3.
     */
    private void showFaceVerify(final int type) {
        String url = H5Utils.newUrlBuilder(listInfo.automatchInfo.h5Url)
                .appendParam("route_id", activity.routeId)
                .appendParam("date_id", dateId)
                .appendParam("is_new_face", BtsFaceDetectStore.getInstance().getNewFaceFlag())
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
                int switchType;
                int mode = getMode();
                if (2 == mode) {
                    switchType = 2;
                } else if (1 == mode) {
                    switchType = 1;
                } else {
                    return;
                }
                OmegaTracker.newEvent("beat_d_nova_tmp_autoway_cancel_ck")
                        .add("from", getPageFrom())
                        .add("route_id", activity.routeId)
                        .add("", switchType)
                        .add("tab", modeType)
                        .add("open_style", openStyle)
                        .report();
            }

            @Override
            public ShareItem[] getResourceHandlers(final BridgeWebView bridgeView) {
                return new ShareItem[]{
                        new ShareItem("pageRefresh", new ShareItem.JsCallback() {
                            @Override
                            public JSONObject onCall(JSONObject msg) {
                                if (msg != null) {
                                    String pageUrl = msg.optString("page_key");
                                    if (!TextUtils.isEmpty(pageUrl) && TextUtils
                                            .equals(pageUrl, "/beatles/driver_onewaylist")) {
                                        OmegaTracker.newEvent("beat_d_nova_tmp_autoway_sure_ck")
                                                .add("from", getPageFrom())
                                                .add("route_id", activity.routeId)
                                                .add("", type)
                                                .add("tab", modeType)
                                                .add("open_style", openStyle)
                                                .report();
                                        setMode(3);
                                    }
                                }
                                return null;
                            }
                        })
                };
            }
        }).show();
    }

    /**
     * Without close-alert data the close request goes out at once; otherwise the prompt is tracked
     * and a confirm dialog decides.
     */
    @Override
    public void closeAutoMatch(boolean isNearby) { // 关闭自动抢单
        if (listInfo == null || listInfo.automatchInfo == null || listInfo.automatchInfo.closeAlertMsgInf == null) {
            closeAutoMatch();
            return;
        }
        OmegaTracker.newEvent("beat_d_nova_close_auto_sw")
                .add("from", getPageFrom())
                .add("route_id", activity.routeId)
                .report();
        showCloseAutoMatchDialog();
    }

    /**
     * Operation state 3 blocks a second close while one is pending; the presenter is called only
     * when automatchInfo exists.
     */
    private void closeAutoMatch() {
        ListState listState = listModel.getExtraInfo();
        if (listState != null) {
            if (listState.getOperationState() == 3) {
                return;
            }
            listState.setOperationState(3);
            showLoadingDialog();
        }
        BtsAutoMatchInfoEntity automatchInfo = listModel.getCommonRouteInfo().automatchInfo;
        if (automatchInfo != null) {
            ((AutoMatchPresenter) getPresenter()).closeAutoMatch(automatchInfo.getCloseAutoMatchType(), dateId, activity.routeId);
        }
    }

    /**
     * Without a title a plain icon dialog is used, otherwise a titled one; confirming tracks and
     * closes. Exceptions from building or showing the dialog are caught and printed.
     */
    public void showCloseAutoMatchDialog() {
        if (listInfo == null || listInfo.automatchInfo == null || listInfo.automatchInfo.closeAlertMsgInf == null) {
            return;
        }
        try {
            String title = listInfo.automatchInfo.closeAlertMsgInf.title;
            String msg = listInfo.automatchInfo.closeAlertMsgInf.msg;
            String btnNegativeText = listInfo.automatchInfo.closeAlertMsgInf.cancel;
            String btnPositiveText = listInfo.automatchInfo.closeAlertMsgInf.confirm;
            BtsDialog.DialogActionListener listener = new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    OmegaTracker.newEvent("beat_d_nova_close_auto_sure_ck")
                            .add("from", getPageFrom())
                            .add("route_id", activity.routeId)
                            .report();
                    closeAutoMatch();
                }

                @Override
                public void onNegative() {
                }
            };
            BtsDialog dialog;
            if (TextUtils.isEmpty(title)) {
                dialog = BtsDialogFactory.showResIconDialog(activity, R.drawable.bts_alert_icon_light, msg, btnNegativeText, btnPositiveText, listener);
            } else {
                dialog = BtsDialogFactory.showResIconTitledDialog(activity, R.drawable.bts_alert_icon_light, title, msg, btnNegativeText, btnPositiveText, listener);
            }
            dialog.show("auto_match_close_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the list by the offset the holder asks for.
     */
    @Override
    public void onListOffsetChanged(int distance, int y) {
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(distance, y);
        }
    }


    /**
     * Passes the chosen item action to the presenter as the route sort.
     */
    @Override
    public void onItemAction(int action) {
        ((AutoMatchPresenter) getPresenter()).setRouteSort(action);
    }

    /**
     * Nearby mode ignores these pushes. A push for another route is dropped when a route pass
     * exists; without one every push gets through. Status 512 finishes the activity, status 12
     * refreshes its cart, and any other status does nothing.
     */
    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg orderStatusChangedMsg) {
        if (orderStatusChangedMsg == null || activity == null || activity.isNearbyMode()) {
            return;
        }
        BtsRoutePassBean routePass = ((AutoMatchPresenter) getPresenter()).getRoutePass();
        if (routePass != null && !TextUtils.equals(routePass.routeId, orderStatusChangedMsg.routeId)) {
            return;
        }
        if (512 == orderStatusChangedMsg.status) {
            if (activity != null) {
                activity.finish();
            }
        } else if (12 == orderStatusChangedMsg.status) {
            activity.refreshCart();
        }
    }

    @Override
    public void onValue(String result) {
        // A string value equal to this route's id finishes the activity.
        if (TextUtils.isEmpty(result) || !result.equals(activity.routeId) || activity == null) {
            return;
        }
        activity.finish();
    }

    /**
     * Only the cancel codes 258, 259 and 260 for this route with a known order remove the card. It
     * leaves both the item list and the card list; an empty card list then starts a refresh.
     */
    @Override
    public void onConfirm(@Nullable String requestId, @Nullable String orderId, int status, @Nullable String routeId) {
        if (TextUtils.isEmpty(routeId) || TextUtils.isEmpty(orderId) || !routeId.equals(activity.routeId) || !isRouteCancelCode(status)) {
            return;
        }
        CardDetailItem cardItem = ((AutoMatchPresenter) getPresenter()).getCrossInfo(orderId);
        if (cardItem != null) {
            listModel.getListItems().remove(cardItem);
            listModel.getCardList().remove(cardItem.cardItem);
            adapter.notifyDataSetChanged();
            if (CollectionUtil.isEmpty(listModel.getCardList())) {
                listWidget.setRefreshing(true);
            }
        }
    }

    /**
     * Without a bundle the result counts as valid. The card is removed when the code is a removal
     * code or the bundle marks it invalid; for example code 10 removes it, and so does code 5 with
     * PKG_VALID false. With no PKG_ID the request id is used as the order id.
     */
    @Override
    public void onResult(String requestId, int resultCode, @Nullable Bundle bundle) {
        BtsLog.debug("onOrderStateChanged ***********" + resultCode);
        if (listModel == null) {
            return;
        }
        String orderId = "";
        boolean valid;
        if (bundle != null) {
            valid = bundle.getBoolean("PKG_VALID", true);
            orderId = bundle.getString("PKG_ID");
        } else {
            valid = true;
        }
        if (!isOrderRemovedCode(resultCode) && valid) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = requestId;
        }
        CardDetailItem oneWayOrderProvider = ((AutoMatchPresenter) getPresenter()).getCrossInfo(orderId);
        if (oneWayOrderProvider == null) {
            return;
        }
        listModel.getListItems().remove(oneWayOrderProvider);
        listModel.getCardList().remove(oneWayOrderProvider.cardItem);
        adapter.notifyDataSetChanged();
        if (CollectionUtil.isEmpty(listModel.getCardList())) {
            listWidget.setRefreshing(true);
        }

    }

    /**
     * Result codes that remove an order card from the list: 10, 11, 12, 99 and 511.
     */
    private boolean isOrderRemovedCode(int resultCode) {
        return 511 == resultCode || 12 == resultCode || 10 == resultCode || 11 == resultCode || 99 == resultCode;
    }

    /**
     * Status codes that onConfirm treats as a route cancellation.
     */
    private boolean isRouteCancelCode(int resultCode) {
        return 260 == resultCode || 258 == resultCode || 259 == resultCode;
    }

    /**
     * Closes only popups that are open, because toggle would open a closed one.
     */
    public void dismissSpinners(boolean b) {
        if (sortSpinner != null && sortSpinner.isPopupShowing()) {
            sortSpinner.toggle();
        }

        if (tagSpinner != null && tagSpinner.isPopupShowing()) {
            tagSpinner.toggle();
        }
    }

    /**
     * Every helper below goes through findRouteCallback and does nothing when no station holder is
     * on screen.
     */
    private void resumeListTracking() {
        AutoMatchStationModel autoMatchStationProvider = findRouteCallback(recyclerView);
        if (autoMatchStationProvider != null) {
            autoMatchStationProvider.startScan();
        }
    }

    private void pauseListTracking() {
        AutoMatchStationModel autoMatchStationProvider = findRouteCallback(recyclerView);
        if (autoMatchStationProvider != null) {
            autoMatchStationProvider.stopScan();
        }
    }

    private void notifyStationIndex(boolean isFrom, int index) {
        if (index >= 0) {
            AutoMatchStationModel routeCardProvider = findRouteCallback(recyclerView);
            if (routeCardProvider != null) {
                routeCardProvider.selectStationByIndex(isFrom, index);
            }
        }
    }

    private void notifyStationPointChanged(boolean isFrom, @NonNull BtsStationPoint point) {
        AutoMatchStationModel routeCardProvider = findRouteCallback(recyclerView);
        if (routeCardProvider != null) {
            routeCardProvider.selectStation(isFrom, point);
        }
    }

    private void onHeaderImagesLoaded() {
        AutoMatchStationModel routeCardProvider = findRouteCallback(recyclerView);
        if (routeCardProvider != null) {
            routeCardProvider.updateScanImages();
        }
    }

    private boolean tryShowGuide(boolean isOpen) {
        AutoMatchStationModel routeCardProvider = findRouteCallback(recyclerView);
        // False both when no holder exists and when the holder declines to show the guide, so
        // showAutoMatchGuide records nothing in either case.
        return routeCardProvider != null && routeCardProvider.showGuide(isOpen);
    }

    private void resetListState() {
        AutoMatchStationModel routeCardProvider = findRouteCallback(recyclerView);
        if (routeCardProvider != null) {
            routeCardProvider.dismissGuide();
        }
    }

    /**
     * The presenter looks up the station holder in the given list view; the result may be null.
     */
    private AutoMatchStationModel findRouteCallback(SolidRecyclerView listView) {
        return ((AutoMatchPresenter) getPresenter()).findAddStationHolder(listView);
    }
}
