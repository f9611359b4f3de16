package com.didi.carmate.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.carmate.list.R;

/**
 * The binding of the layout spr_list_psg_order_title_bar (what the data binding compiler makes of
 * it): the bar and its title and arrow views by id.
 */
public class SprListPsgOrderTitleBarBinding extends ViewDataBinding {
    public final View titleBar;
    public final TextView btsListRouteBarTitle;
    public final ImageView btsListRouteBarTitleArrow;

    private SprListPsgOrderTitleBarBinding(View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        btsListRouteBarTitle = root.findViewById(R.id.bts_list_route_bar_title);
        btsListRouteBarTitleArrow = root.findViewById(R.id.bts_list_route_bar_title_arrow);
    }

    public static SprListPsgOrderTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.spr_list_psg_order_title_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new SprListPsgOrderTitleBarBinding(view);
    }
}
