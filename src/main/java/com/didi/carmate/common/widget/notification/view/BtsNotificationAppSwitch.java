/*
 * Switch item for the app-level notification permission. After the base class handles a toggle,
 * the switch is reverted while system notifications for the app are off. Tapping the item opens
 * the system notification settings when the context is an Activity. Index changes are ignored.
 */
package com.didi.carmate.common.widget.notification.view;

import android.app.Activity;
import android.content.Context;

import com.didi.carmate.common.permission.ActivityUtils;
import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;

public class BtsNotificationAppSwitch extends BtsNotificationSwitchItem {

    public BtsNotificationAppSwitch(Context context) {
        super(context);
    }

    @Override
    protected void onSwitchChanged(boolean isChecked, BtsDrvNotificationSettingModel.Setting setting) {
        // The base handling runs first, and the switch is then flipped back if the system setting
        // still blocks notifications.
        super.onSwitchChanged(isChecked, setting);
        if (!isAppNotificationEnabled()) {
            revertSwitch();
        }
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    protected int getItemType() {
        return 1;
    }

    @Override
    public void onItemClick() {
        // A context that is not an Activity makes the tap do nothing.
        if (getContext() instanceof Activity) {
            ActivityUtils.openNotificationSettings((Activity) getContext());
        }
    }

    private boolean isAppNotificationEnabled() {
        return ActivityUtils.isNotificationEnabled(getContext());
    }
}
