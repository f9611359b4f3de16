/*
 * Keeps extra footer rows on a ListView in slot order, using a TreeMap with one view per slot.
 * addItemView replaces whatever the slot held, then removes every tracked footer and adds them all
 * back in ascending slot order, because addFooterView only appends. removeItemView drops a slot's
 * view when it matches, or when no view is given. The Extra and Layer methods forward to these
 * two.
 */
package com.sdk.address.address.view;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 列表底部的附加行（地图选点入口、举报入口、数据来源等）：每种行占一个位置号，
 * 按位置号从小到大排在列表结果之后。同一位置号只放一行。
 */
public class ListDragHelper {

    private final ListView listView;
    private final TreeMap<Integer, View> itemViews = new TreeMap<>();

    public ListDragHelper(ListView listView) {
        this.listView = listView;
    }

    public void addItemView(int slot, View view) {
        if (view == null) {
            return;
        }
        // Drops the slot's old view first. With slots 2 and 5 filled, adding at 2 removes the old
        // view, then footers go back as 2 and then 5.
        removeItemView(slot, itemViews.get(slot));
        itemViews.put(slot, view);
        // 重新按位置号排一遍
        ArrayList<View> ordered = new ArrayList<>(itemViews.values());
        for (View v : ordered) {
            listView.removeFooterView(v);
        }
        for (View v : ordered) {
            listView.addFooterView(v, null, false);
        }
    }

    public void removeItemView(int slot, View view) {
        View current = itemViews.get(slot);
        if (current != null && (view == null || current == view)) {
            itemViews.remove(slot);
            listView.removeFooterView(current);
        } else if (view != null) {
            listView.removeFooterView(view);
        }
    }

    /** 同 addItemView */
    public void addExtraView(int slot, View view) {
        addItemView(slot, view);
    }

    /** 同 removeItemView */
    public void removeExtraView(int slot, View view) {
        removeItemView(slot, view);
    }

    /** 同 addItemView */
    public void addLayerView(int slot, View view) {
        addItemView(slot, view);
    }

    /** 同 removeItemView */
    public void removeLayerView(int slot, View view) {
        removeItemView(slot, view);
    }
}
