/*
 * Stand-in for the side-bar SDK's command base (com.didi.sdk.sidebar.commands): what a fixed
 * side-bar entry does when it is clicked. Commands are made by class with their no-argument
 * constructor.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

public interface SideBarCommand {
    void execute(Context context);
}
