/*
 * Binds a title row that shows the total order count, formatted into the bts_list_drv_total_count
 * string resource with totalSize as its argument.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.item.BtsListTotalCountItem;
import com.didi.carmate.list.common.widget.spinner.BtsSpinnerItem;

/**
 * 列表标题行：顺路订单总数
 */
public class TitleViewHolder extends SolidViewHolder<BtsListTotalCountItem, TitleViewHolder.Listener> {

    public TitleViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * The string is rebuilt from the resource on each bind, so the row follows the current locale
     * and the bound totalSize.
     */
    @Override
    public void onBindData(BtsListTotalCountItem data, View itemView) {
        ((TextView) findView(R.id.bts_list_title_text)).setText(
                itemView.getContext().getString(R.string.bts_list_drv_total_count, data.totalSize));
    }

    public interface Listener {
        void onSortClick();

        void onSortItemClick(BtsSpinnerItem model, int position);
    }
}
