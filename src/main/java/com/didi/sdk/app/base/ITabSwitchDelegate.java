/*
 * Tab-bar operations: switch to a tab by ID, apply a TabInfo, and set or clear unread red dots per
 * tab key.
 */
package com.didi.sdk.app.base;

import com.didi.sdk.home.navibar.TabInfo;

public interface ITabSwitchDelegate {

    void switchFirstTabItem(int tabID);

    void update(TabInfo topHost);

    void updateTabRedDot(String tabKey, int unreadNum);

    void clearTabRedDot();
}
