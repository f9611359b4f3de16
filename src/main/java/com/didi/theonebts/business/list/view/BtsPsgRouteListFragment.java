/*
 * Shows a passenger's route list and serves as both view and model for its presenter. Page data
 * can arrive before the view exists: it is parked in pendingModel and replayed in
 * onActivityCreated, after the route param reaches the presenter. Pull-to-refresh reloads from the
 * backend, and load-more asks for cards after the ones already held. The presenter drives the
 * swipe layout, list redraws and toasts back through the view callbacks here. Cancel, time change
 * and popup actions either call the presenter or open a url through DispatchRouter.
 */
package com.didi.theonebts.business.list.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.list.R;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.theonebts.business.list.BtsPassengerListView;
import com.didi.theonebts.business.list.controller.PsgRouteListFragmentController;
import com.didi.theonebts.business.list.holder.OperationTipHolder;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsOneFieldResult;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsPsgModifyTimeResult;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;
import com.galrotra.foundation.components.view.SolidRecyclerView;

import java.util.List;

/**
 * 乘客等待页（顺路列表）的列表页：BtsPsgRouteListActivity 的页面数据交给它的 presenter，卡片由
 * presenter 的 store 生成，下拉刷新、上拉加载更多、取消订单和修改出发时间也经由 presenter。
 */
public class BtsPsgRouteListFragment extends BtsBaseListFragment<PsgRouteListFragmentController,
        PsgRouteListFragmentController.PsgRouteListView>
        implements PsgRouteListFragmentController.PsgRouteListView, BtsPassengerListView,
        OperationTipHolder.OperationListener {

    private BtsRouteOrderParam routeParam;
    private int mode;
    /**
     * Page data waiting for the view; it is cleared once shown.
     */
    private BtsPsgListModel pendingModel;

    /**
     * These views are null until onCreateView, so every callback that touches them checks for null
     * first.
     */
    private TextView richInfoView;
    private TextView tipsView;
    private SwipeToLoadLayout swipeLayout;
    private SolidRecyclerView recyclerView;

    /**
     * The page data goes to the presenter once the view exists, so the first cards show at once.
     */
    public static BtsPsgRouteListFragment newInstanceWithModel(BtsRouteOrderParam param, int mode,
                                                               BtsPsgListModel model) {
        BtsPsgRouteListFragment fragment = new BtsPsgRouteListFragment();
        fragment.routeParam = param;
        fragment.mode = mode;
        fragment.pendingModel = model;
        return fragment;
    }

    @Override
    protected PsgRouteListFragmentController.PsgRouteListView createModel() {
        return this;
    }

    @Override
    protected PsgRouteListFragmentController createPresenter() {
        return new PsgRouteListFragmentController();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bts_psg_route_list_fragment, container, false);
        richInfoView = (TextView) root.findViewById(R.id.bts_psg_route_rich_info);
        tipsView = (TextView) root.findViewById(R.id.bts_psg_route_tips);
        swipeLayout = (SwipeToLoadLayout) root.findViewById(R.id.bts_swipe_layout);
        recyclerView = (SolidRecyclerView) root.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter creates the adapter and holds the list data; changes made here only
        // trigger a full redraw.
        recyclerView.setAdapter(getPresenter().createAdapter(this));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the route param reaches the presenter before any parked page data is
        // shown.
        if (routeParam != null) {
            getPresenter().setRouteOrderParam(routeParam);
        }
        if (pendingModel != null) {
            refreshPage(mode, pendingModel);
            // Cleared so a later onActivityCreated, such as after the view is rebuilt, does not
            // show the same data again.
            pendingModel = null;
        }
    }

    public void setRouteParam(BtsRouteOrderParam param) {
        routeParam = param;
        // Before the view exists only the field changes; onActivityCreated pushes it to the
        // presenter later.
        if (getView() != null) {
            getPresenter().setRouteOrderParam(param);
        }
    }

    /**
     * Reloads the list from the backend.
     */
    public void refreshPage(int mode) {
        // The mode parameter is not read; the reload always uses refresh mode, offset 0 and the
        // time type already held.
        if (getView() != null) {
            getPresenter().loadData(PsgRouteListFragmentController.MODE_REFRESH, 0, getPresenter().getListData().getTimeType());
        }
    }

    /**
     * Shows the page data the activity loaded; before the view exists it is kept for onActivityCreated.
     */
    public void refreshPage(int mode, BtsPsgListModel data) {
        if (getView() == null) {
            pendingModel = data;
            return;
        }
        // A missing result shows the empty tip and leaves any cards already shown in place.
        if (data == null || data.getRouteListResult() == null) {
            showEmpty();
            return;
        }
        // The result is stored on the list data first, then the banner text goes to the filter,
        // then the cards are set together with the whole model.
        getPresenter().getListData().setRouteListResult(data.getRouteListResult());
        getPresenter().setFilter(data.getBannerText());
        getPresenter().setListData(data.getRouteListResult().list, data);
        hideError();
    }

    public void cancelOrder() {
        getPresenter().cancelOrder(null);
    }

    public void modifyTime() {
        getPresenter().startGetTimePickerData();
    }

    @Override
    public void showRichInfo(BtsRichInfo richInfo) {
        if (richInfoView == null) {
            return;
        }
        // An empty message hides the view even when the rest of the rich info is set.
        if (richInfo == null || TextUtils.isEmpty(richInfo.message)) {
            richInfoView.setVisibility(View.GONE);
        } else {
            richInfo.bindView(richInfoView);
            richInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFilter(BtsListModel listModel) {
    }

    @Override
    public void showOrderParam(BtsRouteOrderParam param) {
        // The param from the presenter is kept here and sent back to it only once the view exists.
        setRouteParam(param);
    }

    @Override
    public void onDismissView() {
        hideLoading();
    }

    @Override
    public void onRefresh() {
        refreshPage(PsgRouteListFragmentController.MODE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        BtsPsgListModel data = getPresenter().getListData();
        // The number of cards held is the offset for the next page; for example, 20 cards asks for
        // cards from 20, and a null card list starts at 0.
        int size = data.getCardList() == null ? 0 : data.getCardList().size();
        getPresenter().loadMoreCards(data.getTimeType(), size);
    }

    @Override
    public void setTab(int tab) {
    }

    @Override
    public void showTabContent(int tab, BtsListModel model) {
        // The tab index is passed on as the mode; models of any other type only stop the spinners.
        stopRefresh();
        if (model instanceof BtsPsgListModel) {
            refreshPage(tab, (BtsPsgListModel) model);
        }
    }

    @Override
    public void setBadge(int count) {
    }

    @Override
    public void showError() {
        // Errors appear as a toast, since showErrorTips only toasts.
        showErrorTips(true, getString(R.string.bts_station_net_error));
    }

    @Override
    public void hideError() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void notifyItemChanged(int mode) {
        // Every change, including a single removal, redraws the whole list.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadSuccess(int mode) {
        hideError();
        stopRefresh();
    }

    @Override
    public void removeItem(int mode) {
        notifyItemChanged(mode);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(enabled);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean showAlert(BtsAlertInfo alertInfo) {
        // Returns false when there is no message so the caller can handle the alert another way;
        // otherwise the message is shown as a toast.
        if (alertInfo == null || TextUtils.isEmpty(alertInfo.message)) {
            return false;
        }
        showToast(alertInfo.message);
        return true;
    }

    @Override
    public void showDialog(String message, String cancelText) {
        // The cancel text is not used; only the message appears, as a toast.
        hideLoading();
        showToast(message);
    }

    @Override
    public void showErrorTips(boolean flag, String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showListData(BtsPsgListModel model) {
        stopRefresh();
        notifyItemChanged(PsgRouteListFragmentController.MODE_REFRESH);
    }

    @Override
    public void showLoading(String message, boolean cancelable, String tag) {
        // Loading is shown as the pull-to-refresh spinner; message, cancelable and tag are not
        // used.
        setRefreshing(true);
    }

    @Override
    public void showModifyTimeFailure(@NonNull BtsPsgModifyTimeResult result) {
        hideLoading();
        showToast(result.errMsg);
    }

    @Override
    public void showModifyTimeSuccess(@NonNull BtsPsgModifyTimeResult result) {
        hideLoading();
        // A successful time change reloads the list from the backend.
        refreshPage(PsgRouteListFragmentController.MODE_REFRESH);
    }

    @Override
    public void showOneField(BtsOneFieldResult result) {
    }

    @Override
    public void showPicker() {
    }

    @Override
    public void showTimeout(int delayMillis) {
    }

    @Override
    public void showTimePicker(@Nullable TimePickerModel pickerModel) {
        // The model is set only when both the presenter's picker and the model exist.
        TimePickerContract picker = getPresenter().getTimePicker(getActivity());
        if (picker != null && pickerModel != null) {
            picker.setModel(pickerModel);
        }
    }

    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Empty text is dropped, so callers can pass optional messages straight through.
            ToastUtils.show(getContext(), text);
        }
    }

    @Override
    public void showEmpty() {
        stopRefresh();
        if (tipsView != null) {
            tipsView.setText(R.string.bts_psg_com_route_empty_tip1);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRefresh() {
        if (swipeLayout != null) {
            // Both spinners stop because the call may end either a refresh or a load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public Activity getActivity2() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    // 取消弹窗里的操作：有链接的打开链接
    @Override
    public void modifyDepatime(String departTime) {
        // The given depart time is not used; the presenter fetches the picker data itself.
        modifyTime();
    }

    @Override
    public void addThanksPrice(String url) {
        openUrl(url);
    }

    @Override
    public void cancelOrder(String url) {
        // The url is not used; cancellation goes through the presenter.
        cancelOrder();
    }

    @Override
    public void keepWait(String url) {
        openUrl(url);
    }

    @Override
    public void closeToDoorMode(String url) {
        openUrl(url);
    }

    @Override
    public void cancelInvite(String url) {
        openUrl(url);
    }

    /**
     * 运营位被关闭：去掉这一行
     */
    @Override
    public void onItemAction(int position) {
        // The position indexes the presenter's item list directly; an out-of-range position does
        // nothing, and a removal redraws the whole list.
        List<ListItem> items = getPresenter().getListData().getListItems();
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemChanged(PsgRouteListFragmentController.MODE_REFRESH);
        }
    }

    private void openUrl(String url) {
        // Also does nothing while detached, since there is no activity to open the url from.
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            DispatchRouter.getInstance().openUrl(getActivity(), url);
        }
    }
}
