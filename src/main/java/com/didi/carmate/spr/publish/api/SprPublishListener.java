/*
 * Declares two callbacks that take no arguments: one for a passenger order created and one for a
 * driver route published.
 */
package com.didi.carmate.spr.publish.api;

/**
 * 发布事件监听，经 SprPublishEventObservable 注册
 */
public interface SprPublishListener {

    /**
     * 乘客下单成功
     */
    interface PsgCreateOrderListener {
        void onSprPsgCreateOrderSuccess();
    }

    /**
     * 车主发布行程成功
     */
    interface DrvPublishRouteListener {
        void onSprDrvPublishRouteSuccess();
    }
}
