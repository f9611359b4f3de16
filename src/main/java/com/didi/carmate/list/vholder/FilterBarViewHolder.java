/*
 * Holder for the list's filter bar row, which always inflates the title layout. FilterBar is the
 * fieldless row model and reports a fixed item type of 12.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表筛选栏（页里的 tab）
 */
public class FilterBarViewHolder extends SolidViewHolder<FilterBarViewHolder.FilterBar, FilterBarViewHolder.Listener> {

    public FilterBarViewHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_title_vholder);
    }

    @Override
    public void onBindData(FilterBar data, View itemView) {
    }

    /**
     * FilterBar carries no data, so any instance stands for the same row.
     */
    public static class FilterBar implements ListItemModel {
        @Override
        public int getType() {
            return 12;
        }
    }

    public interface Listener {
        void onFilterClick(int op);

        void onPageSelected(int page);
    }
}
