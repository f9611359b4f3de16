/*
 * Only a holder for the title bar's Listener; the private constructor blocks instances.
 */
package com.didi.carmate.common.widget;

import com.didi.carmate.common.model.BtsMenuModel;

/**
 * 标题栏的点击回调：标题与菜单项
 */
public final class ClickCallbacks {

    private ClickCallbacks() {
    }

    public interface Listener {
        void onTitleClick();

        void onClick(BtsMenuModel.Item item);
    }
}
