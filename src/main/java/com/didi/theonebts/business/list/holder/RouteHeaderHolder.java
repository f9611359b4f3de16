/*
 * Header for a driver's route list. The constructor inflates the header layout, looks up its
 * containers and the route info view, and configures that view once with a prefix image and role
 * 1. onBind fills the view from the RouteItem's route info: departure time, start and end names
 * with addresses, trip description, route id and take mode.
 */
package com.didi.theonebts.business.list.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.RouteItem;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;

public class RouteHeaderHolder extends BaseViewHolder {

    private ViewGroup headerContainer;

    private LinearLayout tipViewContainer;

    private LinearLayout guideContainer;

    private ImageView headerShadow;

    public ViewGroup container;

    private BtsListOrderInfoView routeInfoView;

    private BtsDialog dialog;

    private BtsAutoMatchAreaView autoMatchView;

    public RouteHeaderHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.bts_driver_common_route_header_view);

        // The field is typed ViewGroup but the lookup is cast to LinearLayout, so the layout must
        // keep a LinearLayout under this id or construction throws ClassCastException.
        headerContainer = (LinearLayout) itemView.findViewById(R.id.bts_header_container);
        tipViewContainer = (LinearLayout) itemView.findViewById(R.id.bts_tip_view_container);
        guideContainer = (LinearLayout) itemView.findViewById(R.id.bts_guide_container);
        headerShadow = (ImageView) itemView.findViewById(R.id.bts_header_shadow);

        routeInfoView = (BtsListOrderInfoView) itemView.findViewById(R.id.psg_route_info_view);

        // These settings do not depend on the item, so they are applied once per holder rather
        // than on every bind.
        routeInfoView.setPrefixImg(true);
        routeInfoView.setRole(1);

        autoMatchView = (BtsAutoMatchAreaView) itemView.findViewById(R.id.bts_common_route_auto_match_view);
    }

    @Override
    protected void onBind(ListItem data) {
        // The cast requires the adapter to bind only RouteItem to this holder.
        RouteItem item = (RouteItem) data;
        BtsOrderListRouteInfo routeInfo = item.routeInfo;
        // With a null routeInfo the view is hidden, since holders are recycled and it would still
        // hold the text from the previous bind.
        routeInfoView.setVisibility(routeInfo != null ? View.VISIBLE : View.GONE);
        if (routeInfo != null) {
            routeInfoView.setTimeText(routeInfo.departureTime);
            routeInfoView.setStartText(routeInfo.fromName, routeInfo.fromAddress);
            routeInfoView.setEndText(routeInfo.toName, routeInfo.toAddress);
            routeInfoView.setPriceText(routeInfo.tripDesc);
            routeInfoView.setRouteId(routeInfo.routeId);
            routeInfoView.setDriverTakeMode(routeInfo.modelType);
        }
    }

}
