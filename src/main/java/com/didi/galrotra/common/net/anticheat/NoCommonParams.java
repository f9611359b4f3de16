package com.didi.galrotra.common.net.anticheat;

/**
 * 标记接口，表示不需要加载公共参数
 */
public interface NoCommonParams {
}
