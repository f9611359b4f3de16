/*
 * Supplies tag views to a McFlowTagLayout from an internal list of McTagInfo, showing each tag's
 * display text, and tells the layout which position starts out selected. Tags are appended or
 * replaced through addTags and replaceTags, and each of those notifies observers exactly once.
 */
package com.didi.theonebts.minecraft.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.produce.ui.widget.McFlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class McTagAdapter extends BaseAdapter implements McFlowTagLayout.TagSelectionProvider {
    private final Context context;
    private final List<McTagInfo> tags;

    public McTagAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Inflates a fresh view on every call, without reusing convertView or attaching it to
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.mc_val_tag_item, null);
        TextView tvTagShowText = (TextView) view.findViewById(R.id.mc_tv_tag);
        McTagInfo tag = tags.get(position);
        tvTagShowText.setText(tag.getValTagShow());
        return view;
    }

    public void addTags(List<McTagInfo> tags) {
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    public void replaceTags(List<McTagInfo> tags) {
        this.tags.clear();
        addTags(tags);
    }

    /**
     * Defaults to 0, so the first tag is preselected until selectIndex is called; selectIndex does
     * not notify observers, so the change shows only when the views are next rebuilt.
     */
    private int selectedIndex = 0;

    public void selectIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public boolean isPreselected(int position) {
        return position == selectedIndex;
    }
}
