/*
 * Binds a driver-list order card and keeps the bound model, so a later markViewed can flag it and
 * fade the card without rebinding. bindInfo is the static, package-visible filler that the cart
 * and trial-list holders also use. It sets nickname, route, time and price, and chooses faded or
 * full alpha from the model's viewed state. Clicks report clickOp 1, and each bind reports a shown
 * event.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.CartItemViewModel;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;

/**
 * 车主列表的订单卡片：乘客、起终点、出发时间、价格；看过的卡片变淡
 */
public class DrvItemViewHolder extends SolidViewHolder<CartItemViewModel, DrvItemViewHolder.OnItemListener> {

    /**
     * Last bound model. It is null until the first bind, and until then markViewed does nothing.
     */
    private CartItemViewModel model;

    public DrvItemViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final CartItemViewModel data, View itemView) {
        model = data;
        bindInfo(itemView, data);
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getListener() != null) {
                    getListener().onItemClick(getAdapterPosition(), data, 1);
                }
            }
        });
        if (getListener() != null) {
            getListener().onItemShown(getAdapterPosition(), data);
        }
    }

    public void markViewed() {
        if (model != null) {
            model.markViewed();
            // This is the same 0.6 alpha that bindInfo applies to viewed items, so a later rebind
            // keeps the card faded.
            itemView.setAlpha(0.6f);
        }
    }

    static void bindInfo(View itemView, CartItemViewModel data) {
        BtsListADrvItemInfo info = data.info;
        TextView name = itemView.findViewById(R.id.bts_list_drv_item_name);
        TextView route = itemView.findViewById(R.id.bts_list_drv_item_route);
        TextView time = itemView.findViewById(R.id.bts_list_drv_item_time);
        TextView price = itemView.findViewById(R.id.bts_list_drv_item_price);
        name.setText(info != null && info.userInfo != null ? info.userInfo.nickName : "");
        if (info != null && info.tripInfo != null) {
            route.setText(itemView.getContext().getString(R.string.bts_list_drv_item_route,
                    info.tripInfo.fromName, info.tripInfo.toName));
            time.setText(info.tripInfo.setUpTime);
            price.setText(info.tripInfo.price != null ? info.tripInfo.price.displayPrice : "");
        } else {
            route.setText("");
            time.setText("");
            price.setText("");
        }
        // Alpha is set on every bind, to 1 for unviewed items, which undoes any fade a recycled
        // holder still carries.
        itemView.setAlpha(data.isViewed() ? 0.6f : 1f);
    }

    public interface OnItemListener {
        void onItemClick(int position, CartItemViewModel model, int clickOp);

        void onItemShown(int position, CartItemViewModel model);
    }
}
