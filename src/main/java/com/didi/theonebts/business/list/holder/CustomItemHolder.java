/*
 * Shows one brief card row. The constructor inflates the custom driver list item layout through
 * BaseViewHolder and caches its route item view, and onBind hands the bound item to that view.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.CardBriefItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.view.BtsCustomListItemView;

public class CustomItemHolder extends BaseViewHolder {

    BtsCustomListItemView routeItemView;

    public CustomItemHolder(ViewGroup parent) {
        super(parent, R.layout.bts_driver_list_custom_item);

        routeItemView = (BtsCustomListItemView) itemView.findViewById(R.id.bts_route_item_view);
    }

    @Override
    protected void onBind(ListItem data) {
        // The cast requires the adapter to bind only CardBriefItem to this holder; any other
        // ListItem throws ClassCastException here.
        CardBriefItem cardBriefItem = (CardBriefItem) data;
        routeItemView.setData(cardBriefItem);
    }
}
