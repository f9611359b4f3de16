package com.didi.carmate.common.widget.autoaccept.view;

/**
 * {@link BtsAASliderSettingView} 的回调：展开、松手后提交的取值
 */
public interface SliderCallback {

    void onExpanded();

    /**
     * @param name  设置项的key
     * @param value 松手时的取值
     */
    void onValueCommitted(String name, String value);
}
