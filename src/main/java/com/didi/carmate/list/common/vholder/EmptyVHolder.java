/*
 * Binds an EmptyTipsItem into the empty-list layout by writing its rich tips into the title text
 * view.
 */
package com.didi.carmate.list.common.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.item.EmptyTipsItem;

/**
 * 列表无数据：提示文案
 */
public class EmptyVHolder extends SolidViewHolder<EmptyTipsItem, Object> {

    public EmptyVHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_empty_vholder);
    }

    @Override
    public void onBindData(EmptyTipsItem data, View itemView) {
        // With null tips the title is not touched, so a recycled view keeps whatever text an
        // earlier binding left.
        if (data.tips != null) {
            data.tips.bindView((TextView) findView(R.id.bts_list_empty_title));
        }
    }
}
