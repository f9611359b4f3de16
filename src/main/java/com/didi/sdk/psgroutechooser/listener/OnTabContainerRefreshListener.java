/*
 * Receives each route tab as it is added, and the whole tab list after a change.
 */
package com.didi.sdk.psgroutechooser.listener;

import com.didi.sdk.psgroutechooser.widget.MTabItem;

import java.util.List;

/**
 * 路线标签重建时的通知
 */
public interface OnTabContainerRefreshListener {

    void onTabItemAdded(MTabItem item);

    void onTabItemsChanged(List<MTabItem> items);
}
