/*
 * Fragment listing the driver's own orders in a swipeable RecyclerView, with pull-to-refresh and
 * paging by last order id. onViewCreated builds a BtsMineOrderListStore and the adapter on top of
 * it, wires the refresh and load-more listeners to requestOrders, and starts the first load.
 * Responses replace the adapter's items with the store's driver items, and a negative error code
 * swaps the list for a retry view. The host must be a BtsMineOrderListActivity, since onAttach
 * casts to it, and the activity's handler delays requests made while offline. updateOrderStatus
 * edits a loaded order in place and redraws the list.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoList;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.widget.swipe.SwipeMenuRecyclerView;

public class BtsMineDriverOrderListFragment extends BtsBaseFragment
        implements OnLoadMoreListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private View loadingLayout;

    private View netErrorLayout;
    private SwipeMenuRecyclerView recyclerView;

    private BtsMineOrderListActivity activity;

    /**
     * Order set from outside through setOrderItem. updateOrderStatus checks it first and does
     * nothing while it is null.
     */
    private BtsOrderInfoListItem orderItem;

    /**
     * Guards requestOrders so that only one request runs at a time.
     */
    private boolean isLoading = false;

    private BtsMineOrderListStore orderStore;

    private BtsDriverOrderListAdapter adapter;

    public static BtsMineDriverOrderListFragment newInstance() {
        return new BtsMineDriverOrderListFragment();
    }

    public BtsMineDriverOrderListFragment() {
    }

    public void setOrderItem(BtsOrderInfoListItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BtsMineOrderListActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bts_mine_order_list_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderStore = new BtsMineOrderListStore(true);

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.bts_swipe_layout);
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshEnabled(true);
        // Load more stays off until a response enables it from the store's hasMore.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        adapter = new BtsDriverOrderListAdapter(BtsMineDriverOrderListFragment.this, orderStore);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(0));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);
        loadingLayout = view.findViewById(R.id.bts_loading_layout);
        netErrorLayout = view.findViewById(R.id.bts_order_list_net_error_layout);
        netErrorLayout.setOnClickListener(retryClickListener);
        // Loads the no-network drawable into the error view's image.
        ImageLoaderFactory.getLoader(getActivity()).load(Integer.valueOf(R.drawable.bts_xexception_nowifi), view.findViewById(R.id.bts_net_error_img));

        ViewUtils2.show(loadingLayout);
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        ViewUtils2.show(loadingLayout);
        ViewUtils2.hide(netErrorLayout);
        if (!Utils.isNetworkConnected(activity)) {
            // When offline it still requests, after 1000 ms on the activity's handler, and the
            // failure path then decides whether the error view shows.
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOrders(refresh);
                }
            }, 1000);
        } else {
            requestOrders(refresh);
        }
    }

    private void requestOrders(final boolean refresh) {
        // A refresh or load-more that arrives while a request is running is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            // A refresh sends "0" to start from the top. Paging sends the last order id taken from
            // the orders already in the store.
            String lastOrderIdForNext = refresh ? "0" : BtsListUtils.getLastOrderIdForNext(orderStore.orders);
            orderStore.loadOrders(lastOrderIdForNext, refresh, new FetchCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleOrders((BtsOrderInfoList) data);
                }

                public void handleOrders(BtsOrderInfoList response) {
                    isLoading = false;
                    // After the activity is gone only isLoading is cleared, so no view is touched.
                    if (!activity.isActivityValid()) {
                        return;
                    }
                    // hide loading
                    ViewUtils2.show(swipeLayout);
                    loadingLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setLoadMoreEnabled(orderStore.hasMore);
                    // The whole adapter list is replaced by the store's driver items on every
                    // response, for both refresh and paging.
                    adapter.setItems(orderStore.getDriverItems());
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFail(int errCode) {
                    isLoading = false;
                    if (!activity.isActivityValid()) {
                        return;
                    }
                    ViewUtils2.hide(loadingLayout);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                    // A negative code shows the network error view and hides the list. Any other
                    // code hides the error view and keeps the list visible.
                    int visibility = errCode < 0 ? View.VISIBLE : View.GONE;
                    netErrorLayout.setVisibility(visibility);
                    swipeLayout.setVisibility(netErrorLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void updateOrderStatus(String oid, boolean isDeleted, String statusTxt, String statusColor) {
        if (orderItem != null) {
            // This local hides the field: it first takes the field when that order contains oid,
            // otherwise it searches the store's loaded orders.
            BtsOrderInfoListItem orderItem = null;
            if (this.orderItem.isContainsOrderId(oid)) {
                orderItem = this.orderItem;
            } else {
                orderItem = BtsListUtils.findOrderItem(orderStore.orders, oid);
            }
            if (orderItem != null) {
                // Updates the status text, color and delete state in place, then redraws the whole
                // list.
                orderItem.statusTxt = statusTxt;
                orderItem.statusColor = statusColor;
                orderItem.updateDeleteStatus(oid, isDeleted);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Retry goes through loadData, so the loading view shows again and the offline delay applies.
     */
    private View.OnClickListener retryClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            loadData(true);
        }
    };

    @Override
    public void onLoadMore() {
        // Next page, keyed by the last loaded order id.
        requestOrders(false);
    }

    @Override
    public void onRefresh() {
        requestOrders(true);
    }
}
