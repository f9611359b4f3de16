/*
 * Binds one driver-side order row of the order list. For a single order it fills the passenger,
 * route and price views. For a carpool group it inflates one passenger card per grouped order and
 * adds a combined price line. The fragment, store, adapter and RecyclerView come in through
 * setters after construction: the carpool branch and the price helpers read the fragment's
 * context, and the long-press path reads the RecyclerView. A tap opens order detail through the
 * DetailListener service; a long press leads to a delete popup, a confirm dialog, a store delete
 * and, on success, a reload of the adapter from the store's driver items.
 */
package com.didi.theonebts.business.list.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.theonebts.business.list.BaseListAdapter;
import com.didi.theonebts.business.list.BtsMineDriverOrderListFragment;
import com.didi.theonebts.business.list.BtsMineOrderListActivity;
import com.didi.theonebts.business.list.BtsMineOrderListStore;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderInfoItem;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsListOrderPassengerInfoView;
import com.didi.theonebts.business.list.view.BtsListOrderPriceView;

import org.simple.eventbus.EventBus;

public class DriverOrderItemHolder extends BaseViewHolder {

    /**
     * 普通订单相关
     */
    private View passengerItemView;
    /**
     * Upper section of a single-order row, filled with the passenger's avatar, name, icons, rich
     * message, status and gender.
     */
    private BtsListOrderPassengerInfoView passengerInfoView;
    /**
     * Shows departure time, tags, start and end places with their distances, and the price of a
     * single order.
     */
    private BtsListOrderInfoView infoView;
    /**
     * Hidden in the single-order branch, where the price is shown through infoView instead.
     */
    private BtsListOrderPriceView priceView;

    /**
     * Gives the context for inflating carpool cards and reading resources, receives the tapped
     * order, and hosts detail and dialogs; while it is null, tap and long-press do nothing.
     */
    private BtsMineDriverOrderListFragment fragment;
    /**
     * Supplies the delete message, performs the delete request and returns the refreshed driver
     * item list.
     */
    private BtsMineOrderListStore store;
    /**
     * Reloaded with the store's driver items after a successful delete.
     */
    private BaseListAdapter adapter;
    /**
     * Both anchor and vertical reference for placing the delete popup.
     */
    private RecyclerView recyclerView;

    /**
     * 拼车相关
     */
    private View passengerCarpoolItemView;
    /**
     * Receives one inflated passenger card per order of a carpool group.
     */
    private LinearLayout passengerInfoViewGroup;

    /**
     * The base class inflates the driver row layout; child views are looked up once here so each
     * later bind only changes content.
     */
    public DriverOrderItemHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.bts_mine_order_driver_item_view);
        passengerItemView = itemView.findViewById(R.id.bts_order_passenger_item_view);
        passengerCarpoolItemView = itemView.findViewById(R.id.bts_order_passenger_carpool_item_view);

        passengerInfoView = (BtsListOrderPassengerInfoView) itemView.findViewById(R.id.bts_order_list_passenger_view);
        infoView = (BtsListOrderInfoView) itemView.findViewById(R.id.bts_order_list_info_view);
        priceView = (BtsListOrderPriceView) itemView.findViewById(R.id.bts_order_list_price_view);

        passengerInfoViewGroup = (LinearLayout) itemView.findViewById(R.id.bts_passenger_info_view_group);
    }

    /**
     * The adapter must route only OrderInfoItem instances here, or the cast fails.
     */
    @Override
    protected void onBind(ListItem item) {
        bindDriverItem((OrderInfoItem) item);
    }

    /**
     * None of the four injected collaborators is set by the constructor, so the creator of the
     * holder has to call these setters before binding or user interaction.
     */
    public void setFragment(BtsMineDriverOrderListFragment fragment) {
        this.fragment = fragment;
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
     * Fills the row from item.orderItem and wires tap and long-press handlers, passing the item's
     * endIndex on as the delete position. A null order returns early, leaving the row's previous
     * content and listeners in place.
     */
    protected void bindDriverItem(OrderInfoItem item) {
        final BtsOrderInfoListItem orderItem = item.orderItem;
        final int endIndex = item.endIndex;

        if (orderItem == null) {
            return;
        }
        // type 4 is a carpool group holding several orders
        if (orderItem.type != 4) {
            // The event goes to setAvatarWithClick without send() being called here; it carries
            // the order ID, an empty route ID, the user ID and the page source.
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_d_x_lst_head_ck")
                    .putParam("order_id", orderItem.getOrderIdForDetail())
                    .putParam("route_id", "")
                    .putParam("user_id", orderItem.userInfo.userId)
                    .putParam("from", getPageSource());
            // Both sections are toggled on every bind because a recycled holder may last have
            // shown a carpool group.
            passengerItemView.setVisibility(View.VISIBLE);
            passengerCarpoolItemView.setVisibility(View.GONE);

            passengerInfoView.showTopView();
            passengerInfoView.showBottomView();
            passengerInfoView.setAvatarWithClick(orderItem.userInfo.userId, orderItem.userInfo.headImgUrl, orderItem.userInfo.headMaskUrl, builder, "");
            passengerInfoView.setName(orderItem.userInfo.nickName);
            passengerInfoView.setIconList(orderItem.userInfo.iconList);
            passengerInfoView.setDescribe(orderItem.userInfo.richMsg);
            passengerInfoView.setStatus(orderItem.statusTxt, orderItem.statusColor, 0);
            passengerInfoView.setGender(orderItem.userInfo.gender);

            infoView.setTimeText(orderItem.departureTime);
            infoView.setAfterTimerTags(orderItem.orderTagInfo);

            infoView.setStartText(orderItem.routeInfo.fromName, orderItem.routeInfo.fromAddress);
            infoView.setEndText(orderItem.routeInfo.toName, orderItem.routeInfo.toAddress);

            // The from and to distances fill the duplicate-text slots under the start and end
            // places.
            infoView.setStartDuplicateText(orderItem.fromDistance);
            infoView.setEndDuplicateText(orderItem.toDistance);
            infoView.setPriceText(orderItem.payPrice);
            priceView.setVisibility(View.GONE);
        }
        else {
            passengerItemView.setVisibility(View.GONE);
            passengerCarpoolItemView.setVisibility(View.VISIBLE);

            // A group should hold at least two orders; a smaller count is only logged and the loop
            // still runs with it, so a count of 0 draws no cards. The loop reads orderGroup at
            // indexes 0 to count - 1.
            int count = orderItem.getOrderGroupCount();
            if (count < 2) {
                LogUtils2.error("BtsMineDriverOrderListAdapter", "get order group count illegal： " + count);
            }

            // Drops cards left from an earlier bind of this recycled holder before new ones are
            // added.
            passengerInfoViewGroup.removeAllViews();
            int height = ScreenUtils.dp2px(90);
            int margin = ScreenUtils.dp2px(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.leftMargin = margin;
            params.rightMargin = margin;

            // Each card is inflated with attachToRoot false and then added explicitly.
            for (int i = 0; i < count; i++) {
                final View viewContainer = LayoutInflater.from(fragment.getContext()).inflate(R.layout.bts_order_passenger_carpool_item_container, passengerInfoViewGroup, false);
                passengerInfoViewGroup.addView(viewContainer);
                final BtsListOrderPassengerInfoView passengerInfoView = (BtsListOrderPassengerInfoView) viewContainer
                        .findViewById(R.id.bts_passenger_info_view);
                // Held in a final local so this card's listeners capture its own order rather than
                // the loop's last one.
                final BtsOrderInfoListItem groupItem = orderItem.orderGroup.get(i);

                passengerInfoView.showTopView();
                passengerInfoView.showBottomView();

                OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_d_x_lst_head_ck")
                        .putParam("order_id", groupItem.getOrderIdForDetail())
                        .putParam("route_id", "")
                        .putParam("user_id", groupItem.userInfo.userId)
                        .putParam("from", getPageSource());
                passengerInfoView.setAvatarWithClick(groupItem.userInfo.userId, groupItem.userInfo.headImgUrl, groupItem.userInfo.headMaskUrl, builder, "");
                passengerInfoView.setName(groupItem.userInfo.nickName);
                passengerInfoView.setIconList(groupItem.userInfo.iconList);
                // Cards put the departure time in the description slot and show the from and to
                // names via setAddress, unlike the single row, which uses the rich message.
                passengerInfoView.setDescribe(groupItem.departureTime);
                passengerInfoView.setStatus(groupItem.statusTxt, groupItem.statusColor, 0);
                passengerInfoView.setAddress(groupItem.routeInfo.fromName, groupItem.routeInfo.toName);

                viewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetail(groupItem);
                    }
                });
                // A long press on a card offers deletion of that grouped order, but the popup is
                // anchored at the whole row and uses the group's endIndex as position.
                viewContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showDeletePopup(endIndex, itemView, groupItem);
                        return true;
                    }
                });
            }
            ((TextView) itemView.findViewById(R.id.bts_view_group_desc)).setText(ResourceStrings.getString2(R.string.bts_carpool_view_group_desc));
            // setPriceText hides this text view when the group's payPrice is empty.
            setPriceText((TextView) itemView.findViewById(R.id.bts_order_carpool_price_txt), orderItem.payPrice);
        }
        // The row-level handlers act on the group order in the carpool case and on the single
        // order otherwise; taps that land on a card go to the card's own listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(orderItem);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press so no click fires after it.
                showDeletePopup(endIndex, itemView, orderItem);
                return true;
            }
        });
    }

    /**
     * Reported as the "from" value in the tracking events below.
     */
    private int getPageSource() {
        return 5;
    }

    /**
     * Appends a space and the currency unit string to the price and styles only the unit with the
     * bts_cm_666666 color and the 12 dip size. Example: "25" becomes "25 " plus the unit, with
     * start 3 and end at the new length. Null or empty text hides the view.
     */
    public void setPriceText(TextView priceText, String text) {
        if (!TextUtils.isEmpty(text)) {
            priceText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.append(" ");
            int start = builder.length();
            builder.append(ResourceStrings.getString2(R.string.bts_common_yuan));
            int end = builder.length();
            // SPAN_EXCLUSIVE_INCLUSIVE makes text appended after the unit take the same styling.
            builder.setSpan(new ForegroundColorSpan(getColorById(R.color.bts_cm_666666)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getDimensionPixels(R.dimen.dimen_12_dip)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            priceText.setText(builder);
        }
        else {
            priceText.setVisibility(View.GONE);
        }
    }

    /**
     * Both resource helpers read through the fragment's context, so the fragment must be set
     * before setPriceText runs.
     */
    private int getColorById(int resId) {
        return ResourcesHelper.getColor(fragment.getContext(), resId);
    }

    private int getDimensionPixels(int resId) {
        return ResourcesHelper.getDimensionPixelSize(fragment.getContext(), resId);
    }

    /**
     * Records the order on the fragment, sends the detail-entry event with ck_point 1, and starts
     * the detail page when a DetailListener service is registered; a null order only updates the
     * fragment.
     */
    private void openOrderDetail(BtsOrderInfoListItem orderItem) {
        if (fragment != null) {
            fragment.setOrderItem(orderItem);
            if (orderItem != null) {
                OmegaTracker.createEventBuilder("beat_d_x_detil_in_ck")
                        .putParam("route_id", "")
                        .putParam("order_id", orderItem.getOrderIdForDetail())
                        .putParam("ck_point", 1)
                        .putParam("from", getPageSource())
                        .send();

                String orderId = orderItem.getOrderIdForDetail();
                String routeId = "";
                // A missing routeInfo or a route ID of "0" is sent as an empty route ID; any other
                // value passes through, so "0" becomes "" while "123" stays "123".
                if (orderItem.routeInfo != null && !TextUtils.equals(orderItem.routeInfo.routeId, "0")) {
                    routeId = orderItem.routeInfo.routeId;
                }
                DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
                if (null != detailListener) {
                    detailListener.createFragmentBuilder(fragment).setRole(2)
                            .setOrderId(orderId)
                            .setRouteId(routeId)
                            .setCarpoolId(orderItem.carpoolId)
                            .setFrom(5)
                            .setMatchType(orderItem.matchType)
                            .setIsoCode(orderItem.getIsoCode())
                            .start();
                }
            }
        }
    }

    /**
     * Shows a small delete button as a popup near the long-pressed view. The button is a bare View
     * whose only content is its background drawable; tapping it dismisses the popup and starts the
     * confirm flow.
     */
    public void showDeletePopup(final int position, View view, final BtsOrderInfoListItem orderItem) {
        if (fragment != null) {
            final View deleteBtn = new View(fragment.getActivity());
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
            // threshold is the list's top edge in window coordinates. If the view's top plus 11 dp
            // lies above it, the view is partly scrolled above the list, so the button goes near
            // the view's bottom with the downward icon; otherwise it sits over the view's top.
            // Example with dp2px(1) as 2 px: a view at y 500 gives y = 500 + 104 - 80 = 524.
            int threshold = locationView[1];
            if (location[1] + ScreenUtils.dp2px(11) < threshold) {
                y = location[1] + view.getMeasuredHeight() - ScreenUtils.dp2px(42);
                deleteBtn.setBackgroundResource(R.drawable.bts_order_delete_icon_down);
            }
            else {
                y = location[1] + ScreenUtils.dp2px(52) - height;
                deleteBtn.setBackgroundResource(R.drawable.bts_order_delete_icon);
            }
            // With a background drawable set, together with focusable and outside-touchable, a
            // touch outside the popup dismisses it on older platform versions too.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // Centred horizontally, y pixels below the top of the RecyclerView's window.
            popup.showAtLocation(recyclerView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);
        }
    }

    /**
     * Returns quietly without an order, fragment or store. An order that cannot be deleted only
     * gets the store's delMessage as a toast; otherwise a confirm dialog appears, and only its
     * positive button deletes, using the order's delete ID rather than its detail ID.
     */
    public void confirmDeleteOrder(final int position, final BtsOrderInfoListItem orderItem) {
        if (orderItem == null) {
            return;
        }

        if (fragment == null) {
            return;
        }

        if (store == null) {
            return;
        }

        boolean canDelete = orderItem.canDelete;
        String delMessage = store.delMessage;

        if (!canDelete) {
            ToastUtil.show(fragment.getActivity(), delMessage);
        }
        else {
            // The dialog is shown under the tag "delete_order".
            BtsDialogFactory.showTwoButtonDialog(fragment.getActivity(), ResourceStrings.getString2(R.string.bts_delete_order_confirm),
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
     * Expects the store to be set, which confirmDeleteOrder checks before it gets here.
     */
    public void deleteOrder(final int position, String orderId) {
        store.deleteOrder(position, orderId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // A late response is dropped once the fragment has no activity or the activity is
                // no longer valid. The activity must be a BtsMineOrderListActivity for the cast to
                // succeed.
                if (fragment != null && fragment.getActivity() != null) {
                    BtsMineOrderListActivity activity = (BtsMineOrderListActivity) fragment.getActivity();
                    if (!activity.isActivityValid()) {
                        return;
                    }
                    // The whole list is reloaded from the store instead of removing one row, then
                    // a "delete_order" event with an empty payload tells other subscribers.
                    adapter.setItems(store.getDriverItems());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post("", "delete_order");
                }
            }

            @Override
            public void onError(int errno, String msg) {
                if (fragment != null && fragment.getActivity() != null) {
                    // The server message is shown as is in a long error toast.
                    ToastHelper.showLongError(fragment.getActivity(), msg);
                }
            }
        });
    }
}
