package com.didi.sdk.sidebar;

import android.content.res.Resources;

import com.didi.sdk.sidebar.adapter.MultiSideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.WalletItem;

/**
 * The side bar's fixed part, obtained through the service-provider lookup: the file name of the
 * default grid configuration, whether the grid hides, and the fixed entries (orders, wallet,
 * settings, customer service), each titled in the locale of the Resources passed in.
 */
public interface ISideBarCompact {

    String getDefaultCfg();

    boolean hideGridView();

    SideBarItem getOrder(Resources resources);

    WalletItem getWallet(Resources resources);

    MultiSideBarItem getSetting(Resources resources);

    SideBarItem getCustomService(Resources resources);
}
