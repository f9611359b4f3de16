/*
 * Binds an order card inside the cart with the same DrvItemViewHolder.bindInfo as the list cards,
 * so viewed cards fade here too. It reports whole-card clicks with area 1 and sends a shown event
 * on every bind.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.a.item.CartItemViewModel;

/**
 * 购物车里的订单卡片（与列表卡片同一布局）
 */
public class CartItemHolder extends SolidViewHolder<CartItemViewModel, CartItemHolder.ItemListener> {

    public CartItemHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final CartItemViewModel data, View itemView) {
        DrvItemViewHolder.bindInfo(itemView, data);
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getListener() != null) {
                    // getAdapterPosition is read at click time, so it reflects any moves of the
                    // item since binding.
                    getListener().onItemClick(getAdapterPosition(), data, 1);
                }
            }
        });
        if (getListener() != null) {
            getListener().onItemShow(getAdapterPosition(), data);
        }
    }

    public interface ItemListener {
        void onItemClick(int position, CartItemViewModel item, int area);

        void onItemShow(int position, CartItemViewModel item);
    }
}
