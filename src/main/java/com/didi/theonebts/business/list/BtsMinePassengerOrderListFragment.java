/*
 * Shows the passenger's order list in a pull-to-refresh RecyclerView backed by a passenger
 * BtsMineOrderListStore. onViewCreated builds the store, adapter and swipe layout, then starts a
 * full load. Pull-to-refresh and load-more both call fetchOrders, which asks the store for a page
 * and, on return, rebuilds the adapter items from the store. A single isLoading flag lets only one
 * request run at a time. The host activity forwards detail-page results to updateOrderStatus,
 * which patches the matching order in place.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class BtsMinePassengerOrderListFragment extends BtsBaseFragment
        implements OnLoadMoreListener, OnRefreshListener {
    private BtsMineOrderListActivity hostActivity;
    private BtsMineOrderListStore orderStore;
    private RecyclerView orderRecyclerView;
    private SwipeToLoadLayout swipeLayout;
    private BtsPassengerOrderListAdapter orderAdapter;
    /**
     * True while a store request is outstanding; further fetch calls are dropped until a callback
     * clears it.
     */
    private boolean isLoading = false;
    private View loadingView;
    private View errorView;
    /**
     * Order set through setSelectedOrder; updateOrderStatus does nothing while it is null.
     */
    private BtsOrderInfoListItem selectedOrder;

    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            ViewUtils2.show(loadingView);
            ViewUtils2.hide(errorView);
            // A retry counts as a refresh, so the list restarts from the first page.
            requestData(true);
        }
    };

    public BtsMinePassengerOrderListFragment() {
        // Required empty public constructor
    }

    public static BtsMinePassengerOrderListFragment newInstance() {
        return new BtsMinePassengerOrderListFragment();
    }

    public void setSelectedOrder(BtsOrderInfoListItem order) {
        selectedOrder = order;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be BtsMineOrderListActivity, because its handler and isActivityValid are
        // used later.
        hostActivity = (BtsMineOrderListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bts_mine_order_list_fragment_layout,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderStore = new BtsMineOrderListStore(false);
        orderAdapter = new BtsPassengerOrderListAdapter(this, orderStore);

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.bts_swipe_layout);
        orderRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshEnabled(true);
        // Load-more stays off until a successful page reports hasMore.
        swipeLayout.setLoadMoreEnabled(false);
        orderRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setRecyclerView(orderRecyclerView);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.addItemDecoration(new TopSpaceItemDecoration(0));

        loadingView = view.findViewById(R.id.bts_loading_layout);
        errorView = view.findViewById(R.id.bts_order_list_net_error_layout);
        errorView.setOnClickListener(retryListener);
        ImageLoaderFactory.getLoader(getActivity())
                .load(Integer.valueOf(R.drawable.bts_xexception_nowifi), view.findViewById(R.id.bts_net_error_img));
        requestData(true);
    }

    private void requestData(final boolean refresh) {
        ViewUtils2.show(loadingView);
        ViewUtils2.hide(errorView);
        // With no network the fetch still runs, but one second later on the activity's handler;
        // with a network it runs at once.
        if (!Utils.isNetworkConnected(hostActivity)) {
            hostActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchOrders(refresh);
                }
            }, 1000);
        } else {
            fetchOrders(refresh);
        }
    }

    protected void fetchOrders(boolean showLoadingView) {
        if (!isLoading) {
            isLoading = true;
            // A refresh asks for orders from id "0" and clears the cache; load-more continues
            // after the last order already held.
            String lastOrderIdForNext = showLoadingView ? "0" :
                    BtsListUtils.getLastOrderIdForNext(orderStore.orders);
            orderStore.loadOrders(lastOrderIdForNext, showLoadingView, new FetchCallback<BtsOrderInfoList>() {
                @Override
                public void onFail(int errorCode) {
                    isLoading = false;
                    if (hostActivity.isActivityValid()) {
                        ViewUtils2.hide(loadingView);
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        // Only negative codes, such as the -1 the store sends for a null response,
                        // show the error view and hide the list; other codes leave the list
                        // visible.
                        errorView.setVisibility(errorCode < 0 ? View.VISIBLE : View.GONE);
                        swipeLayout.setVisibility(errorView.getVisibility() == View.VISIBLE ?
                                View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(BtsOrderInfoList model) {
                    handleSuccess(model);
                }

                public void handleSuccess(BtsOrderInfoList model) {
                    isLoading = false;
                    // Views are touched only while the host activity is still valid, since the
                    // response may arrive after it is gone.
                    if (hostActivity.isActivityValid()) {
                        ViewUtils2.show(swipeLayout);
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        // This page's hasMore turns further load-more on or off.
                        swipeLayout.setLoadMoreEnabled(orderStore.hasMore);
                        orderAdapter.setItems(orderStore.getPassengerItems());
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void updateOrderStatus(String orderId, boolean canDelete, String statusText, String
            statusColor) {
        BtsOrderInfoListItem order = null;
        if (null != selectedOrder) {
            // The selected order is checked first; otherwise the store's orders are searched by
            // id.
            if (selectedOrder.isContainsOrderId(orderId)) {
                order = selectedOrder;
            } else {
                order = BtsListUtils.findOrderItem(orderStore.orders, orderId);
            }
            if (null != order) {
                order.statusTxt = statusText;
                order.statusColor = statusColor;
                order.canDelete = canDelete;
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        fetchOrders(false);
    }

    @Override
    public void onRefresh() {
        fetchOrders(true);
    }
}
