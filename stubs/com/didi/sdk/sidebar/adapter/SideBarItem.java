/*
 * Stand-in for the side-bar SDK's fixed entry (com.didi.sdk.sidebar.adapter): its type number,
 * title, icon and the command class that its click runs.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.sidebar.commands.SideBarCommand;

public class SideBarItem {

    private final int type;
    private final String title;
    private final int iconRes;
    private final Class<? extends SideBarCommand> command;

    public SideBarItem(int type, String title, int iconRes, Class<? extends SideBarCommand> command) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Class<? extends SideBarCommand> getCommand() {
        return command;
    }

    /** Runs the item's command; a command that can't be made is logged and skipped. */
    public void execute(Context context) {
        if (command == null) {
            return;
        }
        try {
            command.newInstance().execute(context);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.w("SideBarItem", "can't run " + command.getName() + ": " + e);
        }
    }
}
