/*
 * Stand-in for the side-bar SDK's renderer of the fixed entries (com.didi.sdk.sidebar.adapter):
 * the orders, wallet, settings and customer-service rows that the ISideBarCompact provider gives,
 * shown in the side bar's list; a click runs the row's command.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;

import java.util.ArrayList;
import java.util.List;

public class AbsSideBarRender extends BaseAdapter {

    private final AbsSideBar sideBar;
    private final Context context;
    private final List<SideBarItem> items = new ArrayList<>();

    public AbsSideBarRender(AbsSideBar sideBar, Context context) {
        this.sideBar = sideBar;
        this.context = context;
        ISidebarComponent component = ComponentLoadUtil.getComponent(ISidebarComponent.class);
        ISideBarCompact compact = component == null ? null : component.createSidebarCompact();
        if (compact != null) {
            items.add(compact.getOrder(context.getResources()));
            items.add(compact.getWallet(context.getResources()));
            items.add(compact.getSetting(context.getResources()));
            items.add(compact.getCustomService(context.getResources()));
        }
    }

    public AbsSideBar getSideBar() {
        return sideBar;
    }

    /** Shows the rows in the list and runs a row's command on its click. */
    public void render(ListView listView) {
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getItem(position).execute(context);
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SideBarItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        SideBarItem item = getItem(position);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setTextColor(0xFF333333);
        row.setCompoundDrawablePadding(pad);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        row.setText(item.getTitle());
        return row;
    }
}
