package com.didi.galrotra.framework.web;

import org.json.JSONObject;

/**
 * 接收网页通过BridgeAdapter发来的调用。
 */
public interface BridgeListener {

    /**
     * @param action 调用名，如"launchNav"；Beatles通信接口为null
     * @param params 网页传来的参数
     * @return 回给网页的结果，null时回一个空对象
     */
    JSONObject onBridgeCall(String action, JSONObject params);
}
