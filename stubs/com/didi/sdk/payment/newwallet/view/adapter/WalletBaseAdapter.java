/*
 * Stand-in for the payment SDK's wallet list adapter base: one row a module, its header (name and
 * description, a tap opens the module's link) over its sub items (name, sub name and value, a tap
 * opens the item's link). Subclasses choose whether the header shows.
 */
package com.didi.sdk.payment.newwallet.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.payment.newwallet.entity.WalletListItem;
import com.didi.sdk.payment.newwallet.entity.WalletListSubItem;

import java.util.ArrayList;

public abstract class WalletBaseAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSubItemClickListener {
        void onSubItemClick(int position, int subPosition);
    }

    protected final Activity activity;
    protected final ArrayList<WalletListItem> items;
    protected final OnItemClickListener itemClickListener;
    protected final OnSubItemClickListener subItemClickListener;

    public WalletBaseAdapter(Activity activity, ArrayList<WalletListItem> items,
                             OnItemClickListener itemClickListener, OnSubItemClickListener subItemClickListener) {
        this.activity = activity;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.subItemClickListener = subItemClickListener;
    }

    /** Whether a module's header row shows above its items. */
    protected abstract boolean showsHeader();

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WalletListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout module = new LinearLayout(activity);
        module.setOrientation(LinearLayout.VERTICAL);
        module.setBackgroundColor(Color.WHITE);
        module.setPadding(0, 0, 0, dp(8));
        WalletListItem item = getItem(position);
        if (showsHeader() && !TextUtils.isEmpty(item.moduleName)) {
            View header = row(item.moduleName, null, item.moduleDesc, true);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            module.addView(header);
        }
        if (item.moduleItems != null) {
            for (int i = 0; i < item.moduleItems.size(); i++) {
                final int subPosition = i;
                WalletListSubItem sub = item.moduleItems.get(i);
                View row = row(sub.name, sub.subName, sub.value != null ? sub.value.text : null, false);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (subItemClickListener != null) {
                            subItemClickListener.onSubItemClick(position, subPosition);
                        }
                    }
                });
                module.addView(row);
            }
        }
        return module;
    }

    private View row(String name, String subName, String value, boolean header) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        LinearLayout left = new LinearLayout(activity);
        left.setOrientation(LinearLayout.VERTICAL);
        left.addView(text(name, header ? 16 : 15, 0xFF333333));
        if (!TextUtils.isEmpty(subName)) {
            left.addView(text(subName, 12, 0xFF999999));
        }
        row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(value)) {
            row.addView(text(value, 14, header ? 0xFF999999 : 0xFFFC9153));
        }
        return row;
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
