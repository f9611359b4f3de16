/*
 * Non-instantiable holder of the callback interface for choosing a sort order.
 */
package com.didi.carmate.list.common.widget.spinner;

/**
 * 排序下拉框的回调
 */
public final class SortCallbacks {

    private SortCallbacks() {
    }

    /** 用户选中了一种排序: 选中项和它在列表中的位置(0为默认排序) */
    public interface UpdateSortListener {
        void onUpdateSort(BtsSpinnerItem item, int position);
    }
}
