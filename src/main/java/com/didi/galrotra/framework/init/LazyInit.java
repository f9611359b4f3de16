package com.didi.galrotra.framework.init;

/**
 * 懒初始化接口，用此接口初始化的类，需要主动触发一次{@link InitPool#handleInit(InitCallback)}方法
 */
@SuppressWarnings("unused")
public interface LazyInit extends InitCallback {

    /**
     * 共享初始化TAG，触发初始化时，所有相同TAG的实例都会被初始化
     *
     * @return 共享初始化实例的TAG
     */
    String getShareTag();
}
