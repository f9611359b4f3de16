/*
 * Gives typed access to the time and passenger-count views of a small row layout. inflate creates
 * the row, and the constructor looks up its four views by id.
 */
package com.didi.carmate.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.carmate.list.R;

/**
 * The binding of the layout spr_list_psg_order_info_time_num (what the data binding compiler makes
 * of it): the time and passenger-number rows with their icons.
 */
public class SprListPsgOrderInfoTimeNumBinding extends ViewDataBinding {
    public final ImageView routeBarTimeIcon;
    public final TextView btsListRouteBarTime;
    public final ImageView routeBarNumIcon;
    public final TextView btsListRouteBarNum;

    private SprListPsgOrderInfoTimeNumBinding(View root) {
        super(root);
        routeBarTimeIcon = root.findViewById(R.id.route_bar_time_icon);
        btsListRouteBarTime = root.findViewById(R.id.bts_list_route_bar_time);
        routeBarNumIcon = root.findViewById(R.id.route_bar_num_icon);
        btsListRouteBarNum = root.findViewById(R.id.bts_list_route_bar_num);
    }

    public static SprListPsgOrderInfoTimeNumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching builds the root's layout params for that parent. The
        // view is then added only when attachToParent is true and parent is non-null; otherwise
        // the caller adds the returned root.
        View view = inflater.inflate(R.layout.spr_list_psg_order_info_time_num, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new SprListPsgOrderInfoTimeNumBinding(view);
    }
}
