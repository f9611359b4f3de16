/*
 * Tells a settings row whether its change was saved or rejected.
 */
package com.didi.carmate.common.widget.notification.callback;

/**
 * 设置项改动的保存结果
 */
public interface DegreeChangeCallback {

    void onSuccess();

    void onFail();
}
