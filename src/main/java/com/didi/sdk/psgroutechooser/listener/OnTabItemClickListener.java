/*
 * Receives a tab click with its click type and the tab it came from.
 */
package com.didi.sdk.psgroutechooser.listener;

import com.didi.sdk.psgroutechooser.widget.MTabItem;

/**
 * 路线标签被点击
 */
public interface OnTabItemClickListener {

    void onTabItemClick(MTabItem.ClickType type, MTabItem fromItem);
}
