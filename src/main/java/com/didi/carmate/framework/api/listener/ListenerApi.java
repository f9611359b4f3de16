/*
 * Registers and removes global event listeners; ApiListener declares no methods, so it only marks
 * a listener's type.
 */
package com.didi.carmate.framework.api.listener;

/**
 * 宿主提供的全局事件监听注册.
 */
public interface ListenerApi {

    void addListener(ApiListener listener);

    void removeListener(ApiListener listener);

    interface ApiListener {
    }
}
