/*
 * Abstract base for driver route-list screens that turns lifecycle and visibility events into
 * route-list loads through the presenter. Page parameters come from the fragment arguments, or
 * from saved state when there are no arguments, and the route pass goes to the presenter once the
 * view exists. Every load goes setTab → showLoading → setRouteDate → controller.refreshRouteList.
 * Loads start when the fragment becomes visible, on retry and on a sort choice. The shared
 * refreshMode field decides which refresh indicator stops, whether the list scrolls to the top and
 * whether a network error redraws the adapter. Subclasses supply the layout and initView, which
 * fill the protected view fields the shared methods use.
 */
package com.didi.theonebts.business.list.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsDriverRegisterView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeRefreshListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.list.BtsBaseDriverListActivity;
import com.didi.theonebts.business.list.BtsDriverListView;
import com.didi.theonebts.business.list.controller.SolidRouteListPresenter;
import com.didi.theonebts.business.list.holder.OperationTipHolder;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsBaseListFragment;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;
import com.didi.theonebts.business.list.widget.BtsPinHeaderSolidRecycleWidget;
import com.didi.theonebts.business.list.widget.spinner.BtsBlordSpinner;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerItem;
import com.didi.theonebts.business.list.widget.spinner.SpinnerCallbacks;

/**
 * T is the presenter type that getController returns through an unchecked cast, and A is the host
 * activity type cast from the context in onAttach.
 */
public abstract class BtsBaseDriverListFragment<T extends SolidRouteListPresenter, U extends SolidRouteListPresenter.SolidRouteListView, A extends BtsBaseDriverListActivity>
        extends BtsBaseListFragment<SolidRouteListPresenter<U>, U>
        implements SwipeRefreshListener, SwipeLoadMoreListener, SolidRouteListPresenter.SolidRouteListView,
        OperationTipHolder.OperationListener, BtsDriverListView {

    /**
     * These keys serve both the fragment arguments and the saved state, so whatever
     * onSaveInstanceState writes, onViewCreated reads back under the same names.
     */
    public static final String DATE_ID_KEY = "date_id";
    public static final String TITLE_TAB_POSITION_KEY = "title_tab_position";
    public static final String PAGE_TYPE_KEY = "page_type";
    public static final String MODE_S2S_KEY = "mode_s2s";

    public static final int SLOT_0 = 0;

    public static final int SLOT_1 = 1;

    public static final int SLOT_2 = 2;

    public static final int SLOT_3 = 3;

    protected SolidRecyclerView recyclerView;

    protected BtsPinHeaderSolidRecycleWidget refreshWidget;

    protected BtsNetStateView netStateView;

    protected BtsRoutePassBean routePassBean;

    protected A activity;

    protected BtsDriverRegisterView driverRegisterView;

    protected BtsGroupTitleFilterView groupTitleFilterView;

    protected BtsBlordSpinner blordSpinner;

    /**
     * Server id of the current sort choice, sent with every refreshRouteList call and re-read from
     * blordSpinner in setRouteDate.
     */
    protected int selectType;

    protected int titleTabPosition;

    protected long dateId;

    /**
     * True from the end of onCreateView until onDestroyView; setUserVisibleHint only loads or
     * shows loading while it is set, because the view fields are unassigned otherwise.
     */
    protected boolean viewCreated;

    /**
     * Keeps a visibility hint that arrived before the view existed, so onActivityCreated can start
     * the first load.
     */
    private boolean userVisible;

    /**
     * Values used here: 0 for a tab or first load (scroll to top, stop pull-to-refresh), 2 for a
     * sort change and 3 for refreshAll (skips the adapter redraw on network error); any nonzero
     * value stops load-more instead.
     */
    protected int refreshMode = 0;

    protected int pageType;
    protected int modeS2s;

    protected TextView noticeText;

    protected AdapterBuilder.SolidAdapter adapter;

    /**
     * Running total of non-negative setBadge values; each setRouteDate sets it back to 0.
     */
    protected int autoMatchCount = 0;

    protected BtsDriverCommonRouteListInfo routeListInfo;
    protected BtsDriverListModel listData;

    /**
     * A sort choice stores its server id as the new selectType, records tracking with the current
     * route count, then reloads in mode 2.
     */
    protected final SpinnerCallbacks.ItemSelectListener sortListListener = new SpinnerCallbacks.ItemSelectListener() {
        @Override
        public void onItemSelected(BtsSpinnerItem item, int index) {
            selectType = (int) item.serverID;
            refreshMode = 2;
            getPresenter().trackRouteSorting(getRouteCount(), (int) item.serverID);
            setTab(2);
        }
    };

    /**
     * Only works when createPresenter returns an instance of T; otherwise the caller gets a
     * ClassCastException.
     */
    protected T getController() {
        return (T) getPresenter();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        // Set only after initView, so a visibility hint never acts on views that are still being
        // assigned.
        viewCreated = true;
        return view;
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // When arguments exist they win, and the saved values are ignored; a missing key reads as
        // 0.
        savedInstanceState = args != null ? args : savedInstanceState;
        if (savedInstanceState != null) {
            dateId = savedInstanceState.getLong(DATE_ID_KEY);
            titleTabPosition = savedInstanceState.getInt(TITLE_TAB_POSITION_KEY);
            pageType = savedInstanceState.getInt(PAGE_TYPE_KEY);
            modeS2s = savedInstanceState.getInt(MODE_S2S_KEY);
        }
        // The route pass reaches the presenter here, before any load; setTab runs later, from
        // onActivityCreated or a visibility hint.
        getController().setRoutePass(routePassBean);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles a visibility hint that came before the view existed, when setUserVisibleHint
        // could only record it.
        if (userVisible) {
            setTab(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(DATE_ID_KEY, dateId);
        outState.putInt(TITLE_TAB_POSITION_KEY, titleTabPosition);
        outState.putInt(PAGE_TYPE_KEY, pageType);
        outState.putInt(MODE_S2S_KEY, modeS2s);
    }

    @Override
    public void setRouteDate(int refreshMode, long dateId) {
        // The spinner's current selection is re-read so that every reload, not only a sort
        // callback, uses the displayed sort.
        if (blordSpinner != null) {
            selectType = (int) blordSpinner.getCurrentSelectType();
        }
        autoMatchCount = 0;
        // -1 falls back to the current date id
        long date = dateId == -1 ? this.dateId : dateId;
        getController().refreshRouteList(refreshMode, true, false, selectType, date, modeS2s);
    }

    @Override
    public int getRouteCount() {
        // Example: with route info loaded, routeType 6 gives 46 and 7 gives 47; any other type, or
        // no route info yet, gives 0.
        int card_count = 0;
        if (routeListInfo != null) {
            int routeType = activity.routeType;
            switch (routeType) {
                case 6:
                    card_count = 46;
                    break;
                case 7:
                    card_count = 47;
                    break;
            }
        }
        return card_count;
    }

    @Override
    public void setTab(int refreshMode) {
        this.refreshMode = refreshMode;
        // Before onAttach the activity is null, so the call only records the mode and neither
        // shows loading nor requests data.
        if (activity != null) {
            showLoading();
            LogUtils2.info("BtsRouteOrderListLoaddata", "BtsRouteOrderListFragment -> loadDataNetWorkParse");
            setRouteDate(refreshMode, dateId);
        }
    }

    protected void showStoreMessage(String storeCode) {
        BtsFaceDetectStore.getInstance().startFaceDetect(activity, null,
                -1, storeCode);
    }

    /**
     * Callers pass refreshMode == 0, so mode 0 stops the pull-to-refresh spinner and every other
     * mode stops the load-more footer.
     */
    protected void stopRefreshOrLoadMore(boolean isRefresh) {
        if (isRefresh) {
            refreshWidget.setRefreshing(false);
        } else {
            refreshWidget.setLoadingMore(false);
        }
    }

    @Override
    public void hideError() {

    }

    @Override
    public void setBadge(int autoMatch) {
        // A negative count leaves the total unchanged, but the notice is still shown and the tab
        // switch still tracked.
        if (autoMatch >= 0) {
            autoMatchCount += autoMatch;
        }
        showNotice();
        // Route type 3 tracks the switch with the date id; every other type tracks it with
        // getStatus.
        if (activity.routeType == 3) {
            getPresenter().trackRouteTabSwitch(dateId, getRouteCount());
        } else {
            getPresenter().trackTmpTabSwitch(getRouteCount(), getStatus());
        }
    }

    private void showNotice() {
        String notice = ResourceStrings.getString2(R.string.bts_new_order_notice_auto_match);
        // The resource string is a format pattern; with autoMatchCount 3 its placeholder is filled
        // with 3.
        notice = String.format(notice, autoMatchCount);
        noticeText.setText(notice);
        noticeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A hint can arrive before onCreateView; then only userVisible is recorded and
        // onActivityCreated acts on it.
        if (viewCreated) {
            if (isVisibleToUser) {
                setTab(0);
            } else {
                // When hidden, the list is swapped for the loading state, and the next visible
                // hint reloads through setTab.
                showLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are cleared so hints between view destruction and recreation touch no
        // released views, and a recreated view waits for a fresh hint.
        viewCreated = false;
        userVisible = false;
    }

    protected abstract void initView(View view);

    @Override
    public void showLoading() {
        // The null checks allow this to run from setTab before initView has assigned the views.
        if (netStateView != null) {
            netStateView.showLoading();
        }
        if (refreshWidget != null) {
            ViewUtils2.hide(refreshWidget);
        }
    }

    @Override
    public void showNetworkError() {
        netStateView.showDefaultError();
        // Mode 0 means pull-to-refresh was running; any other mode stops load-more.
        stopRefreshOrLoadMore(refreshMode == 0);
        // The adapter is redrawn only when the presenter holds no data and the load was not a
        // refreshAll.
        if (refreshMode != 3
                && !getPresenter().hasData()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading2(boolean loading) {
        // Only a mode-0 load scrolls the list back to the first row.
        boolean scroll = refreshMode == 0;
        if (scroll) {
            recyclerView.smoothScrollToPosition(0);
        }
        // True hides the error view and ends pull-to-refresh; false shows the default error.
        if (loading) {
            netStateView.hide();
            stopRefreshOrLoadMore(true);
        }
        if (!loading && netStateView != null) {
            netStateView.showDefaultError();
        }
    }

    @Override
    public void refreshStationDetail() {
        // Date 0 is passed through as is, since only -1 falls back to the stored date id.
        setRouteDate(0, 0L);
    }

    @Override
    public void refreshAll() {
        // The field is set to 3 while the request itself is made in mode 0; the field alone
        // changes how showNetworkError behaves.
        refreshMode = 3;
        setRouteDate(0, dateId);
    }

    @Override
    public void requestRoutes() {
        getPresenter().loadRouteListWithCallback(modeS2s, this);
    }

    @Override
    public void onItemAction(int action) {
        getPresenter().setRouteSort(action);
    }

    /**
     * After a fetch succeeds, the activity is refreshed only if it is still resumed; failures are
     * ignored.
     */
    protected FetchCallback fetchCallback = new FetchCallback() {
        @Override
        public void onSuccess(Object result) {
            if (activity.isActivityResumed()) {
                getPresenter().refreshForActivity(activity);
            }
        }

        @Override
        public void onFail(int exceptionCode) {
        }
    };

    /**
     * Retry reloads in mode 0, so the list scrolls to the top and pull-to-refresh is stopped.
     */
    protected View.OnClickListener retryClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            setTab(0);
        }
    };

    /**
     * Spinner title click: toggles its own spinner and closes the other one if it is open, so at
     * most one popup stays open; autoRequest false skips the sort-tracking event.
     */
    public class SpinnerClickListener implements View.OnClickListener {

        private BtsBlordSpinner mainSpinner;
        private BtsBlordSpinner subSpinner;
        private boolean autoRequest = true;

        public SpinnerClickListener(BtsBlordSpinner mainSpinner, BtsBlordSpinner subSpinner) {
            this.mainSpinner = mainSpinner;
            this.subSpinner = subSpinner;
        }

        public SpinnerClickListener(BtsBlordSpinner mainSpinner, BtsBlordSpinner subSpinner, boolean autoRequest) {
            this.mainSpinner = mainSpinner;
            this.subSpinner = subSpinner;
            this.autoRequest = autoRequest;
        }

        @Override
        public void onClick(View v) {
            mainSpinner.toggle();
            if (autoRequest) {
                getPresenter().trackRouteSortingFrom(getRouteCount());
            }
            if (subSpinner != null && subSpinner.isPopupShowing()) {
                subSpinner.toggle();
            }
        }
    }
}
