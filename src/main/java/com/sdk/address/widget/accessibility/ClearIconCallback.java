/*
 * Callback that ClearIconAccessibilityHelper runs when an accessibility click lands on the clear
 * icon.
 */
package com.sdk.address.widget.accessibility;

/**
 * 无障碍模式下点了输入框的清空图标
 */
public interface ClearIconCallback {
    void onClear();
}
