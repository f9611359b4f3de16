/*
 * Binds a list title row by letting the rich-text title model fill the row's TextView.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.item.TitleItem;
import com.didi.carmate.list.common.widget.spinner.BtsSpinnerItem;

/**
 * 列表标题行
 */
public class TitleVHolder extends SolidViewHolder<TitleItem, TitleVHolder.Listener> {

    public TitleVHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(TitleItem data, View itemView) {
        // With a null title nothing is bound, so a recycled view keeps its earlier text.
        if (data.title != null) {
            data.title.bindView((TextView) findView(R.id.bts_list_title_text));
        }
    }

    public interface Listener {
        void onSpinnerSelected(BtsSpinnerItem item, int position);
    }
}
