/*
 * Shows one detailed route order card. The constructor inflates the driver list item layout and
 * caches its item view, and onBind hands the CardDetailItem to that view.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.view.BtsRouteOrderListItemView;

public class RouteItemHolder extends BaseViewHolder {

    BtsRouteOrderListItemView routeItemView;

    public RouteItemHolder(ViewGroup parent) {
        super(parent, R.layout.bts_driver_list_item);

        routeItemView = (BtsRouteOrderListItemView) itemView.findViewById(R.id.bts_route_item_view);
    }


    @Override
    protected void onBind(ListItem data) {
        // The adapter must bind only CardDetailItem here; any other ListItem type throws
        // ClassCastException.
        CardDetailItem cardDetailItem = (CardDetailItem) data;
        routeItemView.setData(cardDetailItem);
    }
}
