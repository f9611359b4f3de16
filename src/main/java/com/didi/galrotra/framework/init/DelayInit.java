package com.didi.galrotra.framework.init;

/**
 * 延迟初始化类
 */
@SuppressWarnings("unused")
public interface DelayInit extends InitCallback {
    /**
     * 延迟初始化时间周期，单位毫秒
     */
    long getDelay();
}
