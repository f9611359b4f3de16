/*
 * Stand-in for the side-bar SDK's settings entry (com.didi.sdk.sidebar.commands): shows the
 * settings page that the ISettingComponent provider gives.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISettingComponent;

public class SettingCommand implements SideBarCommand {
    @Override
    public void execute(Context context) {
        ISettingComponent component = ComponentLoadUtil.getComponent(ISettingComponent.class);
        if (component != null) {
            FragmentPage.show(context, component.getFragmentClass());
        }
    }
}
