/*
 * SPI provider for the side bar: each call builds a new SideBarImpl or SideBarCompact, so no
 * instance is shared between callers.
 */
package com.didi.sdk.componentspi;

import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;
import com.didi.sdk.sidebar.SideBarCompact;
import com.didi.sdk.sidebar.SideBarImpl;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ISidebarComponent.class)
public class SidebarComponent implements ISidebarComponent{
    @Override
    public AbsSideBar createNewSideBar() {
        return new SideBarImpl();
    }

    @Override
    public ISideBarCompact createSidebarCompact() {
        return new SideBarCompact();
    }
}
