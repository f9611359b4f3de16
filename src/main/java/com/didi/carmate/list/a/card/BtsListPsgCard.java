/*
 * Models a driver trip card in the passenger's waiting list and binds it. The nickname, route,
 * departure time and display price go into four text views, and a tap hands the bound card to the
 * holder's Listener.
 */
package com.didi.carmate.list.a.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgItemInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 乘客等待列表中的车主行程卡片
 */
public class BtsListPsgCard implements ListItemModel {

    public BtsListAPsgItemInfo itemInfo;
    public BtsUserAliInfo userAliInfo;
    public String pageName;

    public BtsListPsgCard(BtsListAPsgItemInfo itemInfo, BtsUserAliInfo userAliInfo, String pageName) {
        this.itemInfo = itemInfo;
        this.userAliInfo = userAliInfo;
        this.pageName = pageName;
    }

    @Override
    public int getType() {
        return 2;
    }

    public interface Listener {
        void onCardClick(BtsListPsgCard card);
    }

    /**
     * 车主昵称、起终点、出发时间与价格
     */
    public static class Holder extends SolidViewHolder<BtsListPsgCard, Listener> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(final BtsListPsgCard card, View itemView) {
            // itemInfo must be non-null. A null tripInfo clears the route, time and price instead
            // of failing.
            BtsListTripInfo trip = card.itemInfo.tripInfo;
            TextView name = findView(ListResources.Ids.bts_list_psg_card_name);
            // When there is no userInfo, the name is cleared, so the nickname from an earlier bind
            // does not remain.
            name.setText(card.itemInfo.userInfo != null ? card.itemInfo.userInfo.nickName : null);
            TextView route = findView(ListResources.Ids.bts_list_psg_card_route);
            // For fromName A and toName B, the route reads "A → B". TextUtils.concat keeps any
            // spans the names carry.
            route.setText(trip == null ? null : TextUtils.concat(trip.fromName, " → ", trip.toName));
            TextView time = findView(ListResources.Ids.bts_list_psg_card_time);
            time.setText(trip == null ? null : trip.setUpTime);
            TextView price = findView(ListResources.Ids.bts_list_psg_card_price);
            // A trip without a price object also leaves the price text empty.
            price.setText(trip == null || trip.price == null ? null : trip.price.displayPrice);
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The card passed on is the one captured at this bind. With no listener set, a
                    // tap does nothing.
                    if (getListener() != null) {
                        getListener().onCardClick(card);
                    }
                }
            });
        }
    }
}
