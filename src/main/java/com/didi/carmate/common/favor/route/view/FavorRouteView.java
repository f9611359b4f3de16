/*
 * View holder for one favorite-route row. The constructor finds the row's views and forwards taps
 * to the listener with the adapter position. onBindData fills in the names, the station count and
 * the selection icon from a FavorRouteBean. The bean's type alone decides whether the select icon
 * shows and which image it uses.
 */
package com.didi.carmate.common.favor.route.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.favor.route.model.FavorRouteBean;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;

/**
 * 常用路线的一行：起终点、途经站点数，管理模式下左侧显示选择状态。
 */
public class FavorRouteView extends SolidViewHolder<FavorRouteBean, FavorRouteView.OnRouteClickListener> {

    /** 点击某一行，position 为该行在列表中的位置 */
    public interface OnRouteClickListener {
        void onClick(int position);
    }

    private final ImageView selectView;
    private final TextView fromView;
    private final TextView toView;
    private final TextView stationView;

    public FavorRouteView(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        selectView = findView(R.id.bts_favor_route_select);
        fromView = findView(R.id.bts_favor_route_from);
        toView = findView(R.id.bts_favor_route_to);
        stationView = findView(R.id.bts_favor_route_station);
        // The position is read when the tap happens, not when the row is bound, so the listener
        // gets the row's current place in the adapter.
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                int position = getAdapterPosition();
                // A tap is dropped when there is no listener or when the position is negative,
                // meaning the row has no adapter position at that moment.
                if (getListener() != null && position >= 0) {
                    getListener().onClick(position);
                }
            }
        });
    }

    @Override
    public void onBindData(FavorRouteBean data, View itemView) {
        // A null bean or a null route returns early and leaves the views as they were.
        BtsHomeFavorRoute route = data == null ? null : data.routeInfo;
        if (route == null) {
            return;
        }
        // Display names win over raw names; for example, an empty display name falls back to
        // getFromName().
        fromView.setText(pick(route.getFromNameDisplay(), route.getFromName()));
        toView.setText(pick(route.getToNameDisplay(), route.getToName()));
        // An empty station count hides the line; otherwise the count is formatted into the
        // bts_drv_favor_route_station_num string.
        if (TextUtils.isEmpty(route.getStationNum())) {
            stationView.setVisibility(View.GONE);
        } else {
            stationView.setVisibility(View.VISIBLE);
            stationView.setText(itemView.getContext().getString(R.string.bts_drv_favor_route_station_num,
                    route.getStationNum()));
        }
        // TYPE_SELECTABLE shows the unchecked image and TYPE_SELECTED the checked one; TYPE_NORMAL
        // or any other value hides the icon.
        switch (data.type) {
            case FavorRouteBean.TYPE_SELECTABLE:
                selectView.setVisibility(View.VISIBLE);
                selectView.setImageResource(R.drawable.bts_drv_favor_route_unchecked);
                break;
            case FavorRouteBean.TYPE_SELECTED:
                selectView.setVisibility(View.VISIBLE);
                selectView.setImageResource(R.drawable.bts_drv_favor_route_checked);
                break;
            default:
                selectView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns display unless it is null or empty, in which case it returns name, which may itself
     * be null.
     */
    private static String pick(String display, String name) {
        return TextUtils.isEmpty(display) ? name : display;
    }
}
