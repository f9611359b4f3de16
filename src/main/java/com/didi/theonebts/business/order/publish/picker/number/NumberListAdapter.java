/*
 * Adapter that supplies the rows of a number picker list, one per integer in the given list. Each
 * row shows its value through a string resource template and takes a highlight color when the
 * value equals the preselected one, or a neutral color otherwise. Rows are recycled, and the
 * holder kept in each view's tag saves repeat lookups.
 */
package com.didi.theonebts.business.order.publish.picker.number;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.publish.R;

import java.util.List;

/**
 * 数字Picker适配器
 */
public class NumberListAdapter extends BaseAdapter {

    /**
     * Used both to inflate row layouts and to resolve text colors.
     */
    private Context context;
    private List<Integer> items;
    /**
     * String resource id filled with each value through ResourceStrings.getFormattedString.
     */
    private int formatResId;
    /**
     * Compared by equality with every item, so when no item equals it no row is highlighted.
     */
    private int selectedValue;

    /**
     * 构造NumberListAdapter
     * @param context           Context
     * @param items             数据数组
     * @param selectedValue     默认选择值
     * @param formatId          格式化模板Id
     */
    /*package*/ NumberListAdapter(Context context, List<Integer> items, int selectedValue, int formatId) {
        super();
        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
        this.formatResId = formatId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bts_publish_number_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.bts_number_textview);
            // Keeping the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Auto-unboxing, so a null element in the list throws NullPointerException here.
        int value = items.get(position);
        holder.textView.setText(ResourceStrings.getFormattedString(formatResId, value));
        // Both branches set a color because a recycled row still carries the color of the value it
        // showed before.
        if (value == selectedValue) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.bts_cm_fc9153));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.bts_cm_666666));
        }
        if (items.indexOf(value) == -1) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.bts_cm_cccccc));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
