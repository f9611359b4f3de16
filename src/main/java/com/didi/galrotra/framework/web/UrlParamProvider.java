package com.didi.galrotra.framework.web;

/**
 * 给页面地址追加的参数。
 */
public interface UrlParamProvider {

    /**
     * @return "k=v"或"k=v&k2=v2"形式的参数串，空串表示不追加
     */
    String getUrlParam();
}
