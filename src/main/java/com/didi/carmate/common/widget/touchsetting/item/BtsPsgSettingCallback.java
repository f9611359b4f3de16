package com.didi.carmate.common.widget.touchsetting.item;

import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;

/**
 * 被邀提醒设置项的操作：拨动开关、点击“去开启”
 */
public interface BtsPsgSettingCallback {

    /**
     * @return 是否接受这次改动（false 时开关拨回）
     */
    boolean onSwitchChanged(BtsPsgAlertSettingsInfo.BtsSettingInfo info, boolean newStatus);

    /**
     * @return 是否已处理
     */
    boolean onItemClick(BtsPsgAlertSettingsInfo.BtsSettingInfo info, int newStatus);
}
