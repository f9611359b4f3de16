package com.didi.carmate.service.view;

/**
 * 跳转动作监听
 */
public interface ServiceActionListener {

    /**
     * 可选操作拦截
     * @param url 跳转url
     * @return true 拦截 false不拦截
     */
    boolean onUrlHandled(String url);

    /**
     * 特定业务需要的行为触发
     * @param actionKey 业务行为key
     */
    void onUrlAction(String actionKey);

    /**
     * save服务重试
     */
    void onRetrySave();

    /**
     * 车辆保值重试
     */
    void onRetryReserve();

    /**
     * 非正常业务type处理
     */
    void onOtherAction();

    /**
     * 行为类view dismiss
     */
    void onDismiss();
}
