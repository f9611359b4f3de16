/*
 * Holds the list items in its own list and tells one registered listener after each replacement.
 * Reads go through get, size, and a read-only view returned by getData.
 */
package com.didi.carmate.common.widget.solidlist.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表的数据源：保存列表数据，数据变化时通知所绑定的 adapter 刷新。
 */
public class SolidListCallback<T> {

    /** 数据变化的监听（由 adapter 注册） */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final List<T> items = new ArrayList<>();
    /**
     * Holds a single listener, so a second registration replaces the first.
     */
    private OnDataChangedListener listener;

    /** 替换全部数据并刷新列表；传入的列表会被复制 */
    public void setData(List<? extends T> data) {
        // The copy is taken before clearing because data may be the view from getData, which clear
        // would empty first.
        List<T> copy = data != null ? new ArrayList<T>(data) : null;
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /** 同 setData */
    public void setItems(List<T> items) {
        setData(items);
    }

    public List<T> getData() {
        // Returns a live read-only view, so it shows changes made by later setData calls.
        return Collections.unmodifiableList(items);
    }

    public T get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
