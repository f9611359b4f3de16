package com.didi.carmate.common.widget.autoaccept.view;

/**
 * {@link BtsAACheckLabelSettingView} 的回调：展开、选中某个标签
 */
public interface CheckLabelCallback {

    void onExpand();

    /**
     * @param name  设置项的key
     * @param value 选中标签的值
     */
    void onSelected(String name, String value);
}
