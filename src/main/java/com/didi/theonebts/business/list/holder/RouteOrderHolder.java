/*
 * Wraps the route order list item view: bindView passes each card detail item, even a null one,
 * straight to that view's setData.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.view.BtsRouteOrderListItemView;

/**
 * 路线订单 holder
 */
public class RouteOrderHolder extends OriginHolder<CardDetailItem, Void> {
    /**
     * Set after the superclass constructor runs, so the layout passed in must contain
     * bts_route_item_view.
     */
    BtsRouteOrderListItemView routeItemView = (BtsRouteOrderListItemView) itemView.findViewById(R.id.bts_route_item_view);

    public RouteOrderHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    @Override
    public void bindView(@Nullable CardDetailItem data, View view) {
        routeItemView.setData(data);
    }
}
