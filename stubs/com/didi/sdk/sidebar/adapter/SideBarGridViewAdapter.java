/*
 * Stand-in for the side-bar SDK's grid adapter (com.didi.sdk.sidebar.adapter): one cell a
 * configured entrance (name, a placeholder icon, its red point while unclicked). The app's layout
 * v_side_bar_grid_item gives the cell.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;

import java.util.List;

public class SideBarGridViewAdapter extends BaseAdapter {

    private final Context context;
    private List<SideBarEntranceItem> entrance;

    public SideBarGridViewAdapter(Context context) {
        this.context = context;
    }

    public List<SideBarEntranceItem> getEntrance() {
        return entrance;
    }

    public void setEntrance(List<SideBarEntranceItem> entrance) {
        this.entrance = entrance;
    }

    @Override
    public int getCount() {
        return entrance == null ? 0 : entrance.size();
    }

    @Override
    public SideBarEntranceItem getItem(int position) {
        return entrance == null || position < 0 || position >= entrance.size() ? null : entrance.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.v_side_bar_grid_item, parent, false);
        SideBarEntranceItem item = getItem(position);
        ((TextView) view.findViewById(R.id.s_tv_name)).setText(item == null ? "" : item.getName());
        NewMsgAlert redDot = item == null ? null : item.getRedDot();
        view.findViewById(R.id.s_iv_red_point).setVisibility(
                redDot != null && redDot.getIsClicked() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
