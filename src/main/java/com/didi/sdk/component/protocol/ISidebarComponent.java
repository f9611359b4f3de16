package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;

/**
 * The side-bar component, obtained through the service-provider lookup: a new side bar for the
 * home, and the fixed entries (orders, wallet, settings, customer service) beside its grid.
 * SidebarComponent is the provider.
 */
public interface ISidebarComponent {

    AbsSideBar createNewSideBar();

    ISideBarCompact createSidebarCompact();
}
