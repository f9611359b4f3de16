package com.didi.galrotra.framework.web;

/**
 * 能以全屏网页弹窗展示提醒的页面。页面在前台时注册到ServiceRegistry，路由"/beatles/alertwebview"取第一个来展示。
 */
public interface AlertHandler {

    /**
     * @param url 弹窗中加载的网页地址
     */
    void showAlertWebView(String url);
}
