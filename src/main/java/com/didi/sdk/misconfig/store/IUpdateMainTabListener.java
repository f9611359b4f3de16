package com.didi.sdk.misconfig.store;

import com.didi.sdk.home.navibar.TabInfo;

/**
 * Gets the visible first-level tabs whenever they change. seqId is the request that caused the
 * change, or -1 for a change that no request caused.
 */
public interface IUpdateMainTabListener {

    void onTabUiUpdate(TabInfo tabInfo, int seqId);
}
