/*
 * Binds one passenger-side order row of the order list, showing the other party's avatar, name,
 * icons, features, status and gender plus trip time, route and price. The fragment, store, adapter
 * and RecyclerView are injected through setters after construction. A row tap goes through
 * ItemClickListener, which tracks and opens the order detail; an avatar tap routes to that user's
 * home page. A long press leads to the delete popup, a confirm dialog, a store delete and, on
 * success, a reload from the store's passenger items.
 */
package com.didi.theonebts.business.list.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.order.BtsListOrderDriverInfoView;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.theonebts.business.list.BaseListAdapter;
import com.didi.theonebts.business.list.BtsMineOrderListActivity;
import com.didi.theonebts.business.list.BtsMineOrderListStore;
import com.didi.theonebts.business.list.BtsMinePassengerOrderListFragment;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderListItem;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsListOrderPriceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class PassengerOrderItemHolder extends BaseViewHolder {

    /**
     * Top section, filled from the order's userInfo.
     */
    private BtsListOrderDriverInfoView driverInfoView;
    private BtsListOrderInfoView infoView;
    private BtsListOrderPriceView priceView;

    /**
     * Needed for opening detail, the delete popup and the confirm dialog; while it is null those
     * paths do nothing.
     */
    private BtsMinePassengerOrderListFragment passengerFragment;
    private BtsMineOrderListStore store;
    private BaseListAdapter adapter;
    /**
     * Anchor and vertical reference for the delete popup.
     */
    private RecyclerView recyclerView;
    public PassengerOrderItemHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.bts_mine_order_passenger_item_view);

        driverInfoView = (BtsListOrderDriverInfoView) itemView.findViewById(R.id.bts_order_list_driver_view);
        infoView = (BtsListOrderInfoView) itemView.findViewById(R.id.bts_order_list_info_view);
        priceView = (BtsListOrderPriceView) itemView.findViewById(R.id.bts_order_list_price_view);
    }

    @Override
    protected void onBind(ListItem item) {
        // The adapter must route only OrderListItem instances here, or the cast fails.
        bindPassengerItem((OrderListItem) item);
    }

    public void setFragment(BtsMinePassengerOrderListFragment fragment) {
        this.passengerFragment = fragment;
    }

    public void setStore(BtsMineOrderListStore store) {
        this.store = store;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * For type 4 the content views are left as they are and only the listeners are set; a null
     * order returns before any listener is set.
     */
    protected void bindPassengerItem(OrderListItem item) {
        final BtsOrderInfoListItem orderItem = item.orderItem;
        final int endIndex = item.endIndex;

        if (orderItem == null) {
            return;
        }
        // type 4 is a carpool group; only single orders fill the views
        if (orderItem.type != 4) {
            // Sends the head-click event, then routes to the user home page with the user ID,
            // page_from 3 and sceneMsg.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OmegaTracker.createEventBuilder("beat_p_x_lst_head_ck")
                            .putParam("order_id", orderItem.getOrderIdForDetail())
                            .putParam("route_id", "")
                            .putParam("user_id", orderItem.userInfo.userId)
                            .putParam("from", getPageSource())
                            .send();
                    Map<String, Object> param = new HashMap<>();
                    param.put("userid", orderItem.userInfo.userId);
                    param.put("page_from", 3);
                    param.put("sceneMsg", orderItem.sceneMsg);
                    DispatchRouter.getInstance().redirect(view.getContext(), "/beatles/profile/userhomepage", param);
                }
            };

            driverInfoView.loadAvatar(orderItem.userInfo.headImgUrl, clickListener);

            //加载昵称、头衔
            driverInfoView.setName(orderItem.userInfo.nickName);
            driverInfoView.setDriverIcons(orderItem.userInfo.iconList);

            // Holds the rich message only when it is non-empty, so an empty message yields an
            // empty list instead of a blank entry.
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(orderItem.userInfo.richMsg)) {
                list.add(orderItem.userInfo.richMsg);
            }
            driverInfoView.setFeatures(list);
            //加载状态信息
            driverInfoView.setStatus(orderItem.statusTxt, orderItem.statusColor, 0);
            //加载车辆信息
            driverInfoView.setCarInfo("", "");
            driverInfoView.setGender(orderItem.userInfo.gender);

            infoView.setTimeText(orderItem.departureTime);
            infoView.setAfterTimerTags(orderItem.orderTagInfo);

            infoView.setStartText(orderItem.routeInfo.fromName, orderItem.routeInfo.fromAddress);
            infoView.setEndText(orderItem.routeInfo.toName, orderItem.routeInfo.toAddress);
            infoView.setPriceText(orderItem.payPrice);
            priceView.setVisibility(View.GONE);
        }
        // A whole-row tap reports click point 1.
        itemView.setOnClickListener(new ItemClickListener(orderItem, endIndex, 1));
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeletePopup(endIndex, itemView, orderItem);
                return true;
            }
        });
    }

    /**
     * Same placement rule as the driver row: below the view's bottom with the downward icon when
     * its top sits above the list's top edge, otherwise over its top.
     */
    public void showDeletePopup(final int position, View view, final BtsOrderInfoListItem orderItem) {
        if (passengerFragment != null) {
            final View deleteBtn = new View(passengerFragment.getActivity());
            int width = ScreenUtils.dp2px(50);
            int height = ScreenUtils.dp2px(40);
            final PopupWindow popup = new PopupWindow(deleteBtn, width, height);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    confirmDeleteOrder(position, orderItem);
                }
            });
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int y;
            int[] locationView = new int[2];
            recyclerView.getLocationInWindow(locationView);
            int threshold = locationView[1];
            // Example with dp2px(1) as 2 px: a view at y 20 with the list top at 100 gives 20 + 22
            // < 100, so y = 20 + height - 84.
            if (location[1] + ScreenUtils.dp2px(11) < threshold) {
                y = location[1] + view.getMeasuredHeight() - ScreenUtils.dp2px(42);
                deleteBtn.setBackgroundResource(R.drawable.bts_order_delete_icon_down);
            }
            else {
                y = location[1] + ScreenUtils.dp2px(52) - height;
                deleteBtn.setBackgroundResource(R.drawable.bts_order_delete_icon);
            }
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.showAtLocation(recyclerView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);
        }
    }

    /**
     * Without an order, fragment or store it returns quietly. An undeletable order gets the
     * store's delMessage as a toast; otherwise only the positive dialog button deletes, using the
     * order's delete ID.
     */
    public void confirmDeleteOrder(final int position, final BtsOrderInfoListItem orderItem) {
        if (orderItem == null) {
            return;
        }

        if (passengerFragment == null) {
            return;
        }

        if (store == null) {
            return;
        }

        boolean canDelete = orderItem.canDelete;
        String delMessage = store.delMessage;

        if (!canDelete) {
            ToastUtil.show(passengerFragment.getActivity(), delMessage);
        } else {
            BtsDialogFactory.showTwoButtonDialog(passengerFragment.getActivity(), ResourceStrings.getString2(R.string.bts_delete_order_confirm),
                    ResourceStrings.getString2(R.string.bts_order_ok),
                    ResourceStrings.getString2(R.string.bts_order_cancel_button),
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            deleteOrder(position, orderItem.getOrderIdForDelete());
                        }

                        @Override
                        public void onNegative() {
                            // Do nothing.
                        }
                    }).show("delete_order");
        }
    }

    /**
     * Row click handler holding the order, its list position and the click point sent as ck_point.
     */
    public class ItemClickListener extends SafeClickListener {
        public BtsOrderInfoListItem orderItem;
        public int position;
        public int clickPoint;

        public ItemClickListener(BtsOrderInfoListItem orderItem, int position, int clickPoint) {
            this.clickPoint = clickPoint;
            this.orderItem = orderItem;
            this.position = position;
        }

        @Override
        public void onSafeClick(View v) {
            // orderItem is non-null here because bindPassengerItem returns before installing this
            // listener for a null order.
            OmegaTracker.createEventBuilder("beat_p_x_detil_in_ck")
                    .putParam("route_id", "")
                    .putParam("order_id", orderItem.getOrderIdForDetail())
                    .putParam("ck_point", clickPoint)
                    .putParam("from", getPageSource())
                    .send();
            openOrderDetail(orderItem, position);
        }
    }

    private int getPageSource() {
        return 5;
    }

    /**
     * Marks the order as selected and starts the detail page with role 1, the detail order ID, the
     * page source and the ISO code; no route, carpool or match type is passed.
     */
    private void openOrderDetail(BtsOrderInfoListItem orderItem, int position) {
        if (passengerFragment != null) {
            passengerFragment.setSelectedOrder(orderItem);
            if (orderItem != null) {
                DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
                if (null != detailListener) {
                    detailListener.createFragmentBuilder(passengerFragment).setRole(1)
                            .setOrderId(orderItem.getOrderIdForDetail())
                            .setFrom(getPageSource())
                            .setIsoCode(orderItem.getIsoCode())
                            .start();
                }
            }
        }
    }
    /**
     * Expects the store to be set, which confirmDeleteOrder checks first; success reloads the
     * adapter from the passenger items.
     */
    public void deleteOrder(final int position, String orderId) {
        store.deleteOrder(position, orderId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // A late response is dropped once the fragment has no activity or the activity is
                // no longer valid.
                if (passengerFragment != null && passengerFragment.getActivity() != null) {
                    BtsMineOrderListActivity activity = (BtsMineOrderListActivity) passengerFragment.getActivity();
                    if (!activity.isActivityValid()) {
                        return;
                    }
                    adapter.setItems(store.getPassengerItems());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post("", "delete_order");
                }
            }

            @Override
            public void onError(int errno, String msg) {
                if (passengerFragment != null && passengerFragment.getActivity() != null) {
                    // The server message is shown as a long info toast.
                    ToastHelper.showLongInfo(passengerFragment.getActivity(), msg);
                }
            }
        });
    }

}
