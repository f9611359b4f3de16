/*
 * Feeds a typed item list to a BtsBaseLightView. getCount and getView forward to the subclass's
 * getItemCount and getItemView, and notifyDataSetChanged removes every child view and passes this
 * adapter to the view again. setItems and setData only replace the stored list and never notify,
 * so a notify call must follow them.
 */
package com.didi.carmate.service.widget;

import android.content.Context;
import android.view.View;

import com.didi.carmate.common.widget.lightadapterview.BtsBaseLightView;
import com.didi.carmate.common.widget.lightadapterview.LightAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻量列表(宫格/线性)的适配器: 子类给出每项的view和数量, 数据变化后notify重建子view
 */
public abstract class BaseLightAdapter<T> implements LightAdapter {

    protected final Context context;
    private final BtsBaseLightView lightView;
    /** 当前数据; dataList与items是同一个列表 */
    protected final List<T> items = new ArrayList<>();
    /**
     * Same object as items, so a change made through either name shows in both.
     */
    protected final List<T> dataList = items;

    public BaseLightAdapter(Context context, BtsBaseLightView lightView) {
        this.context = context;
        this.lightView = lightView;
    }

    protected abstract View getItemView(int position);

    protected abstract int getItemCount();

    public void setItems(List<T> list) {
        items.clear();
        // Items are copied, so later changes to the caller's list are not seen, and a null list
        // leaves items empty.
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    /** 按当前数据重建子view */
    public void notifyDataSetChanged() {
        // With a null lightView, notifying does nothing.
        if (lightView != null) {
            lightView.removeAllViews();
            lightView.setLightAdapter(this);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public View getView(int position) {
        return getItemView(position);
    }
}
