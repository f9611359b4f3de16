/*
 * List adapter that shows one text row per reason string, reusing rows through a holder stored in
 * the view tag and giving the first and last rows their own backgrounds.
 */
package com.sdk.address.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.address.R;

import java.util.List;

public class ReasonItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> reasons;

    /**
     * The list is stored as given, not copied, so later changes to it show after
     * notifyDataSetChanged; getCount needs it to be non-null.
     */
    public ReasonItemAdapter(Context context, @NonNull List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ReasonViewHolder holder;
        if (convertView == null) {
            //convertView对象就相当于一个试管。这里也就是第一次循环没有试管，就需要new一只
            holder = new ReasonViewHolder();
            // Inflated with a null parent, so the row root's XML layout parameters are not
            // applied; the holder is then bound by tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_item, null);
            holder.reasonText = (TextView) convertView.findViewById(R.id.reason);

            //使用setTag方法将ReasonViewHolder与这个convertView绑定在一起
            convertView.setTag(holder);

        } else {
            //获取与这个convertView绑定在一起的ReasonViewHolder（上面那行代码中绑定的）
            holder = (ReasonViewHolder) convertView.getTag();
        }

        holder.reasonText.setText(reasons.get(i));
        int backgroundId;
        // The first-row check comes first, so a single-item list gets the first-row background.
        // With two items, row 0 gets the first background and row 1 the last; every middle row is
        // white.
        if (i == 0){
           backgroundId = R.drawable.list_first_item;
        }else if (i == reasons.size() - 1){
            backgroundId = R.drawable.list_last_item;
        }else {
            backgroundId = R.color.white;
        }
        holder.reasonText.setBackgroundResource(backgroundId);

        return convertView;
    }


    static private class ReasonViewHolder {
        TextView reasonText;
    }
}
