package com.didi.galrotra.framework.service;

/**
 * 所有框架层被服务化的模块，需要继承这个接口
 */
public interface BtsService {

}
