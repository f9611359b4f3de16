/*
 * Shows one date tab of a driver's route list inside BtsRouteOrderListActivity and acts as the
 * view half of DriverRouteListController. User actions (pull-to-refresh, the sort and tag
 * spinners, the filter radio group, retry, the gray new-order bar) and event-bus or push messages
 * all end in setTab or setRouteDate, which ask the presenter to reload. The presenter answers
 * through showTabContent, showFilter, showNetworkError and setLoading, which update the adapter,
 * header, register banner and timeout screen. Opening and closing auto-match store an in-flight
 * marker in the model's ListState down index (1 for open, 3 for close) while a station loading
 * dialog is shown. The host activity must be attached before any view or callback code runs.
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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.didi.carmate.common.utils.ViewUtils2;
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
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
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
import com.didi.theonebts.business.list.adapter.BtsStationListAdapter;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.DriverRouteListController;
import com.didi.theonebts.business.list.holder.AutoMatchAddStationHolder;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.model.CardFilter;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;
import com.didi.theonebts.business.list.widget.BtsPinHeaderRecycleWidget;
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

/**
 * Casts its presenter to DriverRouteListController wherever it needs controller calls. Keeps
 * listModel and routeListInfo from the latest matching load so later callbacks (auto-match, order
 * removal, tracking) can read them.
 */
public class BtsDriverRouteListFragment extends BtsBaseListFragment implements
        DriverRouteListController.DriverRouteListView, AutoMatchAddStationHolder.AddStationListener {
    private static final String TAG = BtsDriverRouteListFragment.class.getSimpleName();
    /**
     * Delay before asking the presenter to reload the route list after showTabContent, or after
     * the insurance dialog is dismissed.
     */
    private static final int POST_DELAY_MS = 300;
    private static final int REFRESH_TYPE_DEFAULT = 0;
    private static final int REFRESH_TYPE_FILTER = 1;
    private static final int REFRESH_TYPE_ORDER = 2;
    private static final int REFRESH_TYPE_AUTO_MATCH = 3;
    /**
     * Limit compared against the model's matchType in shouldAutoRefresh; a match type at or below
     * it never qualifies for the auto-match guide.
     */
    private static final int ROUTE_TIME_THRESHOLD = 300;
    /**
     * Date tab this fragment shows. It is restored from arguments or saved state, compared against
     * loaded models to drop responses for other dates, and replaced by a push date in
     * showAutoTripFailureDialog.
     */
    public long dateId;
    /**
     * Has the same value, 2, as REFRESH_TYPE_ORDER; showNetworkError and setLoading only test
     * whether refreshType equals REFRESH_TYPE_DEFAULT, so any non-zero type counts as not
     * pull-to-refresh.
     */
    private static final int REFRESH_TYPE_SORT = 2;
    /**
     * Assigned in onAttach by a cast; most methods dereference it without a null check, so they
     * rely on the fragment being attached.
     */
    BtsRouteOrderListActivity routeActivity;
    /**
     * Only stored in and restored from the argument or state bundle.
     */
    private int titleTabPosition;// 当前tab位置
    private int pageType;
    /**
     * Current list mode. It starts from KEY_MODE_S2S, is replaced when a filter is chosen, is sent
     * with every refresh and load-more request, and getStatus returns it.
     */
    int modeType;
    private BtsGroupTitleFilterView titleFilterView;
    private BtsSpinner sortSpinner;
    private BtsSpinner tagSpinner;
    private BtsPinHeaderRecycleWidget routeListWidget;
    private RecyclerView routeRecyclerView;
    private TextView grayBarText;
    /**
     * Count shown in the gray bar. setBadge adds to it; hideError and setRouteDate reset it to
     * zero.
     */
    private int newOrderCount = 0;
    private int pendingRefreshType = REFRESH_TYPE_DEFAULT;
    /**
     * Model handed over by newInstance to skip the first network load. onViewCreated may drop it
     * on a date mismatch, and onActivityCreated consumes it.
     */
    private BtsDriverListModel pendingListModel;
    /**
     * Kind of the last refresh started here. showNetworkError and setLoading use it to decide
     * between stopping the pull indicator or the load-more indicator, and whether to scroll to the
     * top.
     */
    private int refreshType = REFRESH_TYPE_DEFAULT;
    private BtsStationListAdapter routeListAdapter;
    private BtsDriverCommonRouteListInfo routeListInfo;
    private BtsDialog dataDialog;
    private BtsNetStateView netStateView;
    private View timeoutLayout;
    private View noDriverLayout;
    /**
     * Handles a choice in the title filter group: a disabled filter only shows a timeout toast,
     * while an enabled one switches mode and clears the list before the new load.
     */
    private BtsFilterRadioGroup.OnFilterSelectedListener filterListener = new BtsFilterRadioGroup.OnFilterSelectedListener() {
        @Override
        public void onFilterSelected(CardFilter cardFilter) {
            if (cardFilter.disable) {
                ToastHelper.showShortCompleted(routeActivity, ResourceStrings
                        .getString(R.string.bts_station_timeout));
            } else {
                ((DriverRouteListController) getPresenter())
                        .trackRouteClick(listModel.getToastText(), modeType, cardFilter.modelType);
                modeType = cardFilter.modelType;
                // Clears the cards at once so cards from the previous mode do not stay on screen
                // while the new mode loads.
                listModel.getListItems().clear();
                routeListAdapter.notifyDataSetChanged();
                routeListWidget.setRefreshing(true);
                OmegaSDK.putPageAttr(routeActivity, "mode_type", modeType);
            }
        }
    };
    /**
     * Refreshed from the sort spinner's current selection at the start of each setRouteDate, so
     * the value sent to the presenter follows the spinner.
     */
    private int selectedSortType;
    private BtsDriverListModel listModel;
    /**
     * Bundle keys shared by newInstance, onViewCreated and onSaveInstanceState; the three must use
     * the same keys for restore to work.
     */
    private static String KEY_DATE_ID = "date_id";
    private static String KEY_TITLE_TAB_POSITION = "title_tab_position";
    private static String KEY_PAGE_TYPE = "page_type";
    private static String KEY_MODE_S2S = "mode_s2s";
    private BtsDriverRegisterView registerView;
    private View noDataView;
    public BtsDialog alertDialog;
    private FullWebViewDialog insuranceDialog;
    /**
     * Sort spinner callback. Only showMessage acts: the id it receives is the chosen sort type,
     * which is cast to int, marked selected, tracked, and then triggers a reload.
     */
    private final SpinnerCallbacks.DisplayCallback sortListener = new SpinnerCallbacks.DisplayCallback() {

        @Override
        public void showTag(BtsHomeTagModel model) {

        }

        @Override
        public void showMessage(CharSequence message, long id) {
            selectedSortType = (int) id;
            sortSpinner.setItemSelected((int) id);
            refreshType = REFRESH_TYPE_SORT;
            ((DriverRouteListController) getPresenter()).trackRouteSortingWithList(getRouteCount(), (int) id);
            // Goes through setTab, so the loading state is shown and an offline reload is
            // deferred; setRouteDate then reads the selected sort back from the spinner.
            setTab(REFRESH_TYPE_SORT);
        }

        @Override
        public void setLoading(boolean isLoading) {
        }
    };
    /**
     * Tag spinner callback. Only showTag acts, storing the tag on the activity, where getTagModel
     * reads it, before reloading.
     */
    private final SpinnerCallbacks.DisplayCallback tagListener = new SpinnerCallbacks.DisplayCallback() {

        @Override
        public void setLoading(boolean isLoading) {
        }

        @Override
        public void showTag(BtsHomeTagModel tagModel) {
            routeActivity.tagModel = tagModel;
            setTab(REFRESH_TYPE_DEFAULT);
        }

        @Override
        public void showMessage(CharSequence message, long id) {

        }
    };
    /**
     * Retry button on the network state view: reloads this tab and, in once-again mode, also asks
     * the activity to refresh its cart.
     */
    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            setTab(REFRESH_TYPE_DEFAULT);
            if (routeActivity.isOnceAgain()) {
                routeActivity.refreshCart();
            }
        }
    };
    private BtsDialog loadingDialog;
    /**
     * True while the station loading dialog is up. onStationsSubmit and onStationGeoSelected
     * ignore input while it is set, and hideStationLoading clears it.
     */
    private boolean isStationLoading = false;
    /**
     * Created in onViewCreated and emptied in onDestroy; most delayed work in this class is posted
     * on routeActivity.handler or on views instead.
     */
    private Handler handler;
    private BtsRoutePassBean routePassBean;
    /**
     * Passed to the presenter's loadRouteList; a success only re-checks auto-match while the
     * activity is resumed, and a failure is ignored.
     */
    private FetchCallback fetchCallback = new FetchCallback() {
        @Override
        public void onFail(int i) {

        }

        @Override
        public void onSuccess(Object o) {
            refreshIfResumed();
        }
    };

    // push open invalid with auto match
    private boolean showPushFailureDialog(BtsAutoTripFailureMsg body) {
        boolean success = false;
        if (routeActivity != null) {
            try {
                BtsDialog dialog = BtsDialogFactory.showOneButtonDialog(routeActivity, body.getContent(),
                        ResourceStrings.getString(R.string.bts_common_dlg_i_got_it), null);
                dialog.show("push_dialog");
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Runs the auto-match check only while the host activity reports itself resumed, so a
     * background load does not trigger it.
     */
    private void refreshIfResumed() {
        if (routeActivity.isActivityResumed()) {
            ((DriverRouteListController) getPresenter()).checkAutoMatchEnabled((Activity) routeActivity);
        }
    }

    /**
     * Puts date, tab position, page type and mode into the argument Bundle, so they survive
     * recreation. The list model and route pass bean go straight into fields, so after the system
     * recreates the fragment they are null and onViewCreated passes a null route pass.
     */
    public static BtsDriverRouteListFragment newInstance(long dateId,
                                                         int pageTabPosition, int pageType,
                                                         int modeS2S,
                                                         BtsDriverListModel listModel,
                                                         BtsRoutePassBean routePassBean) {
        BtsDriverRouteListFragment fragment = new BtsDriverRouteListFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_DATE_ID, dateId);
        args.putInt(KEY_TITLE_TAB_POSITION, pageTabPosition);
        args.putInt(KEY_PAGE_TYPE, pageType);
        args.putInt(KEY_MODE_S2S, modeS2S);
        fragment.setArguments(args);
        fragment.pendingListModel = listModel;
        fragment.routePassBean = routePassBean;
        return fragment;
    }

    /**
     * Factory hook used by createPresenter; a subclass can return its own controller here.
     */
    protected DriverRouteListController createRouteListPresenter() {
        return new DriverRouteListController();
    }

    @Override
    public void showRoutePass(BtsRoutePassBean routePassBean) {
        ((DriverRouteListController) getPresenter()).setRoutePass(routePassBean);
    }

    protected DriverRouteListController.DriverRouteListView getPresenterView() {
        return this;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRouteListPresenter();
    }

    /**
     * The fragment itself is the list-select listener handed to the base class.
     */
    @Override
    protected BtsListSelectListener createModel() {
        return getPresenterView();
    }

    /**
     * The host context must be a BtsRouteOrderListActivity; any other host fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        routeActivity = (BtsRouteOrderListActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final int layoutResId = R.layout.bts_driver_route_list_fragment;
        return inflater.inflate(layoutResId, container, false);
    }

    /**
     * Reads the arguments, hands the route pass to the presenter, checks the pending model against
     * this date, builds the spinners, list and timeout views, and registers for detail and
     * order-status callbacks, which onDestroy undoes.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        Bundle args = getArguments();
        // Arguments are normally set by newInstance; the saved state is read only when they are
        // missing.
        if (args == null) {
            args = savedInstanceState;
        }
        if (args != null) {
            dateId = args.getLong(KEY_DATE_ID);
            titleTabPosition = args.getInt(KEY_TITLE_TAB_POSITION);
            pageType = args.getInt(KEY_PAGE_TYPE);
            modeType = args.getInt(KEY_MODE_S2S);
        }
        ((DriverRouteListController) getPresenter()).setRoutePass(routePassBean);
        // pendingListModel 有可能不对，注意对齐时间
        if (pendingListModel != null) {
            // Stays 0 when the model has no calendar info, so on page type 3 such a model is kept
            // only for date id 0.
            long modelDateId = 0;
            if (pendingListModel.getCommonRouteInfo() != null
                    && pendingListModel.getCommonRouteInfo().calendarInfo != null) {
                modelDateId = pendingListModel.getCommonRouteInfo().calendarInfo.curDateId;
            }
            // Example: dateId 5 and a model whose calendar says 4 → the model is dropped and the
            // tab waits for its own load; on other page types the model is always kept.
            if (pageType == 3 && modelDateId != dateId) {
                pendingListModel = null;
            }
        }
        grayBarText = (TextView) view.findViewById(R.id.bts_gray_bar2);
        grayBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
            }
        });
        // Needs routeActivity from onAttach and the presenter from the base class; the spinners
        // must exist before refreshList or updateFilterAndNoData touches them.
        initSpinners(view);
        initRouteListView(view);
        initTimeoutView(view);
        registerView = (BtsDriverRegisterView) view.findViewById(R.id.bts_list_driver_register_view);
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.registerResultCallback(this);
            detailListener.registerConfirmCallback(this);
            detailListener.registerStringCallback(this);
        }
        // Makes handleOrderStatusChanged receive order status updates until onDestroy unregisters
        // this instance.
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the pending model once the activity exists. After a success the field is cleared
        // so it is not loaded again; if loading throws, the error is tracked with page type and
        // route pass details and the field stays set.
        if (pendingListModel != null) {
            try {
                ((DriverRouteListController) getPresenter()).loadRouteInfo(pendingListModel);
                pendingListModel = null;
            } catch (Exception e) {
                StringBuilder msg = new StringBuilder("onActivityCreated onLoadDataSuccess failed.");
                BtsRoutePassBean bean = ((DriverRouteListController) getPresenter()).getRoutePass();
                if (bean != null) {
                    msg.append(" pageType->").append(this.pageType);
                    msg.append(" RouteId->").append(bean.routeId);
                    msg.append(" ModeS2S->").append(bean.modeS2S);
                }
                OmegaTracker.trackError("bts_driver_fragment_onLoadDataSuccess_failed", "1", msg.toString(), null);
            }
        }
    }

    /**
     * Keeps the adapter's start and pause in step with the fragment's resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (routeListAdapter != null) {
            routeListAdapter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (routeListAdapter != null) {
            routeListAdapter.onPause();
        }
    }

    @Override
    public void onResumeView() {
        if (routeListAdapter != null) {
            routeListAdapter.onPause();
        }
    }

    /**
     * modeType is saved under KEY_MODE_S2S, so a chosen filter mode survives recreation in place
     * of the original argument.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_DATE_ID, dateId);
        outState.putInt(KEY_TITLE_TAB_POSITION, titleTabPosition);
        outState.putInt(KEY_PAGE_TYPE, pageType);
        outState.putInt(KEY_MODE_S2S, modeType);
    }

    /**
     * Closes both dropdown popups when they exist; either spinner can still be null before
     * onViewCreated.
     */
    public void dismissSpinners() {
        // Close the Spinners
        if (sortSpinner != null) {
            sortSpinner.dismissPopup();
        }
        if (tagSpinner != null) {
            tagSpinner.dismissPopup();
        }
    }

    /**
     * Runs when the gray new-order bar is tapped: clears the counter and the selected tag, hides
     * the bar and starts the refresh indicator. Page type 3 tracks the date tab; types 4 and 5
     * track the page source and mode.
     */
    @Override
    public void hideError() {
        newOrderCount = 0;
        routeActivity.tagModel = null;
        hideNewOrderNotice();
        routeListWidget.setRefreshing(true);
        switch (routeActivity.pageType) {
            case 3 :
                OmegaTracker.createEventBuilder("")
                        .putParam("route_id", routeActivity.routeId)
                        .putParam("tab", dateId)
                        .send();
                break;
            case 4 :
            case 5 :
                OmegaTracker.createEventBuilder("")
                        .putParam("route_id", routeActivity.routeId)
                        .putParam("from", getRouteCount())
                        .putParam("tab", getStatus())
                        .send();
                break;
            default :
                break;
        }
    }

    /**
     * Negative counts are ignored but the bar is still shown. Example: count 2, setBadge(3) → bar
     * shows 5; setBadge(-1) next → still 5.
     */
    @Override
    public void setBadge(int addCount) {
        if (addCount >= 0) {
            newOrderCount += addCount;
        }
        showNewOrderNotice();
        if (routeActivity.pageType == 3) {
            OmegaTracker.createEventBuilder("")
                    .putParam("route_id", routeActivity.routeId)
                    .putParam("from", getRouteCount())
                    .putParam("tab", dateId)
                    .send();
        } else {
            OmegaTracker.createEventBuilder("")
                    .putParam("route_id", routeActivity.routeId)
                    .putParam("from", getRouteCount())
                    .putParam("tab", getStatus())
                    .send();
        }
    }

    /**
     * Releases the adapter while the views still exist, before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (routeListAdapter != null) {
            routeListAdapter.release();
        }
        super.onDestroyView();
    }

    /**
     * Dismisses every dialog this fragment owns, cancels work posted on its own handler and
     * unregisters the callbacks added in onViewCreated; after this routeActivity is still
     * referenced by work posted on the activity's handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (dataDialog != null) {
            dataDialog.dismiss();
            dataDialog = null;
        }
        if (insuranceDialog != null) {
            insuranceDialog.dismiss();
            insuranceDialog = null;
        }
        // Also clears isStationLoading so station input is not left blocked.
        hideStationLoading();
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
     * Prepares the timeout screen shown by showTimeoutState. The tips line is hidden, a crying
     * image is loaded, and the button opens the route's republish scheme and then finishes the
     * activity; it does nothing until a route list has loaded.
     */
    private void initTimeoutView(View rootView) {
        timeoutLayout = rootView.findViewById(R.id.order_list_timeout_golden_slicer_layout);
        noDriverLayout = rootView.findViewById(R.id.no_driver_response_layout);
        TextView titleTv = (TextView) noDriverLayout.findViewById(R.id.timeout_tips_title);
        titleTv.setText(ResourceStrings.getString(R.string.bts_driver_temporary_title_time_out));
        noDriverLayout.findViewById(R.id.timeout_tips_tv).setVisibility(View.GONE);
        routeActivity.getImageLoader().load(Integer.valueOf(R.drawable.bts_empty_list_cry),
                noDriverLayout.findViewById(R.id.sad_im));
        Button btn = (Button) noDriverLayout.findViewById(R.id.btn_button_reorder);
        btn.setText(ResourceStrings.getString(R.string.bts_driver_temporary_btn_modify_time));
        btn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (routeListInfo != null) {
                    OmegaTracker.createEventBuilder("beat_d_ylw_tmp_recal_ck")
                            .putParam("from", getRouteCount())
                            .putParam("route_id", ((DriverRouteListController) getPresenter()).getRoutePass().routeId)
                            .putParam("tab", modeType)
                            .send();
                    DispatchRouter.getInstance().openUrl(routeActivity, routeListInfo.rePublishScheme);
                    routeActivity.finish();
                }
            }
        });
    }

    /**
     * Wires the pinned-header list to this fragment for refresh, load-more and popup callbacks.
     * Load-more stays disabled until showTabContent or showFilter finds more pages.
     */
    private void initRouteListView(View rootView) {
        netStateView = (BtsNetStateView) rootView.findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryListener);
        routeListWidget = (BtsPinHeaderRecycleWidget) rootView.findViewById(R.id.bts_common_route_list_view);
        routeListWidget.enableStick();
        routeListWidget.setPopupwindowListener(this);
        routeRecyclerView = routeListWidget.getListView();
        routeListWidget.setOnRefreshListener(this);
        routeListWidget.setOnLoadMoreListener(this);
        routeListWidget.setLoadMoreEnabled(false);
        routeListWidget.initRecycler();
        routeListAdapter = new BtsStationListAdapter(this);
        routeListAdapter.setActivity(routeActivity);
        routeListAdapter.setFragment(this);
        routeListWidget.setAdapter(routeListAdapter);
        routeListAdapter.setRecyclerView(routeRecyclerView);
        refreshType = REFRESH_TYPE_DEFAULT;
    }

    /**
     * Title tap handler for one spinner: toggles it and closes the other spinner if its popup is
     * open, so at most one popup shows at a time. The tag spinner is built with needTrack false,
     * so only sort taps are tracked.
     */
    private class TitleClickListener implements View.OnClickListener {
        private boolean needTrack = true;
        private BtsSpinner spinner;
        private BtsSpinner otherSpinner;

        public TitleClickListener(BtsSpinner spinner, BtsSpinner other) {
            this.spinner = spinner;
            this.otherSpinner = other;
        }

        public TitleClickListener(BtsSpinner spinner, BtsSpinner other, boolean needTrack) {
            this.spinner = spinner;
            this.otherSpinner = other;
            this.needTrack = needTrack;
        }

        @Override
        public void onClick(View v) {
            spinner.toggle();
            if (needTrack) {
                ((DriverRouteListController) getPresenter()).trackRouteSorting(getRouteCount());
            }
            if (otherSpinner != null && otherSpinner.isPopupShowing()) {
                otherSpinner.toggle();
            }
        }
    }

    private int getFromType() {
        return ((DriverRouteListController) getPresenter()).getRoutePass().from;
    }

    /**
     * Maps the activity page type to the tag spinner's search type: 3→1, 4→2, 6→3, 7→4, anything
     * else → -1.
     */
    private int getSearchType() {
        int type = -1;
        switch (routeActivity.pageType) {
            case 3 :
                type = 1;
                break;
            case 4 :
                type = 2;
                break;
            case 6 :
                type = 3;
                break;
            case 7 :
                type = 4;
                break;
            default :
                break;
        }
        return type;
    }

    /**
     * Returns a page code chosen by page type and the route's cross flag, not a count of routes;
     * it is 0 until routeListInfo is loaded. Example: page type 4 with a non-cross route → 45,
     * with a cross route → 44. Callers send it as the "from" tracking value and as the page source
     * of recommendations.
     */
    @Override
    public int getRouteCount() {
        int count = 0;
        if (routeListInfo != null) {
            switch (routeActivity.pageType) {
                case 3 :
                    count = routeListInfo.isCross() ? 42 : 43;
                    break;
                case 4 :
                    count = !routeListInfo.isCross() ? 45 : 44;
                    break;
                case 5 :
                    count = 8;
                    break;
                case 6 :
                    count = 46;
                    break;
                case 7 :
                    count = 47;
                    break;
                default :
                    break;
            }
        }
        return count;
    }

    @Override
    public long getDateId() {
        return dateId;
    }

    @Override
    public boolean isEmpty() {
        return ((DriverRouteListController) getPresenter()).hasData();
    }

    /**
     * Returns both spinners to their first state: sort index 0 and no tag.
     */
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
     * Builds the sort spinner (type 1) and the tag spinner for this page, loads the sort options
     * and adds both to the title filter view, with the tag spinner added through addSpinnerFirst.
     */
    private void initSpinners(View rootView) {
        // 初始化下拉菜单
        sortSpinner = new BtsSpinner(routeActivity, 1);
        tagSpinner = new BtsSpinner(routeActivity, getSearchType(), true);
        // Called after sortSpinner is assigned, because refreshList returns early while it is
        // null.
        refreshList();
        sortSpinner.setUpdateSortListListener(sortListener);
        sortSpinner.setTitleClickListener(new TitleClickListener(sortSpinner, tagSpinner));
        tagSpinner.setUpdateSortListListener(tagListener);
        tagSpinner.setInitTag(routeActivity.tagModel);
        tagSpinner.setTitleClickListener(new TitleClickListener(tagSpinner, sortSpinner, false));
        titleFilterView = (BtsGroupTitleFilterView) rootView.findViewById(R.id.bts_group_title_fiter_view);
        titleFilterView.setOnFilterCheckedListener(filterListener);
        titleFilterView.setDefaultStyle();
        titleFilterView.hideTopLine();
        titleFilterView.showBottomShadow();
        titleFilterView.addSpinner(sortSpinner);
        titleFilterView.addSpinnerFirst(tagSpinner);
    }

    /**
     * Picks the sort option set by activity mode, checking once-again first, then nearby,
     * otherwise match, each built with the presenter's country code.
     */
    @Override
    public void refreshList() {
        if (sortSpinner == null) {
            return;
        }
        String countryCode = ((DriverRouteListController) getPresenter()).getCountryCode();
        if (routeActivity.isOnceAgain()) {
            sortSpinner.loadFilters(new OnceAgainListFilter(countryCode));
        } else if (routeActivity.isNearbyMode()) {
            sortSpinner.loadFilters(new NearbyListFilter(countryCode));
        } else {
            sortSpinner.loadFilters(new MatchListFilter(countryCode));
        }
    }

    /**
     * Switches to the loading state and reloads this date. When the device is offline and the
     * activity has a handler, the request is deferred by 1000 ms; otherwise, including offline
     * without a handler, it runs at once.
     */
    @Override
    public void setTab(final int refreshType) {
        if (routeActivity == null) {
            return;
        }
        showRefreshing();
        if (!Utils.isNetworkConnected(routeActivity) && routeActivity.handler != null) {
            routeActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> loadDataNetWorkParse postDelayed");
                    setRouteDate(refreshType, dateId);
                }
            }, 1000L);
        } else {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> loadDataNetWorkParse");
            setRouteDate(refreshType, dateId);
        }
    }

    /**
     * Reacts only when the page key is the one-way list page and this fragment is the activity's
     * current date tab; the other tabs ignore the event.
     */
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    @Keep
    public void onPageRefreshRequest(H5Param info) {
        if (TextUtils.equals(info.key, "/beatles/driver_onewaylist") && dateId == routeActivity.currentDateId) {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onPageRefreshRequest");
            setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
            HashMap<String, String> params = new HashMap<>();
            params.put("page_key", info.key);
            EventBus.getDefault().post(params, "add_extra_info");
            BtsFaceDetectStore.getInstance().increaseDetectCount();
        }
    }

    @Subscriber(tag = "event_list_page_refresh")
    @Keep
    public void onPageForceRefreshRequest(String info) {
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onPageForceRefreshRequest");
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
    }

    @Subscriber(tag = "bts_driver_auth_finish")
    @Keep
    public void onDriverAuthFinish(String info) {
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onDriverAuthFinish");
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
    }

    /**
     * Swaps the net state view to its default error and clears the activity's loading flag.
     */
    private void hideNetStateAndActivity() {
        netStateView.showDefaultError();
        routeActivity.setLoading3(false);
    }

    /**
     * The dateId parameter shadows the field; -1 means "use this tab's date". Each call re-reads
     * the sort choice from the spinner, clears the new-order count, and asks the presenter for the
     * first page with the current mode.
     */
    @Override
    public void setRouteDate(int type, long dateId) {
        selectedSortType = sortSpinner.getCurrentSelectType();
        newOrderCount = 0;
        dateId = (dateId == -1) ? this.dateId : dateId;
        ((DriverRouteListController) getPresenter())
                .refreshRouteList(type, true, false, selectedSortType, dateId, modeType);
    }

    /**
     * Uses routeListInfo without a null check, so it must run after a successful load. The alert
     * is posted to run after the current frame and re-checked there, since the view or alert may
     * be gone by then.
     */
    private void showLoadError() {
        if (!TextUtils.isEmpty(routeListInfo.toastInfo)) {
            ToastHelper.showShortInfo(routeActivity, routeListInfo.toastInfo);
        }
        if (routeListInfo.alertInfo != null) {
            routeRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (routeListInfo.alertInfo != null && getContext() != null && routeActivity.isViewValid()) {
                        AlertDialogHelper.show(routeActivity, routeListInfo.alertInfo, "list_alert");
                    }
                }
            });
        }

        // faceDetect 1 starts face verification with empty data.
        if (routeListInfo.faceDetect == 1) {
            openFaceVerify("");
        }
    }

    @Override
    public boolean hasMore() {
        if (routeListInfo == null) {
            return false;
        }
        return BtsUtils.intToBoolean(routeListInfo.faceDetect);
    }

    /**
     * Main success path. The change event is posted before the view check, so listeners hear about
     * it even when this view is gone. The rest runs only for a model with route info whose last
     * update time equals this tab's dateId, so answers for other dates are dropped. An expired
     * route stops after the timeout screen; otherwise the header, banner, load-more, cards,
     * tracking, insurance dialog, auto-match guide and calendar red point are updated in that
     * order.
     */
    @Override
    public void showTabContent(int type, BtsListModel driverListModel) {
        boolean isPullToRefresh = (type == REFRESH_TYPE_DEFAULT);
        listModel = (BtsDriverListModel) driverListModel;
        EventBus.getDefault().post("", "bts_home_driver_route_list_changed");
        if (routeActivity == null || !routeActivity.isViewValid()) {
            return;
        }
        routeListInfo = listModel.getCommonRouteInfo();
        if (routeListInfo != null && listModel.getLastUpdateTime() == dateId) {
            OmegaSDK.putPageAttr(routeActivity, "mode_type", listModel.getListStyle());
            OmegaSDK.putPageAttr(routeActivity, "in_or_cross",
                    BtsUtils.boolToInt(listModel.getHasMore()));
            // canOpen 3 sets openStyle to 1, which later auto-match tracking events report.
            if (routeListInfo.automatchInfo != null && routeListInfo.automatchInfo.canOpen == 3) {
                openStyle = 1;
            }
            hideNewOrderNotice();
            ViewUtils2.show(routeListWidget);
            ViewUtils2.show(titleFilterView);
            if (isStationLoading) {
                hideStationLoading();
            }
            showLoadError();
            routeActivity.updateRouteInfo(listModel);
            // An expired route returns here, so filters, cards and the guides are not updated for
            // it.
            if (handleExpiredRoute(isPullToRefresh)) {
                return;
            }
            updateFilterAndNoData();
            routeActivity.showRichInfo(routeListInfo.bottomText);
            updateRegisterView();
            if (routeListInfo.is100Percent()) {
                OmegaTracker.createEventBuilder("beat_d_nova_tmp_tostop_sw")
                        .putParam("from", getRouteCount())
                        .putParam("source", getFromType())
                        .putParam("route_id", routeActivity.routeId)
                        .putParam("page_status", routeListInfo.stationViewStatus)
                        .send();
            }
            // Non-empty with hasNext non-zero → enabled; non-empty with hasNext 0 → disabled; an
            // empty list leaves the current setting as it is.
            if (routeListInfo.isEmpty() || routeListInfo.hasNext != 0) {
                if (!routeListInfo.isEmpty()) {
                    routeListWidget.setLoadMoreEnabled(true);
                }
            } else {
                routeListWidget.setLoadMoreEnabled(false);
            }
            routeListAdapter.onStationsChanged(listModel);
            // Posted so the scroll runs after the adapter has laid out the new cards.
            if (isPullToRefresh) {
                routeRecyclerView.post(new Runnable() {
                    public void run() {
                        routeRecyclerView.smoothScrollToPosition(0);
                    }
                });
            }
            reportAutoMatchSwitch();
            showInsuranceDialog();
            applySortAndRefresh(type, isPullToRefresh);
            showCalendarRedPoint();
        }
    }

    /**
     * Counts how often the insurance page was shown in the preference "bts_list_insurance_time".
     * Example: times "2" and 1 showing so far → the dialog opens and the count becomes 2; next
     * time 2 < 2 fails. The route-list reload then runs after the dialog is dismissed; without a
     * dialog it runs after POST_DELAY_MS. If a dialog object already exists, the posted code does
     * nothing, so no reload is scheduled from here.
     */
    private void showInsuranceDialog() {
        final int shownTimes = AppPrefs.getInstance(getContext()).getPrefs().getInt("bts_list_insurance_time", 0);
        if (routeRecyclerView != null && routeListInfo.mInsuranceData != null &&
                shownTimes < ParseUtils.toInt(routeListInfo.mInsuranceData.times)) {
            routeRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (insuranceDialog == null) {
                        insuranceDialog = new FullWebViewDialog(routeActivity, routeListInfo.mInsuranceData.url);
                        insuranceDialog.setDismissListener(new FullWebViewDialog.DismissCallback() {
                            @Override
                            public void onDismiss3() {
                                if (routeActivity.handler != null) {
                                    routeActivity.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((DriverRouteListController) getPresenter())
                                                    .loadRouteList(routeActivity, false, fetchCallback);
                                        }
                                    }, POST_DELAY_MS);
                                }
                            }
                        });
                        insuranceDialog.show();
                        AppPrefs.getInstance(getContext()).getPrefs().edit().
                                putInt("bts_list_insurance_time", shownTimes + 1).apply();
                    }
                }
            });
        } else if (routeActivity.handler != null) {
            routeActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DriverRouteListController) getPresenter()).loadRouteList(routeActivity, false, fetchCallback);
                }
            }, POST_DELAY_MS);
        }
    }

    /**
     * After 500 ms it checks again that the route is available and has a calendar list, and only
     * then reloads the current date's red-point info on the activity.
     */
    private void showCalendarRedPoint() {
        if (routeListInfo.isAvailable() && routeListInfo.calendarInfo != null
                && routeListInfo.calendarInfo.list != null) {
            routeRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (routeActivity != null && routeListInfo.isAvailable()
                            && routeListInfo.calendarInfo != null
                            && routeListInfo.calendarInfo.list != null) {
                        LogUtils2.debug("CommonRouteUpdateRedPoint", "onloadDataSuccess -> getDateRedInfo");
                        routeActivity.reloadCurrentDate();
                    }
                }
            }, 500);
        }
    }

    /**
     * Starts background avatar loads for every station name, then clears a down index of 1 or 3
     * now that fresh data has arrived. When shouldAutoRefresh agrees, the auto-match guide is
     * shown: after a pull-to-refresh it waits for the refresh animation to finish, otherwise it
     * waits for the next frame.
     */
    private void applySortAndRefresh(int type, boolean isPullToRefresh) {
        boolean open_auto_match = false;
        final ListState extraInfo = listModel.getExtraInfo();
        if (extraInfo != null) {
            List<String> avatars = extraInfo.getStationNames();
            if (avatars != null) {
                for (int i = 0; i < avatars.size(); i++) {
                    // The loop index is passed as the first argument, which loadHeaderImage uses
                    // to choose its fallback image.
                    loadHeaderImage(i, avatars.get(i), extraInfo, avatars);
                }
            }
            int refreshStatus = extraInfo.getDownIndex();
            if (refreshStatus == 1 || refreshStatus == 3) {
                extraInfo.setDownIndex(0);
            }
        }
        if (extraInfo != null && shouldAutoRefresh(listModel.matchType, extraInfo, type)) {
            if (1 == extraInfo.getHasOpen()) {
                open_auto_match = true;
            }
            final boolean autoMatchOpen = open_auto_match;
            final String routeId = extraInfo.getRouteId();
            if (isPullToRefresh) {
                LogUtils2.debug(TAG, "refresh start");
                // The listener removes itself on first completion, so the guide check runs once
                // per pull; it shows the guide only if the up index is still 0 then.
                routeListWidget.setSwipeRefreshListener(new SwipeToLoadLayout.OnRefreshCompleteListener() {
                    @Override
                    public void onRefreshComplete() {
                        routeListWidget.setSwipeRefreshListener(null);
                        LogUtils2.debug(TAG, "refresh Complete");
                        if (extraInfo != null && extraInfo.getUpIndex() == 0) {
                            showAutoMatchGuide(routeId, autoMatchOpen);
                        }
                    }
                });
            } else {
                routeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showAutoMatchGuide(routeId, autoMatchOpen);
                    }
                });
            }
        }
    }

    /**
     * Returns true and shows the timeout screen when the route info exists and isExpired() is 1;
     * the adapter is released and the refresh indicator stopped first. It returns false in every
     * other case.
     */
    private boolean handleExpiredRoute(boolean isPullToRefresh) {
        boolean isExpired = true;
        int expired = routeListInfo.isExpired();
        if (routeListInfo.routeInfo != null && expired == 1) {
            routeListAdapter.release();
            routeListAdapter.notifyDataSetChanged();
            if (isPullToRefresh) {
                routeRecyclerView.smoothScrollToPosition(0);
            }
            stopRefreshing(isPullToRefresh);
            showTimeoutState();
        } else {
            isExpired = false;
        }
        return isExpired;
    }

    /**
     * Shows the driver-register banner only for a driver who is not yet authenticated, with a
     * non-empty list and register data in the model; otherwise it hides the banner and the
     * header's bottom area.
     */
    private void updateRegisterView() {
        if (!BtsUserInfoStore.getInstance().isDriverAuthed() && !routeListInfo.isEmpty() && listModel.driverRegister != null) {
            registerView.setData(listModel.driverRegister);
            titleFilterView.showBottomLine();
            registerView.setVisibility(View.VISIBLE);
        } else {
            registerView.setVisibility(View.GONE);
            titleFilterView.hideBottomArea();
        }
    }

    /**
     * In nearby mode with an empty list the header stays only when a tag is selected, and a
     * no-data alert lets the user clear that tag; without a tag the header is hidden. Filter cards
     * replace the plain head text when present. The tag spinner is hidden when there are no tags,
     * or when filters and tags both exist on a screen narrower than 1080 px.
     */
    private void updateFilterAndNoData() {
        if (routeListInfo.isEmpty() && routeActivity.isNearbyMode()) {
            if (tagSpinner != null && tagSpinner.hasSelectedTag()) {
                ViewUtils2.show(titleFilterView);
                BtsAlertInfo info = new BtsAlertInfo();
                info.confirmBtn = ResourceStrings.getString(R.string.bts_common_dlg_got_it);
                info.message = ResourceStrings.getString(R.string.bts_list_tag_no_data_d);
                showNoDataAlert(info);
            } else {
                ViewUtils2.hide(titleFilterView);
            }
        } else {
            ViewUtils2.show(titleFilterView);
        }
        if (routeListInfo.cardFilter != null) {
            titleFilterView.setFilterData(routeListInfo.cardFilter);
            ((DriverRouteListController) getPresenter()).trackRouteSwitch(listModel.getToastText());
        } else {
            titleFilterView.setContent(listModel.getHeadInfo());
            titleFilterView.hideFilterGroup();
        }

        if (routeActivity.tagModel == null) {
            tagSpinner.resetTag();
        }

        if (listModel.tagList != null) {
            tagSpinner.setTags(listModel.tagList);
            tagSpinner.setVisibility(View.VISIBLE);
        } else {
            tagSpinner.setVisibility(View.GONE);
        }

        if (routeListInfo.cardFilter != null && listModel.tagList != null && ScreenUtils.getScreenWidth() < 1080) {
            tagSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a message. Confirming clears the tag and reloads the tab.
     */
    private void showNoDataAlert(BtsAlertInfo info) {
        if (info == null || TextUtils.isEmpty(info.message)) {
            return;
        }
        BtsDialog dialog = BtsDialogFactory.showTypedIconDialog(routeActivity,
                AlertController.IconType.INFO, info.message,
                info.confirmBtn, info.cancelBtn, new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (tagSpinner != null) {
                            tagSpinner.resetTag();
                        }
                        setTab(REFRESH_TYPE_DEFAULT);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
        dialog.show("no_data_alert");
    }

    /**
     * Stops only the indicator matching the refresh kind: the pull indicator for a
     * pull-to-refresh, otherwise the load-more footer.
     */
    private void stopRefreshing(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            routeListWidget.setRefreshing(false);
        } else {
            routeListWidget.setLoadingMore(false);
        }
    }

    /**
     * Tracks the auto-match switch state and confirmed order count: page type 3 includes the date
     * id, type 4 does not, and other page types send nothing.
     */
    public void reportAutoMatchSwitch() {
        if (routeListInfo.automatchInfo != null) {
            switch (routeActivity.pageType) {
                case 3 :
                    OmegaTracker.createEventBuilder("beat_d_ylw_route_list_sw")
                            .putParam("status", routeListInfo.automatchInfo.hasOpen)
                            .putParam("date_id", dateId)
                            .putParam("queren_odr_cnt", routeListInfo.getSizeByType())
                            .send();
                    break;
                case 4 :
                    OmegaTracker.createEventBuilder("beat_d_ylw_tmp_list_sw")
                            .putParam("status", routeListInfo.automatchInfo.hasOpen)
                            .putParam("queren_odr_cnt", routeListInfo.getSizeByType())
                            .send();
                    break;
                default :
                    break;
            }
        }
    }

    @Subscriber(tag = "auto_match_list_data_changed")
    @Keep
    public void handleListDataChanged(String routeId) {
        reportAutoMatchSwitch();
    }

    /**
     * Matches the message's driver route id, turned into a string, against the activity's route id
     * before reloading.
     */
    @Subscriber(tag = "event_driver_route_s2s_status_change")
    @Keep
    public void handleStatusEventMsg(BtsDriverS2SListStatusChangeEventMsg msg) {
        if (msg == null || !routeActivity.isViewValid()) {
            return;
        }
        LogUtils2.debug("handleStatusEventMsg: msg=" + msg.toString());
        if (routeActivity.routeId != null && routeActivity.routePassBean != null
                && routeActivity.routeId.equals("" + msg.driverRID)) {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> handleStatusEventMsg");
            setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
        }
    }

    /**
     * Compares the numeric route id from the push with the activity's route id parsed by
     * ParseUtils.toLong.
     */
    @Subscriber(tag = "temp_route_timeout")
    @Keep
    public void handleRouteEventMsg(BtsTempRouteTimeoutMsg msg) {
        if (routeActivity.isViewValid() && msg != null && routeActivity.routeId != null
                && routeActivity.routePassBean != null
                && msg.routeId == ParseUtils.toLong(routeActivity.routeId)) {
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> handleRouteEventMsg");
            setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
        }
    }

    /**
     * Hides the net state view, shows the timeout layout with its republish button, resets the
     * title bar and posts a timeout event; the event is tracked only for cross routes.
     */
    private void showTimeoutState() {
        netStateView.hide();
        timeoutLayout.setVisibility(View.VISIBLE);
        Button btn = (Button) noDriverLayout.findViewById(R.id.btn_button_reorder);
        btn.setVisibility(View.VISIBLE);
        routeActivity.resetTitleBar();
        EventBus.getDefault().post("", "bts_home_driver_check_timeout");
        if (routeListInfo.isCross()) {
            OmegaTracker.createEventBuilder("beat_d_nova_tmp_overtime_sw")
                    .putParam("from", getRouteCount())
                    .putParam("route_id", ((DriverRouteListController) getPresenter()).getRoutePass().routeId)
                    .putParam("tab", modeType)
                    .send();
        }
    }

    /**
     * Only used before switching date from the auto-trip failure dialog.
     */
    private void resetNetStateMargin() {
        setViewTopMargin(netStateView, 0);
    }

    /**
     * An alert with a message is shown as a dialog and kept in alertDialog so onDestroy can
     * dismiss it; an alert without a message shows nothing. Without an alert, the error number
     * chooses the action: 20006 asks to open the auth page, 20012 starts face verification with
     * the server's face data, 90001 runs payment verification, 1101080 shows the bind-card dialog,
     * and any other number shows the server message or a default toast.
     */
    private void handleAutoMatchError(BtsBaseAlertInfoObject obj) {
        if (obj == null) {
            return;
        }
        if (obj.alertInfo != null) {
            if (!TextUtils.isEmpty(obj.alertInfo.message)) {
                AlertDialogHelper.show(routeActivity, obj.alertInfo, "can't_open_auto_match_alert",
                        new AlertDialogHelper.Callback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDialogCreated(BtsDialog dialog) {
                        alertDialog = dialog;
                    }
                });
            }
        } else {
            switch (obj.errNo) {
                case 20006 :
                    BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(routeActivity,
                            ResourceStrings.getString(R.string.bts_order_auth_tips),
                            ResourceStrings.getString(R.string.bts_order_auth_ok),
                            ResourceStrings.getString(R.string.bts_order_auth_cancel),
                            new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    // Pages the activity treats as common routes pass 14, others
                                    // 13, the same split showOpenAutoMatch makes by page type 3.
                                    int pageFrom = routeActivity.isCommonRoute() ? 14 : 13;
                                    H5Utils.openAuthPage(getContext(), null, "", pageFrom);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    dialog.show("driver_auth");
                    break;
                case 20012 :
                    openFaceVerify(obj.faceData);
                    break;
                case 90001 :
                    PayVerifyHelper.verifyPay(routeActivity);
                    break;
                case 1101080 :
                    PayVerifyHelper.showBindCardDialog(routeActivity, obj.errMsg);
                    break;
                default :
                    String error = ResourceStrings.getString(R.string.bts_auto_match_open_error);
                    if (!TextUtils.isEmpty(obj.errMsg)) {
                        error = obj.errMsg;
                    }
                    ToastHelper.showShortInfo(routeActivity, error);
                    break;
            }
        }
    }

    /**
     * Ends an open-auto-match request: clears marker 1 and its loading dialog, then reports any
     * error it carried.
     */
    @Override
    public void showAlertInfo(BtsBaseAlertInfoObject obj) {
        ListState listState = listModel.getExtraInfo();
        if (listState != null && listState.getDownIndex() == 1) {
            hideStationLoading();
            listState.setDownIndex(0);
        }
        if (obj != null) {
            handleAutoMatchError(obj);
        }
    }

    /**
     * Called by the presenter despite its name: posts the auto-matching event, reloads this tab,
     * raises the face-detect count and sets the activity result to 1. The same event reaches
     * autoMatchOperateRefresh in this fragment, which reloads again only when no open or close is
     * in flight.
     */
    @Override
    public void showLoading() {
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
        BtsFaceDetectStore.getInstance().increaseDetectCount();
        routeActivity.setResult(1, null);
    }

    /**
     * Proceeds only when route checking is unavailable or reports the route not enabled, the route
     * id is set, and the tab is not date 0 on page type 3. Down index 1 blocks a second request
     * while one is running.
     */
    public void showOpenAutoMatch() {
        RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
        if ((routeApiService == null
                || !routeApiService.checkRouteEnabled(routeActivity, true, routeActivity.pageType == 3 ? 14 : 13))
                && !TextUtils.isEmpty(routeActivity.routeId)
                && (0L != dateId || routeActivity.pageType != 3)) {
            ListState listState = listModel.getExtraInfo();
            if (listState != null) {
                if (listState.getDownIndex() == 1) {
                    return;
                }
                listState.setDownIndex(1);
                showStationLoading();
            }
            BtsAutoMatchInfoEntity entity = listModel.getCommonRouteInfo().automatchInfo;
            if (entity != null) {
                ((DriverRouteListController) getPresenter()).openAutoMatch(entity.getOpenAutoMatchType(),
                        entity.creditScore, dateId, routeActivity.routeId);
            }
        }
    }

    /**
     * Mirrors showLoading for the close flow. It also sets hasOpen to 0 on the cached info right
     * away, marks the refresh as auto-match so a later network error does not reset the adapter,
     * and tracks the close.
     */
    @Override
    public void hideLoading() {
        EventBus.getDefault().post("", "bts_home_driver_open_auto_matching");
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
        BtsFaceDetectStore.getInstance().increaseDetectCount();
        if (routeListInfo != null) {
            if (routeListInfo.automatchInfo != null) {
                routeListInfo.automatchInfo.hasOpen = 0;
            }
            refreshType = REFRESH_TYPE_AUTO_MATCH;
            OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_close_ck")
                    .putParam("from", getRouteCount())
                    .putParam("route_id", routeActivity.routeId)
                    .putParam("tab", modeType)
                    .putParam("open_style", openStyle)
                    .send();
        }
    }

    /**
     * Ends a close-auto-match request by clearing marker 3 and its dialog. Code -1 shows the
     * close-error toast and -2 the open-error toast; other codes only clear the marker.
     */
    @Override
    public void setRouteListState(int code) {
        ListState listState = listModel.getExtraInfo();
        if (listState != null && listState.getDownIndex() == 3) {
            hideStationLoading();
            listState.setDownIndex(0);
        }
        if (code == -1) {
            ToastUtil.show(routeActivity, ResourceStrings.getString(R.string.bts_auto_match_close_error_tips));
        }
        if (code == -2) {
            ToastUtil.show(routeActivity, ResourceStrings.getString(R.string.bts_auto_match_open_error_1));
        }
    }

    /**
     * Hides the new-order bar, since setRouteDate resets its count.
     */
    @Override
    public void onRefresh() { // 下拉强制刷新
        refreshType = REFRESH_TYPE_DEFAULT;
        LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onRefresh");
        grayBarText.setVisibility(View.GONE);
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
    }

    /**
     * Pages 4 and 5 track the pull-up before the presenter loads the next page in the current
     * mode.
     */
    @Override
    public void onLoadMore() {
        if (routeActivity.pageType == 4 || routeActivity.pageType == 5) {
            OmegaTracker.createEventBuilder("beat_d_nova_tmp_flush_ck")
                    .putParam("from", getRouteCount())
                    .putParam("route_id", routeActivity.routeId)
                    .putParam("tab", getStatus())
                    .send();
        }
        ((DriverRouteListController) getPresenter()).loadMoreRoutes(modeType);
    }

    @Override
    public int getStatus() {
        return modeType;
    }

    /**
     * Called when a load-more fails: stops the footer and shows an error toast.
     */
    @Override
    public void onStopView() {
        routeListWidget.setLoadingMore(false);
        ToastHelper.showShortError(routeActivity, ResourceStrings.getString(R.string.bts_route_list_fail_tip));
    }

    /**
     * Handles a load-more result. The footer always stops, but results for another date are
     * dropped; pageCount 0 turns load-more off, any other value keeps it on.
     */
    @Override
    public void showFilter(BtsListModel driverListModel) {
        routeListWidget.setLoadingMore(false);
        BtsDriverListModel listModel = (BtsDriverListModel) driverListModel;
        if (listModel.getLastUpdateTime() != dateId || routeListAdapter == null) {
            return;
        }
        if (listModel.pageCount == 0) {
            routeListWidget.setLoadMoreEnabled(false);
        } else {
            routeListWidget.setLoadMoreEnabled(true);
        }
        routeListAdapter.onStationsChanged(listModel);
    }

    /**
     * The view must sit in a RelativeLayout, or the cast fails.
     */
    private void setViewTopMargin(View view, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Reloads only when the down index is 0, so the event posted by showLoading or hideLoading
     * does not reload while an open or close is still in flight.
     */
    @Subscriber(tag = "bts_home_driver_open_auto_matching")
    @Keep
    public void autoMatchOperateRefresh(String s) {
        if (listModel != null && listModel.getExtraInfo().getDownIndex() == 0) {
            setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
        }
    }

    @Subscriber(tag = "event_js_close_page_notify")
    @Keep
    public void onPageCloseEvent(String path) {

    }

    /**
     * On page type 3 joins the date ids that carry a tip with commas for tracking. Example: dates
     * 3 (tip), 4 (no tip), 5 (tip) → "3,5".
     */
    @Subscriber(tag = "event_common_route_date_red_point")
    @Keep
    public void refreshMsgCount(ArrayList<BtsDateInfo> infos) {
        if (routeActivity.pageType == 3) {
            String tabs = "";
            for (BtsDateInfo info : infos) {
                if (info.hasTip) {
                    if (tabs.length() > 0) {
                        tabs += ",";
                    }
                    tabs += info.dateId;
                }
            }
            OmegaTracker.createEventBuilder("beat_d_ylw_route_red_sw")
                    .putParam("route_id", routeActivity.routeId)
                    .putParam("tab", tabs)
                    .send();
        }
    }

    /**
     * Acts only for the activity's own route. For this tab's date it reloads and shows the push
     * text; for another date it offers to switch to that date.
     */
    @Subscriber(tag = "event_auto_match_invalid")
    @Keep
    public void onEventAutoMatchInvalid(BtsAutoTripFailureMsg body) {
        if (body == null || TextUtils.isEmpty(body.driverRouteId)) {
            return;
        }
        LogUtils2.debug("onEventAutoMatchInvalid:  " + body.toString());
        LogUtils2.debug("onEventAutoMatchInvalid:  mRouteId=" + routeActivity.routeId + " mCurrentDateId=" + dateId);
        if (routeActivity.routeId != null && routeActivity.routePassBean != null
                && routeActivity.routeId.equals(body.driverRouteId)) {
            if (body.dateId == dateId) {
                LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> onEventAutoMatchInvalid");
                setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
                showPushFailureDialog(body);
            } else {
                showAutoTripFailureDialog(body); // open auto match dialog
            }
        }
    }

    /**
     * Confirming checks the route id again, moves this fragment to the push's date and reloads it.
     * Returns true only when the dialog was shown without an exception.
     */
    private boolean showAutoTripFailureDialog(final BtsAutoTripFailureMsg body) {
        boolean success = false;
        if (routeActivity != null) {
            try {
                String left = ResourceStrings.getString(R.string.bts_order_dlg_go);
                String right = ResourceStrings.getString(R.string.bts_common_dlg_cancel);
                BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(routeActivity, body.getContent(), left, right,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                if (!routeActivity.routeId.equals(body.driverRouteId)) {
                                    return;
                                }
                                dateId = body.dateId;
                                resetNetStateMargin();
                                setTab(REFRESH_TYPE_DEFAULT);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                dialog.show("push_auto_match_fail_confirm_dialog");
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    private void showNewOrderNotice() {
        String text = String.format(ResourceStrings.getString(R.string.bts_new_order_notice_auto_match),
                newOrderCount);
        grayBarText.setText(text);
        grayBarText.setVisibility(View.VISIBLE);
    }

    private void hideNewOrderNotice() {
        grayBarText.setVisibility(View.GONE);
    }

    /**
     * Ends the loading state after a failure. Unless the refresh came from auto-match, the adapter
     * is redrawn when the presenter's hasData() is false.
     */
    @Override
    public void showNetworkError() {
        boolean isPullToRefresh = (refreshType == REFRESH_TYPE_DEFAULT);
        hideNetStateAndActivity();
        stopRefreshing(isPullToRefresh);
        if (refreshType != REFRESH_TYPE_AUTO_MATCH && !((DriverRouteListController) getPresenter()).hasData()) {
            routeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the tab stops being visible, it switches back to the loading view so the list is
     * hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            showRefreshing();
        }
    }

    /**
     * Either view can still be null when called before onViewCreated, hence the checks.
     */
    @Override
    public void showRefreshing() {
        if (netStateView != null) {
            netStateView.showLoading();
        }
        if (routeListWidget != null) {
            ViewUtils2.hide(routeListWidget);
        }
    }

    /**
     * A manual load hides the net state and stops the pull indicator; otherwise the default error
     * view is shown. In both cases the activity's loading flag becomes isManual.
     */
    @Override
    public void setLoading(boolean isManual) {
        boolean b = (refreshType == REFRESH_TYPE_DEFAULT);
        if (b) {
            routeRecyclerView.smoothScrollToPosition(0);
        }
        if (isManual) {
            netStateView.hide();
            stopRefreshing(true);
        } else {
            hideNetStateAndActivity();
        }
        routeActivity.setLoading3(isManual);
    }

    @Override
    public BtsHomeTagModel getTagModel() {
        return routeActivity.getTagModel();
    }

    @Override
    public void showStationError() {
        setRouteDate(REFRESH_TYPE_DEFAULT, dateId);
    }

    private void openFaceVerify(String data) {
        BtsFaceDetectStore.getInstance().startFaceDetect(routeActivity, null, -1, data);
    }

    int openStyle;

    /**
     * Tracks the tap, then acts on the server's canOpen: 1 or 3 opens auto-match here, 2 shows the
     * server alert, 4 opens its H5 page with route and date, and 5 shows the H5 half panel; other
     * values and an empty URL do nothing.
     */
    @Override
    public void onAutoMatchOpen(boolean canOpen) {
        if (routeListInfo == null || routeListInfo.automatchInfo == null) {
            return;
        }
        ((DriverRouteListController) getPresenter()).trackAutoWaySet(getRouteCount(), routeActivity.routeId,
                routeListInfo.hasIvt(), modeType, openStyle);
        switch (routeListInfo.automatchInfo.canOpen) {
            case 1 :
            case 3 :
                showOpenAutoMatch();
                break;
            case 2 :
                if (routeListInfo.automatchInfo.alertInfo != null) {
                    AlertDialogHelper.show(routeActivity, routeListInfo.automatchInfo.alertInfo, "openauto_match_alert");
                }
                break;
            case 4 :
                if (!TextUtils.isEmpty(routeListInfo.automatchInfo.h5Url)) {
                    String url = H5Utils.newUrlBuilder(routeListInfo.automatchInfo.h5Url)
                            .appendParam("route_id", routeActivity.routeId)
                            .appendParam("date_id", Long.valueOf(dateId))
                            .appendParam("",
                                    DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()))
                            .build();
                    H5Utils.open(routeActivity, url);
                }
                break;
            case 5 :
                if (!TextUtils.isEmpty(routeListInfo.automatchInfo.h5Url)) {
                    showFaceVerifyDialog(routeListInfo.hasIvt());
                }
                break;
            default :
                break;
        }
    }

    /**
     * Ignored while the station loading dialog is up, so a second submit cannot start during a
     * pending request.
     */
    @Override
    public void onStationsSubmit(String routeName, BtsStationPoint[] from, BtsStationPoint[] to) {
        if (isStationLoading) {
            return;
        }
        // submit the points
        ((DriverRouteListController) getPresenter()).submitStations(routeName, from, to);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ((DriverRouteListController) getPresenter()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTrackEvent(String routeName) {
        ((DriverRouteListController) getPresenter()).loadRecommendStations(routeName);
    }

    /**
     * Ignored while stations load. A geo model that goes straight to address search opens the
     * picker with request code 10001 for address type 1 and 10002 otherwise; the result comes back
     * through onActivityResult to the presenter.
     */
    @Override
    public void onStationGeoSelected(String routeName, @NonNull BtsStationGeoModel geoModel) {
        if (isStationLoading) {
            return;
        }
        if (geoModel.isDirectToSug()) {
            int requestCode = geoModel.getAddressType() == 1 ? 10001 : 10002;
            BtsSugLauncher sug = new BtsSugLauncher();
            sug.setFragment(this)
                    .setCrossCity(false)
                    .setAddressType(geoModel.getAddressType())
                    .setAddress(geoModel.getAddress(routeName))
                    .setSelectRequestCode(requestCode)
                    .launch();
        } else {
            ((DriverRouteListController) getPresenter()).onStationSelected(routeName, geoModel);
        }
    }

    /**
     * Stores the recommendation and this page's code on the list state, then asks the adapter to
     * redraw; it does nothing before a model is loaded.
     */
    @Override
    public void showRecommendStations(BtsRecommendStationResult result) {
        if (routeListAdapter == null || listModel == null) {
            return;
        }
        ListState extraInfo = listModel.getExtraInfo();
        if (extraInfo == null) {
            return;
        }
        extraInfo.setRecommendResult(result);
        extraInfo.setPageSource(getRouteCount());
        routeListAdapter.onRefresh();
    }

    @Override
    public void showRecommendError() {
        if (routeListAdapter != null) {
            routeListAdapter.onDestroy();
        }
    }

    /**
     * Decides if the auto-match guide may show. With auto-match open it needs up index 0 and
     * either no earlier guide or exactly one earlier guide with matchType over 300 on a default
     * refresh. Example: visited 1, matchType 400, page 0 → true; visited 2 → false. With it closed
     * it needs matchType over 300, one or two stored route ids, and this route not among them. Any
     * other status → false.
     */
    private boolean shouldAutoRefresh(int matchType, @NonNull ListState extraInfo, int page) {
        boolean should = true;
        int autoMatchStatus = extraInfo.getHasOpen();
        if (1 == autoMatchStatus) { // 开启状态
            int visitedTimes = AppPrefs.getInstance(getContext()).getStationAddGuideTimes();
            boolean show = extraInfo.getUpIndex() == 0 && (visitedTimes == 0
                    || (visitedTimes == 1 && matchType > ROUTE_TIME_THRESHOLD && page == 0));
            if (!show) {
                should = false;
            }
        } else if (0 == autoMatchStatus) { // 未开启状态
            String routeIds = AppPrefs.getInstance(getContext()).getAutoMatchGuideRouteIds();
            String[] ids = routeIds.split(",");
            if (matchType <= ROUTE_TIME_THRESHOLD) {
                should = false;
            } else if (!(ids.length > 0 && ids.length <= 2)) {
                should = false;
            } else {
                for (String routeId : ids) {
                    if (TextUtils.equals(routeId, extraInfo.getRouteId())) {
                        should = false;
                        break;
                    }
                }
            }
        } else {
            should = false;
        }
        return should;
    }

    /**
     * Records that the guide was handled, but only when the adapter accepts it. For a closed
     * auto-match the route id is added to the stored ids; for an open one the station-add guide
     * count goes up. shouldAutoRefresh reads both values.
     */
    private void showAutoMatchGuide(String routeId, boolean open) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils2.info(TAG, String.format("@showAutoMatchGuide start show :%s,route=%s", open, routeId));
        if (!open) {
            if (routeListAdapter != null && routeListAdapter.canHandle(false)) {
                String ids = AppPrefs.getInstance(getContext()).getAutoMatchGuideRouteIds();
                if (!TextUtils.isEmpty(ids)) {
                    ids = String.format("", ids, routeId);
                } else {
                    ids = routeId;
                }
                AppPrefs.getInstance(getContext()).setAutoMatchGuideRouteIds(ids);
            }
        } else {//已开启
            if (routeListAdapter != null && routeListAdapter.canHandle(true)) {
                int visitedTimes = AppPrefs.getInstance(getContext()).getStationAddGuideTimes();
                AppPrefs.getInstance(getContext()).setStationAddGuideTimes(++visitedTimes);
            }
        }
    }

    @Override
    public void onStationPicked(boolean isFroms, @NonNull BtsStationPoint station) {
        if (routeListAdapter != null) {
            routeListAdapter.updatePoint(isFroms, station);
        }
    }

    @Override
    public void showStationAddress(String station, String location) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BtsStationAdderActivity.startForResult(this, station, location);
    }


    @Override
    public void onSelectIndexChanged(boolean isFroms, int i) {
        if (routeListAdapter != null) {
            routeListAdapter.setItemState(isFroms, i);
        }
    }

    @Override
    public void hideAddLoading() {
        if (routeListAdapter != null) {
            routeListAdapter.collapse();
        }
    }

    @Override
    public void hideStationLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        isStationLoading = false;
    }

    /**
     * Reuses an existing dialog and sets isStationLoading, which blocks station input until
     * hideStationLoading.
     */
    @Override
    public void showStationLoading() {
        if (loadingDialog == null) {
            loadingDialog = BtsDialogFactory.showProgressDialog(getActivity(),
                    ResourceStrings.getString(R.string.bts_station_loading_text), false);
        }
        loadingDialog.show("bts_station_need_loading");
        isStationLoading = true;
    }

    /**
     * Called once every avatar bitmap is cached; expands the adapter.
     */
    public void hideLoadingDialog() {
        if (routeListAdapter != null) {
            routeListAdapter.expand();
        }
    }

    /**
     * Loads one avatar as an 80×80 bitmap on an IO thread through Glide's blocking get. On
     * interruption or execution failure it decodes a fallback resource, but only while the
     * fragment is still added. Each result is cached on the list state, and when the cache size
     * reaches the number of avatars the adapter is expanded.
     */
    private void loadHeaderImage(final int errorRes, final String first,
                                 final ListState extraInfo, final List<String> avatars) {
        IoThreader.executeTask(new IoThreader.BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return loadBitmap();
            }

            protected Bitmap loadBitmap() {
                Bitmap header = null;
                try {
                    if (routeActivity != null) {
                        header = (Bitmap) Glide.with(routeActivity)
                                .load(first)
                                .asBitmap()
                                .error(getDhDrawable(errorRes))
                                .into(80, 80) // Width and height
                                .get();
                    }
                } catch (InterruptedException e) {
                    LogUtils2.debug("DriverRouteListFragment",
                            ReusableStringBuilder.getInstance().append("InterruptedException AsyncGetHeaderImage failed: ").append(first).toString());
                    if (isAdded()) {
                        header = BitmapFactory.decodeResource(getResources(), getDhDrawable(errorRes));
                    }
                } catch (ExecutionException e) {
                    LogUtils2.debug("DriverRouteListFragment",
                            ReusableStringBuilder.getInstance().append("ExecutionException AsyncGetHeaderImage failed: ").append(first).toString());
                    if (isAdded()) {
                        header = BitmapFactory.decodeResource(getResources(), getDhDrawable(errorRes));
                    }
                }
                return header;
            }

            @Override
            protected void onResult(Object result) {
                onBitmapLoaded((Bitmap) result);
            }

            protected void onBitmapLoaded(Bitmap result) {
                if (result != null) {
                    extraInfo.cacheBitmap(first, result);
                    // Only non-null bitmaps are cached, so one failed avatar without a fallback
                    // keeps the size below the avatar count and the adapter is not expanded.
                    if (extraInfo.getBitmapCache().size() == avatars.size()) {
                        hideLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * Opens the auto-match H5 page in a fixed-height half panel that cannot be cancelled. The
     * action button tracks mode 2 as type 2 and mode 1 as type 1 and ignores other modes. A
     * pageRefresh call from the page with the one-way list key is tracked and sets the panel's
     * mode to 3.
     */
    private void showFaceVerifyDialog(final int hasIvt) {
        String url = H5Utils.newUrlBuilder(routeListInfo.automatchInfo.h5Url)
                .appendParam("route_id", routeActivity.routeId)
                .appendParam("date_id", Long.valueOf(dateId))
                .appendParam("is_new_face", Integer.valueOf(BtsFaceDetectStore.getInstance().getDetectState()))
                .build();
        HalfH5Panel h5Panel = new HalfH5Panel(routeActivity, url, new HalfH5Config() {
            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public int getContentHeight(boolean isFullH5) {
                return 226;
            }

            @Override
            public CharSequence getMainTitle() {
                return null;
            }

            @Override
            public void onActionClick() {
                int type = 2;
                int mode = getMode();
                if (2 != mode) {
                    if (1 != mode) {
                        return;
                    }
                    type = 1;
                }
                OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_cancel_ck")
                        .putParam("from", getRouteCount())
                        .putParam("route_id", routeActivity.routeId)
                        .putParam("", type)
                        .putParam("tab", modeType)
                        .putParam("open_style", openStyle)
                        .send();
            }

            @Override
            public ShareItem[] getResourceHandlers(BridgeWebView bridgeWebView) {
                return new ShareItem[] {
                        new ShareItem("pageRefresh", new ShareItem.JsHandler() {
                            @Override
                            public JSONObject handle(JSONObject jsonObject) {
                                if (jsonObject != null) {
                                    String key = jsonObject.optString("page_key");
                                    if (!TextUtils.isEmpty(key) &&
                                            TextUtils.equals(key, "/beatles/driver_onewaylist")) {
                                        OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_sure_ck")
                                                .putParam("from", getRouteCount())
                                                .putParam("route_id", routeActivity.routeId)
                                                .putParam("", hasIvt)
                                                .putParam("tab", modeType)
                                                .putParam("open_style", openStyle)
                                                .send();
                                        setMode(3);
                                    }
                                }
                                return null;
                            }
                        })
                };
            }
        });
        h5Panel.show();
    }

    /**
     * Asks for confirmation first when the server sent close-alert text; otherwise it closes at
     * once.
     */
    @Override
    public void onAutoMatchClose(boolean canClose) {
        if (routeListInfo != null && routeListInfo.automatchInfo != null &&
                routeListInfo.automatchInfo.closeAlertMsgInf != null) {
            OmegaTracker.createEventBuilder("beat_d_nova_close_auto_sw")
                    .putParam("from", getRouteCount())
                    .putParam("route_id", routeActivity.routeId)
                    .send();
            showCloseAutoMatchDialog();
        } else {
            closeAutoMatch();
        }
    }

    /**
     * Down index 3 marks a close as in flight; a second call returns at once and setRouteListState
     * clears the marker. It uses listModel without a null check, so a list must already be loaded.
     */
    private void closeAutoMatch() {
        ListState extraInfo = listModel.getExtraInfo();
        if (extraInfo != null) {
            if (extraInfo.getDownIndex() == 3) {
                return;
            }
            extraInfo.setDownIndex(3);
            showStationLoading();
        }

        BtsAutoMatchInfoEntity entity = listModel.getCommonRouteInfo().automatchInfo;
        if (entity != null) {
            ((DriverRouteListController) getPresenter()).closeAutoMatch(entity.getCloseAutoMatchType(),
                    dateId, routeActivity.routeId);
        }
    }


    /**
     * Uses the untitled icon dialog when the title is empty. Any exception while reading the alert
     * text or building the dialog is caught and only printed.
     */
    public void showCloseAutoMatchDialog() {
        if (routeListInfo == null || routeListInfo.automatchInfo == null) {
            return;
        }
        try {
            String title = routeListInfo.automatchInfo.closeAlertMsgInf.title;
            String alert = routeListInfo.automatchInfo.closeAlertMsgInf.msg;
            String cancel = routeListInfo.automatchInfo.closeAlertMsgInf.cancel;
            String confirm = routeListInfo.automatchInfo.closeAlertMsgInf.confirm;
            final BtsDialog dialog;
            BtsDialog.DialogActionListener l = new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    OmegaTracker.createEventBuilder("beat_d_nova_close_auto_sure_ck")
                            .putParam("from", getRouteCount())
                            .putParam("route_id", routeActivity.routeId)
                            .send();
                    closeAutoMatch();
                }

                @Override
                public void onNegative() {

                }
            };
            if (TextUtils.isEmpty(title)) {
                dialog = BtsDialogFactory.showResIconDialog(routeActivity, R.drawable.bts_alert_icon_light,
                        alert, cancel, confirm, l);
            } else {
                dialog = BtsDialogFactory.showResIconTitledDialog(routeActivity, R.drawable.bts_alert_icon_light,
                        title, alert, cancel, confirm, l);
            }
            dialog.show("auto_match_close_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored in nearby mode. Applies when there is no route pass or its route id matches the
     * order: status 512 finishes the activity, status 12 refreshes the cart.
     */
    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg order) {
        if (order != null && routeActivity != null && !routeActivity.isNearbyMode()) {
            BtsRoutePassBean routePassBean = ((DriverRouteListController) getPresenter()).getRoutePass();
            if ((routePassBean == null) || TextUtils.equals(routePassBean.routeId,
                    order.routeId)) {
                if (512 == order.status) {
                    if (routeActivity != null) {
                        routeActivity.finish();
                    }
                } else if (12 == order.status) {
                    routeActivity.refreshCart();
                }
            }
        }
    }

    /**
     * Finishes the activity only when the value equals this route's id.
     */
    @Override
    public void onValue(String rouId) {
        if (TextUtils.isEmpty(rouId) || !rouId.equals(routeActivity.routeId)) {
            return;
        }
        if (routeActivity != null) {
            routeActivity.finish();
        }
    }

    /**
     * For this route only, removal codes take the order's card out of both the item list and the
     * card list. When no cards remain, the refresh indicator starts.
     */
    @Override
    public void onConfirm(@Nullable String pkgID, @Nullable String orderId, int code, @Nullable String routeID) {
        if (TextUtils.isEmpty(routeID) || TextUtils.isEmpty(orderId) || !routeID.equals(routeActivity.routeId)) {
            return;
        }
        if (isOrderRemoved(code)) {
            CardDetailItem cardItem = ((DriverRouteListController) getPresenter()).getCrossInfo(orderId);
            if (cardItem != null) {
                listModel.getListItems().remove(cardItem);
                listModel.getCardList().remove(cardItem.cardItem);
                routeListAdapter.notifyDataSetChanged();
                if (CollectionUtil.isEmpty(listModel.getCardList())) {
                    routeListWidget.setRefreshing(true);
                }
            }
        }
    }

    /**
     * The bundle may mark the package invalid (PKG_VALID defaults to true) and give a package id.
     * An ended state or an invalid package removes the matching card, looked up by package id or,
     * when none is given, by order id.
     */
    @Override
    public void onResult(String orderId, int state, @Nullable Bundle bundle) {
        LogUtils2.debug("onOrderStateChanged ***********" + state);
        if (listModel == null) {
            return;
        }
        String pkgId = "";
        boolean z = true;
        if (bundle != null) {
            z = bundle.getBoolean("PKG_VALID", true);
            pkgId = bundle.getString("PKG_ID");
        }
        if (isOrderEnded(state) || !z) {
            pkgId = TextUtils.isEmpty(pkgId) ? orderId : pkgId;
            CardDetailItem cardItem = ((DriverRouteListController) getPresenter()).getCrossInfo(pkgId);
            if (cardItem != null) {
                listModel.getListItems().remove(cardItem);
                listModel.getCardList().remove(cardItem.cardItem);

                routeListAdapter.notifyDataSetChanged();
                if (CollectionUtil.isEmpty(listModel.getCardList())) {
                    routeListWidget.setRefreshing(true);
                }
            }
        }
    }

    /**
     * States after which an order's card is removed in onResult.
     */
    private boolean isOrderEnded(int state) {
        return (state == 511 || state == 12 || state == 10 || state == 11 || state == 99);
    }

    /**
     * Codes onConfirm treats as a removed order.
     */
    private boolean isOrderRemoved(int s2sStatus) {
        return s2sStatus == 260 || s2sStatus == 258 || s2sStatus == 259;
    }

    /**
     * Closes any open spinner popup by toggling it; the boolean argument is not read.
     */
    public void hideSpinnerPopups(boolean b) {
        if (sortSpinner != null && sortSpinner.isPopupShowing()) {
            sortSpinner.toggle();
        }
        if (tagSpinner != null && tagSpinner.isPopupShowing()) {
            tagSpinner.toggle();
        }
    }

}
