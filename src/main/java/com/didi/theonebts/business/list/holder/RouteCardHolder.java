/*
 * Binds a brief route card by passing each item straight to the one custom route view found in the
 * layout.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.CardBriefItem;
import com.didi.theonebts.business.list.view.BtsCustomListItemView;

public class RouteCardHolder extends OriginHolder<CardBriefItem, Void> {

    BtsCustomListItemView routeItemView;

    /**
     * Passes data through unchecked, so a null item reaches setData as null.
     */
    @Override
    public void bindView(@Nullable CardBriefItem data, View view) {
        routeItemView.setData(data);
    }

    public RouteCardHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        routeItemView = (BtsCustomListItemView) itemView.findViewById(R.id.bts_route_item_view);
    }

}
