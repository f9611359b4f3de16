/*
 * Stand-in for the side-bar SDK's "my trips" entry (com.didi.sdk.sidebar.commands): shows the
 * trip-history page that the IHistoryComponent provider gives.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IHistoryComponent;

public class MyOrderCommand implements SideBarCommand {
    @Override
    public void execute(Context context) {
        IHistoryComponent component = ComponentLoadUtil.getComponent(IHistoryComponent.class);
        if (component != null) {
            FragmentPage.show(context, component.getHistoryFragmentClass());
        }
    }
}
