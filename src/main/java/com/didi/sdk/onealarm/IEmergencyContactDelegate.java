/*
 * Host-supplied handler for emergency contact support, storage, upload and navigation.
 * OneAlarmManager forwards its calls here and falls back to false, null or an empty string when no
 * delegate is set. The manager discards the string that toEmcPage returns.
 */
package com.didi.sdk.onealarm;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface IEmergencyContactDelegate {

    /**
     * 是否支持紧急联系人
     *
     * @return true 支持
     */
    boolean suportEmergencyContact();
    /**
     * 是否设置过紧急联系人
     *
     * @return true 设置过
     */
    boolean hasEmergencyContact();

    /**
     * 录音时候上传紧急联系人
     */
    void uploadEmergencyContact(Intent requestSign);

    /**
     * 跳转到紧急联系人设置页面
     */
    String toEmcPage(Activity activity);

    /**
     * 获取客户端保存的紧急联系人
     */
    List<EmergencyContact> getEmergencyContact();


    /**
     * 解析出紧急联系人，并获取name字段
     */
    String getEmcNmae(Intent requestSign);
}
