/*
 * Feeds a list of history entries to a list view as two row kinds: title rows (type 0) and item
 * rows (type 1), picked by each entry's item type value. Each kind inflates its own layout once
 * and keeps a holder in the view's tag, so recycled rows are refilled without new lookups. An item
 * row at the last position gets the bottom background, and other item rows get the middle one.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.didi.sdk.keyreport.R;

import java.util.List;

class ReportHistoryListAdapter extends BaseAdapter {
    private List<ReportedItemUnities.ListItem> data;
    private Activity activity;

    ReportHistoryListAdapter(Activity activity, List<ReportedItemUnities.ListItem> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover every value getItemViewType can return, here 0 and 1, or the list would
        // hand a view of one kind to the other kind's branch.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to BaseAdapter's default type 0, so it is drawn as a title row
        // that is never refreshed.
        ReportedItemUnities.ListItem item = data.get(position);
        if (null != item) {
            return item.getItemType().getValue();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItemViewType, which read data directly,
        // are not called.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == data) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ReportedItemUnities.ListItem item = data.get(position);
        LayoutInflater mInflater = LayoutInflater.from(activity);

        switch (getItemViewType(position)) {
            // The cast from the tag relies on the list keeping separate recycle pools per view
            // type, so a reused convertView here always carries a TitleHolder.
            case 0: {
                ReportedItemUnities.TitleHolder holder = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.reported_list_title, viewGroup, false);
                    holder = new ReportedItemUnities.TitleHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ReportedItemUnities.TitleHolder) convertView.getTag();
                }

                // When the entry is not an OrderContent, the row keeps whatever the reused view
                // last showed.
                if (item instanceof ReportedItemUnities.OrderContent) {
                    holder.refreshUI((ReportedItemUnities.OrderContent) item);
                }
            }
            break;
            case 1:
                ReportedItemUnities.ItemHolder holder = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.reported_list_item, viewGroup, false);
                    holder = new ReportedItemUnities.ItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ReportedItemUnities.ItemHolder) convertView.getTag();
                }

                // With 5 entries, position 4 gets the rounded bottom background. The background is
                // set on every bind because a recycled view may still hold the bottom one.
                if (position == data.size() - 1) {
                    // 在末尾添加底部圆弧background
                    convertView.setBackgroundResource(R.drawable.report_history_list_item_selector_bottom);
                } else {
                    convertView.setBackgroundResource(R.drawable.report_history_list_item_selector_middle);
                }

                if (item instanceof ReportedItemUnities.ItemContent) {
                    holder.refreshUI((ReportedItemUnities.ItemContent) item);
                }
                break;
        }

        return convertView;
    }

}
