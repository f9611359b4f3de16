/*
 * Binds a trial-list order card with the shared DrvItemViewHolder.bindInfo. It reports the card as
 * shown on every bind, and it reports a whole-card click with action type 4.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.a.item.CartItemViewModel;

/**
 * 车主试用列表的乘客订单卡片；卡片只有邀请一个动作（type 4）
 */
public class ADrvItemVHolder extends SolidViewHolder<CartItemViewModel, ADrvItemVHolder.Listener> {

    public ADrvItemVHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final CartItemViewModel data, View itemView) {
        DrvItemViewHolder.bindInfo(itemView, data);
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener and the adapter position are read at click time, not bind time. A
                // listener set after binding, and any moves of the item since then, are therefore
                // taken into account.
                if (getListener() != null) {
                    getListener().onActionClick(getAdapterPosition(), data, 4);
                }
            }
        });
        if (getListener() != null) {
            getListener().onMarketItemShown(getAdapterPosition(), data);
        }
    }

    public interface Listener {
        void onActionClick(int position, CartItemViewModel itemInfo, int type);

        void onMarketItemShown(int position, CartItemViewModel itemInfo);
    }
}
