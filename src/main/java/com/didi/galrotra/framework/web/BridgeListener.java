package com.didi.galrotra.framework.web;

import org.json.JSONObject;

/**
 * 接收网页通过BridgeAdapter发来的调用。
 */
public interface BridgeListener {

    /**
     * @param event  调用名，如"launchNav"；Beatles通信接口为null
     * @param params 网页传来的参数
     * @return 回给网页的结果，null时回一个空对象
     */
    JSONObject handle(String event, JSONObject params);

    /**
     * 与handle相同，BridgeAdapter以此名调用。
     */
    default JSONObject onBridgeCall(String action, JSONObject params) {
        return handle(action, params);
    }
}
