package com.didi.sdk.component.protocol;

import android.util.Pair;

import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the tab that starts selected: the id and its index in firstTabInfos, or null to leave the
 * first tab selected. realTabInfos is the server's list, sendOrderTabId the tab of the last order
 * sent and lastTabId the tab the user selected last.
 */
public interface IHomeTabComponent {

    Pair<String, Integer> getDefaultSelectId(List<TabInfo.TabItemInfo> firstTabInfos,
                                             ArrayList<FirstTabInfo> realTabInfos,
                                             String sendOrderTabId, String lastTabId);
}
