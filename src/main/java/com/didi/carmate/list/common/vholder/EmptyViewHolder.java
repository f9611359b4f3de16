/*
 * Binds a BtsListNoDataItem into the empty-list layout: the rich title goes into the title view
 * and the hints go into the hint view. Hints are joined with newlines, so ["a", "b"] shows two
 * lines. Null hints clear the hint text, while a null richInfo leaves the title as it was.
 */
package com.didi.carmate.list.common.vholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.item.BtsListNoDataItem;

/**
 * 列表无数据：标题和提示
 */
public class EmptyViewHolder extends SolidViewHolder<BtsListNoDataItem, Object> {

    public EmptyViewHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_empty_vholder);
    }

    @Override
    public void onBindData(BtsListNoDataItem data, View itemView) {
        if (data.richInfo != null) {
            data.richInfo.bindView((TextView) findView(R.id.bts_list_empty_title));
        }
        ((TextView) findView(R.id.bts_list_empty_hint)).setText(
                data.hints != null ? TextUtils.join("\n", data.hints) : "");
    }
}
