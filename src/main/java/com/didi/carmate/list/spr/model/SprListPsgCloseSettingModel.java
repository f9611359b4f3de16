/*
 * Gson-mapped result of a reminder-setting request, carrying one integer status.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public final class SprListPsgCloseSettingModel extends BtsBaseObject {

    @SerializedName("remind_setting_status")
    private int remindSettingStatus;

    public final int getRemindSettingStatus() {
        return this.remindSettingStatus;
    }

    public final void setRemindSettingStatus(int remindSettingStatus) {
        this.remindSettingStatus = remindSettingStatus;
    }

    /**
     * Success means exactly 0, which is also the value when the key is missing; any other status
     * returns false.
     */
    public final boolean isCloseSuccess() {
        return this.remindSettingStatus == 0;
    }
}
