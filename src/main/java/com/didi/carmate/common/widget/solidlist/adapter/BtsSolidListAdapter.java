/*
 * A SolidListCallback that also keeps its own copy of the items in dataList. Each setItems call
 * replaces that copy whole and then updates the store, which tells its listener.
 */
package com.didi.carmate.common.widget.solidlist.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表数据源：dataList 保存当前的列表数据，setItems 替换全部数据并刷新所绑定的列表。
 */
public class BtsSolidListAdapter<T> extends SolidListCallback<T> {

    protected List<T> dataList = new ArrayList<>();

    /** 替换全部数据并刷新列表；传入的数据会被复制 */
    public void setItems(Collection<? extends T> items) {
        dataList = new ArrayList<>();
        if (items != null) {
            dataList.addAll(items);
        }
        setData(dataList);
    }

    @Override
    public void setItems(List<T> items) {
        // The cast selects the Collection overload; without it this call would call itself again.
        setItems((Collection<? extends T>) items);
    }
}
