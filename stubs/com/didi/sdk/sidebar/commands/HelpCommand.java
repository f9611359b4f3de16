/*
 * Stand-in for the side-bar SDK's customer-service entry (com.didi.sdk.sidebar.commands): opens
 * the help web page (side-bar page type 3).
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.sidebar.manager.SideWebPageManager;

public class HelpCommand implements SideBarCommand {
    @Override
    public void execute(Context context) {
        SideWebPageManager.getInstance().openSidebarWebActivity(context, 3);
    }
}
