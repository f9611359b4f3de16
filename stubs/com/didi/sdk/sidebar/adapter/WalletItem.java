/*
 * Stand-in for the side-bar SDK's wallet entry (com.didi.sdk.sidebar.adapter): a fixed entry that
 * may show a balance hint beside its title.
 */
package com.didi.sdk.sidebar.adapter;

import com.didi.sdk.sidebar.commands.SideBarCommand;

public class WalletItem extends SideBarItem {

    private String hint;

    public WalletItem(int type, String title, int iconRes, Class<? extends SideBarCommand> command) {
        super(type, title, iconRes, command);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
