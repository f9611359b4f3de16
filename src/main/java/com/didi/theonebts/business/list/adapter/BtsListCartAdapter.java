/*
 * ListView-style adapter for cart cards. Each row shows the other user's avatar, gender line, and
 * chat and call buttons, along with the trip's time, pickup name, price and tags. Rows are
 * recycled through a holder kept in the view tag, so every bind has to reset what the previous
 * card set. Taps go through one listener class whose type code picks the action: open trip detail,
 * start an in-app chat, place a call, or open the user's route page, with tracking events reported
 * for the chat and call taps.
 */
package com.didi.theonebts.business.list.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.galrotra.common.numsecurity.NumSecurityCallHelper;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtsListCartAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so the row count and rows follow later changes to this list once the
     * adapter is notified.
     */
    private List<BtsListCardItem> cardItems;

    public BtsListCartAdapter(Context ctx, List<BtsListCardItem> items) {
        context = ctx;
        cardItems = items;
    }
    @Override
    public int getCount() {
        return cardItems.size();
    }

    public BtsListCardItem getItemAt(int position) {
        return cardItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever cards are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartItemViewHolder viewHolder;
        final BtsListCardItem item = getItemAt(position);
        // Views are inflated and looked up only when no recycled row is given; the holder is
        // stored with setTag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new CartItemViewHolder();
            convertView = View.inflate(context, R.layout.bts_cart_item_view, null);
            viewHolder.rootLayout = (ViewGroup) convertView.findViewById(R.id.bts_cart_item_root);
            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.bts_cart_item_head_icon);
            viewHolder.imButton = (ImageView) convertView.findViewById(R.id.bts_cart_item_im);
            viewHolder.phoneButton = (ImageView) convertView.findViewById(R.id.bts_cart_item_phone);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.bts_cart_item_time);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.bts_cart_item_address);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.bts_cart_item_price);
            viewHolder.numsLayout = (BtsSingleLineLayout) convertView.findViewById(R.id.bts_cart_item_nums);
            viewHolder.genderText = (TextView) convertView.findViewById(R.id.bts_cart_item_gender);
            viewHolder.tagLayout = (BtsSingleLineLayout) convertView.findViewById(R.id.bts_cart_item_tag);

            // The "go" label does not depend on the card, so it is set once when the row is
            // inflated.
            final TextView goTv = (TextView) convertView.findViewById(R.id.bts_go);
            goTv.setText(ResourceStrings.getString(R.string.bts_go));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CartItemViewHolder) convertView.getTag();
        }

        if (item.userInfo != null) {
            // The selected state mirrors whether chat or call is allowed; with the selector
            // drawables set below, allowed buttons show the original icon and others show the grey
            // tint.
            viewHolder.imButton.setSelected(item.userInfo.canIm);
            viewHolder.phoneButton.setSelected(item.userInfo.canCall);

            ImageUtils.loadImage(item.userInfo.headImgUrl, viewHolder.headIcon);
            viewHolder.headIcon.setOnClickListener(new CartItemClickListener(context, item, CartItemClickListener.TYPE_HEADICON));

            // isFemale returns a nullable Boolean; the null check must come first, because
            // unboxing null in the next condition would throw.
            if (item.userInfo.isFemale() == null) {
                viewHolder.genderText.setText(ResourceStrings.getString(R.string.bts_take_it));
            } else if (item.userInfo.isFemale()) {
                viewHolder.genderText.setText(ResourceStrings.getString(R.string.bts_take_female));
            } else {
                viewHolder.genderText.setText(ResourceStrings.getString(R.string.bts_take_male));
            }
            // New selector drawables are built on every bind, not only on inflate.
            viewHolder.imButton.setImageDrawable(createCheckDrawable(R.drawable.bts_cm_order_im_enable));
            viewHolder.phoneButton.setImageDrawable(createCheckDrawable(R.drawable.bts_cm_order_phone_enable));
            // Listeners are cleared when the action is not allowed, so a recycled row cannot keep
            // the previous card's listener.
            if (item.userInfo.canIm) {
                viewHolder.imButton.setOnClickListener(new CartItemClickListener(context, item, CartItemClickListener.TYPE_IM));
            } else {
                viewHolder.imButton.setOnClickListener(null);
            }
            if (item.userInfo.canCall) {
                viewHolder.phoneButton.setOnClickListener(new CartItemClickListener(context, item, CartItemClickListener.TYPE_PHONE));
            } else {
                viewHolder.phoneButton.setOnClickListener(null);
            }
        } else {
            // With no user info the avatar, gender text and button listeners are cleared so a
            // recycled row does not show or act for the previous user.
            viewHolder.headIcon.setImageDrawable(null);
            viewHolder.headIcon.setOnClickListener(null);
            viewHolder.genderText.setText(null);
            viewHolder.imButton.setOnClickListener(null);
            viewHolder.phoneButton.setOnClickListener(null);
        }

        if (item.tripInfo != null) {
            viewHolder.timeText.setText(item.tripInfo.textSetupTime);
            viewHolder.addressText.setText(item.tripInfo.fromName);
            // A missing rich price clears the text instead of leaving the previous card's price.
            if (item.tripInfo.richPrice != null) {
                viewHolder.priceText.setText(new RichInfoText(item.tripInfo.richPrice));
            } else {
                viewHolder.priceText.setText(null);
            }
            viewHolder.numsLayout.setTags(item.tripInfo.tripDesc);
            viewHolder.tagLayout.setTags(item.tripInfo.tripTag);
        }

        // The row click is set on every bind so it always points at the current card.
        viewHolder.rootLayout.setOnClickListener(new CartItemClickListener(context, item, CartItemClickListener.TYPE_TRIP));

        return convertView;
    }

    /**
     * Selector whose selected state shows the drawable as given and whose default state shows the
     * same drawable tinted with the bts_cm_cccccc color, so setSelected switches between the two.
     */
    private StateListDrawable createCheckDrawable(@DrawableRes int resId) {
        return new SelectorBuilder(context)
                .setSelectedRes(resId)
                .setDefault(BtsUtils.getTintedDrawable(context, resId, R.color.bts_cm_cccccc))
                .getStateDrawable();
    }

    /**
     * Caches a row's child views so a recycled row does not search for them again.
     */
    static class CartItemViewHolder {
        ViewGroup rootLayout;
        ImageView headIcon;
        ImageView imButton;
        ImageView phoneButton;
        TextView timeText;
        TextView addressText;
        TextView priceText;
        BtsSingleLineLayout numsLayout;
        TextView genderText, extraText;
        BtsSingleLineLayout tagLayout;
    }


    /**
     * One click listener for every tappable part of a row; the card and the type code are fixed
     * when the listener is created during bind.
     */
    private static class CartItemClickListener extends SafeClickListener {
        static final int TYPE_TRIP = 0;
        static final int TYPE_IM = 1;
        static final int TYPE_PHONE = 2;
        static final int TYPE_HEADICON = 3;

        private Context context;
        private BtsListCardItem item;
        private int clickType;

        public CartItemClickListener(Context context, BtsListCardItem item, int type) {
            this.context = context;
            this.item = item;
            this.clickType = type;
        }

        @Override
        public void onSafeClick(View v) {
            // A listener created with a null card does nothing on click.
            if (item == null) {
                return;
            }
            switch (clickType) {
                case TYPE_TRIP: {
                    openTripDetail(context, item);
                    break;
                }
                // The chat only starts when user info exists, but the tracking event is reported
                // either way.
                case TYPE_IM: {
                    if (item.userInfo != null) {
                        IMChatLauncher.startChat(context, item.userInfo.userId,
                                item.getOrderId(), item.getRouteIdForCart(),
                                item.sceneMsg, item.userInfo.imSrt, 1);
                    }
                    OmegaTracker.createEventBuilder("beat_d_nova_lst_im_ck")
                            .add("route_id", item.getRouteIdForCart())
                            .add("order_id", item.getOrderId())
                            .report();
                    break;
                }
                // The call only starts when user info exists; the tracking event below is still
                // reported without it.
                case TYPE_PHONE: {
                    if (item.userInfo != null) {
                        NumSecurityCallHelper.makeCall(context, null, item.userInfo.nickName, item.userInfo.headImgUrl,
                                1,
                                item.userInfo.userId,
                                item.getIsoCode(), true);
                    }
                    OmegaTracker.createEventBuilder("beat_d_nova_lst_tel_ck")
                            .add("route_id", item.getRouteIdForCart())
                            .add("order_id", item.getOrderId())
                            .report();
                    break;
                }
                case TYPE_HEADICON: {
                    if (item.userInfo != null) {
                        // The route service may not be registered; in that case the tap on the
                        // avatar does nothing.
                        RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
                        if (routeApiService != null) {
                            routeApiService.startRouteOrderWithSource(context, item.userInfo.userId,
                                    8, 10, item.sceneMsg);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Reports the trip-click event with route id, order id and source, then opens the detail
         * page if a DetailListener service is registered; a card without orderInfo uses an empty
         * order id in both places.
         */
        private void openTripDetail(Context context, BtsListCardItem item) {
            Map<String, Object> params = new HashMap<>();
            params.put("route_id", item.getRouteId());
            params.put("order_id", item.orderInfo == null ? "" : item.orderInfo.orderId);
            params.put("from", 8);
            OmegaTracker.forwardEvent("beat_d_nova_cart_trip_ck", params);
            DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
            if (detailListener != null) {
                detailListener.createBuilder(context)
                        .setOrderType(2)
                        .setOrderId(item.orderInfo == null ? "" : item.orderInfo.orderId)
                        .setFrom(48)
                        .setIsoCode(item.getIsoCode())
                        .start();
            }

        }
    }
}
