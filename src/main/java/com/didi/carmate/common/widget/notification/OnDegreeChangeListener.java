package com.didi.carmate.common.widget.notification;

import com.didi.carmate.common.widget.notification.callback.DegreeChangeCallback;

/**
 * 滑块设置（提醒程度等）松手后取值变化
 */
public interface OnDegreeChangeListener {

    /**
     * @param type     设置项类型
     * @param value    新的取值
     * @param callback 保存成功/失败（失败时滑块回到原值）
     */
    void onSelectChange(int type, int value, DegreeChangeCallback callback);
}
