/*
 * Stand-in for the side-bar SDK's entry with a sub-title and an own page url
 * (com.didi.sdk.sidebar.adapter); either may be null.
 */
package com.didi.sdk.sidebar.adapter;

import com.didi.sdk.sidebar.commands.SideBarCommand;

public class MultiSideBarItem extends SideBarItem {

    private final String subTitle;
    private final String url;

    public MultiSideBarItem(int type, String title, int iconRes, Class<? extends SideBarCommand> command,
                            String subTitle, String url) {
        super(type, title, iconRes, command);
        this.subTitle = subTitle;
        this.url = url;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }
}
